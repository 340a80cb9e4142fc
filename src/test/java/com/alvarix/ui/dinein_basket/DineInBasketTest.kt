package com.alvarix.ui.dinein_basket

import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import android.os.Looper
import com.alvarix.di.NetworkModule
import com.alvarix.model.OrderPayment
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.alvarix.ui.dine_in.DineInSteps
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dine-in basket: its lines and charges, payment or none, a voucher, and a running order that takes more dishes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DineInBasketTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(DineInSteps.firstStart()).around(rule)

    private val repo get() = NetworkModule.provideUserManagementRepo()

    /** Garlic Bread [times] times from the menu, then a Margherita and a Diavola when [pizzas], then the basket. */
    private fun basketOfGarlicBread(times: Int, pizzas: Boolean = false) {
        DineInSteps.toMenu(rule)
        repeat(times) { rule.onAllNodesWithText("+")[0].performClick() }
        if (pizzas) {
            rule.onNodeWithText("Pizzas").performClick()
            AppHost.waitForText(rule, "Diavola")
            rule.onAllNodesWithText("+")[0].performClick()
            rule.onAllNodesWithText("+")[1].performClick()
        }
        val count = if (pizzas) times + 2 else times
        AppHost.waitForText(rule, "View basket ($count)")
        rule.onNodeWithText("View basket ($count)").performClick()
        AppHost.waitForText(rule, "Checkout")
    }

    private fun payCash() {
        rule.onNodeWithText("Place Order").performClick()
        AppHost.waitForText(rule, "Card at the table")
        rule.onNodeWithText("Cash").performClick()
        rule.onNodeWithText("Pay").performClick()
        AppHost.settle(rule, 600) // the button ignores a second tap within half a second
        rule.onNodeWithText("Place Order").performClick()
    }

    /** Opens the basket's voucher sheet once, then redeems [code] typed into it. */
    private fun redeem(code: String, sheetOpen: Boolean = false) {
        if (!sheetOpen) {
            rule.onNodeWithText("Apply Voucher").performClick()
            AppHost.waitForText(rule, "GIFT20")
        }
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        rule.onNodeWithText("Apply").performClick()
        rule.onNode(hasText("Redeem Voucher") and hasClickAction()).performClick()
    }

    private fun shownOrderId() = AppHost.screenText(rule).first { it.startsWith("Order #") }.substringAfter("#").substringBefore(" ")

    @Test
    fun anOrderPaidInCashIsPlacedAndItsTableTaken() {
        basketOfGarlicBread(2)
        AppHost.waitForText(rule, "Sub Total £9.0")
        rule.onAllNodes(hasClickAction() and hasParent(hasText("2")))[1].performClick()
        AppHost.waitForText(rule, "Sub Total £13.5")
        rule.onAllNodes(hasClickAction() and hasParent(hasText("3")))[0].performClick()
        AppHost.waitForText(rule, "Sub Total £9.0")
        AppHost.waitForText(rule, "Service Fee £0.9")
        rule.onNodeWithText("Order Note").performClick()
        rule.mainClock.autoAdvance = false // a dialog's text field never lets Compose go idle here
        DineInSteps.advanceUntil(rule, "Add a note for the restaurant")
        rule.onNode(hasSetTextAction()).performTextInput("By the window")
        rule.onNodeWithText("Save").performClick()
        DineInSteps.advanceUntil(rule, "By the window")
        rule.mainClock.autoAdvance = true
        payCash()
        AppHost.waitForText(rule, "Order completed")
        AppHost.waitForText(rule, "Total £9.90 · Paid £9.90")
        val table = runBlocking { repo.fetchDienInTable() }.data!!.first { it.number == "T2" }
        assertEquals(3, table.tableStatusId)
    }

    /** With three lines on a short screen the totals row is below the fold, unseen, and the order still pays its whole total. */
    @Test
    @Config(qualifiers = "w411dp-h480dp-xxhdpi")
    fun aBasketLongerThanTheScreenPaysItsWholeTotal() {
        basketOfGarlicBread(1, pizzas = true)
        payCash()
        AppHost.waitForText(rule, "Total £27.50 · Paid £27.50")
    }

    @Test
    fun aVoucherPaysTheOrderAndABadCodeShowsTheServersMessage() {
        basketOfGarlicBread(1)
        redeem("NOSUCH")
        assertEquals("The voucher code NOSUCH is not valid.", AppHost.waitForToast(rule))
        redeem("GIFT20", sheetOpen = true)
        AppHost.waitForText(rule, "Order completed")
        val order = runBlocking { repo.getCreatedOrder(shownOrderId()) }.data!!
        assertEquals("5", order.order_payments!!.single().paymentMethodId)
        assertEquals("GIFT20", order.order_payments!!.single().voucherCode)
    }

    /** Garlic Bread kept with its garlic butter, as the dish's sheet sends it, costs what the basket shows. */
    @Test
    fun aDishFromItsSheetCostsWhatTheBasketShowsAndIsCompletedWhenPaid() {
        DineInSteps.toMenu(rule)
        rule.onNodeWithText("Garlic Bread").performClick()
        AppHost.waitForText(rule, "Confirm")
        rule.onNodeWithText("Confirm").performClick()
        AppHost.waitForText(rule, "View basket (1)")
        rule.onNodeWithText("View basket (1)").performClick()
        AppHost.waitForText(rule, "Checkout")
        payCash()
        AppHost.waitForText(rule, "Order completed")
        AppHost.waitForText(rule, "Total £4.95 · Paid £4.95")
        val item = runBlocking { repo.getCreatedOrder(shownOrderId()) }.data!!.order_items!!.single()
        assertEquals("Garlic butter", item.order_item_ingredients!!.single().ingredient_name)
    }

    /** Places a Garlic Bread with "Pay later", after a tap on "Pay" with no method chosen when [payFirst]. */
    private fun placeUnpaid(payFirst: Boolean = false) {
        basketOfGarlicBread(1)
        rule.onNodeWithText("Place Order").performClick()
        AppHost.waitForText(rule, "Pay later")
        if (payFirst) {
            rule.onNodeWithText("Pay").performClick()
            AppHost.settle(rule, 600) // the sheet stays open
        }
        rule.onNodeWithText("Pay later").performClick()
        AppHost.waitForText(rule, "Placed · Total £4.95 · Paid £0.00")
        AppHost.waitForText(rule, "Garlic Bread") // the menu of the first category has come too
    }

    /** Pay with no method chosen keeps the sheet open and pays nothing. */
    @Test
    fun payWithNoMethodChosenPaysNothing() = placeUnpaid(payFirst = true)

    @Test
    fun aRunningOrderTakesMoreDishesAndIsCompletedWhenPaid() {
        placeUnpaid()
        rule.onNodeWithText("Pizzas").performClick()
        AppHost.waitForText(rule, "Diavola")
        rule.onAllNodesWithText("+")[1].performClick()
        AppHost.waitForText(rule, "Total £17.05 · Paid £0.00")
        rule.onNodeWithText("Pay for the order").performClick()
        AppHost.waitForText(rule, "Diavola")
        payCash()
        AppHost.waitForText(rule, "Order completed")
        AppHost.waitForText(rule, "Total £17.05 · Paid £17.05")
    }

    /** DINE10 takes 10% off: on the running order of £4.95 it pays £0.50. */
    @Test
    fun aPercentageVoucherPaysWhatItIsWorthOnTheRunningOrder() {
        placeUnpaid()
        rule.onNodeWithText("Pay for the order").performClick()
        AppHost.waitForText(rule, "Apply Voucher")
        redeem("DINE10")
        AppHost.waitForText(rule, "Total £4.95 · Paid £0.50")
        val order = runBlocking { repo.getCreatedOrder(shownOrderId()) }.data!!
        assertEquals("DINE10", order.order_payments!!.single().voucherCode)
        assertEquals(0.5f, order.order_payments!!.single().amount!!.toFloat(), 0.001f)
        assertEquals(0.5f, order.total_paid, 0.001f)
    }

    @Test
    fun theMenuPollsTheRunningOrderAndShowsItCompleted() {
        placeUnpaid()
        runBlocking {
            val order = repo.getCreatedOrder(shownOrderId()).data!!
            order.order_payments = arrayListOf(OrderPayment(paymentMethodId = "1", paymentMethodName = "Cash", amount = order.total.toString()))
            repo.placeDineOrderApi("501", order) // paid at the till
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        AppHost.waitForText(rule, "Order completed")
    }
}
