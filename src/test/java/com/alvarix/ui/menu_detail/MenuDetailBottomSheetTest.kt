package com.alvarix.ui.menu_detail

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.BackendStub

/**
 * A guest picks a dish's size and add-ons in the dish sheet and adds it to the basket. In this seed
 * Margherita and Lemonade are 20% off, Margherita's 10 inch toppings need at least one, its 14 inch
 * toppings group has no add-on list, and Diavola's sizes have no add-on groups.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MenuDetailBottomSheetTest {

    private val seed = File.createTempFile("seed", ".json").apply {
        deleteOnExit()
        val json = JsonParser.parseString(BackendStub.findSeed().readText()).asJsonObject
        val dishes = json.getAsJsonArray("restaurants").flatMap { it.asJsonObject.getAsJsonArray("_menu") }
            .flatMap { it.asJsonObject.getAsJsonArray("menu") }.map { it.asJsonObject }.associateBy { it["id"].asInt }
        fun JsonObject.variant(i: Int) = getAsJsonArray("variants")[i].asJsonObject
        fun JsonObject.group(i: Int) = variant(i).getAsJsonArray("main_addons")[0].asJsonObject
        dishes.getValue(101).apply {
            addProperty("productPercentage", 20)
            group(0).addProperty("mainaddons_mini_count", 1)
            group(1).remove("sub_addons")
        }
        dishes.getValue(102).apply { variant(0).remove("main_addons"); variant(1).remove("main_addons") }
        dishes.getValue(111).addProperty("productPercentage", 20)
        json.add("orders", JsonArray()) // the stand-in places its past orders from the menus, one with 14 inch Olives
        writeText(json.toString())
    }

    private val rule = createAndroidComposeRule<MainActivity>()

    /** Room's instance outlives a test in this JVM: each test starts with an empty basket. */
    private val emptyBasket = object : ExternalResource() {
        override fun before() = runBlocking(Dispatchers.IO) { MyApp.appdataBase()?.cartDao()?.nukeTable() } ?: Unit
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend(seed)).around(AppHost.returning { null }).around(emptyBasket).around(rule)

    private fun text() = AppHost.screenText(rule)

    private fun cart() = runBlocking(Dispatchers.IO) { MyApp.appdataBase()!!.cartDao().getAll() }

    /** Opens [restaurant] from the homepage and taps [dish]'s add button (the last tap target on its card). */
    private fun add(restaurant: String, dish: String, menuId: Int) {
        AppHost.waitForText(rule, restaurant)
        rule.onAllNodesWithText(restaurant).onFirst().performClick()
        AppHost.waitForText(rule, dish)
        AppHost.waitForText(rule, restaurant)
        tapAdd(menuId)
    }

    private fun tapAdd(menuId: Int) {
        val nodes = rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("menu_$menuId")))
        nodes[nodes.fetchSemanticsNodes().size - 1].performClick()
    }

    /** The sheet's price button. */
    private fun price(text: String): SemanticsNodeInteraction = rule.onNode(hasText(text) and hasClickAction())

    /** Waits with the normal idling helpers only: the sheet has to let Compose go idle. */
    @Test
    fun aRequiredSingleChoiceDishGoesInWithItsChoice() {
        add("Spice Route", "Chicken Tikka Masala", 201)
        AppHost.waitForText(rule, "Pilau rice")
        rule.onNodeWithText("Pilau rice").performClick()
        AppHost.waitForText(rule, "£14.45")
        price("£14.45").performClick()
        AppHost.waitForText(rule, "View Basket")
        assertEquals(listOf("Rice : Pilau rice"), cart().map { it.addons_name })
    }

    /** 10 inch 8.50 at 20% off is 6.80, with Olives 7.60; a 1.50 Lemonade is 1.20. */
    @Test
    fun theSheetAndTheQuickAddPutTheDiscountedPriceInTheBasket() {
        add("Napoli Corner", "Margherita", 101)
        AppHost.waitForText(rule, "Select up to 3 add on(s) - Min. 1")
        rule.onNodeWithText("Olives").performClick()
        AppHost.waitForText(rule, "£7.60")
        price("£7.60").performClick()
        AppHost.waitForText(rule, "View Basket")
        val pizza = cart().single()
        assertEquals(6.80f, pizza.menu_price, 0.001f)
        assertEquals(7.60f, pizza.total, 0.001f)
        rule.onNodeWithText("Filter dishes").performTextInput("lemon")
        AppHost.waitForText(rule, "Lemonade")
        tapAdd(111)
        rule.waitUntil(10000) { cart().size == 2 }
        assertEquals(1.20f, cart().single { it.menu_id == 111 }.menu_price, 0.001f)
    }

    @Test
    fun aDishWithSeveralSizesGoesInOnlyOnceASizeIsPicked() {
        add("Napoli Corner", "Diavola", 102)
        AppHost.waitForText(rule, "14 inch")
        price("£10.00").performClick()
        AppHost.settle(rule, 1000) // the sheet stays open
        assertEquals(emptyList<String?>(), cart().map { it.menu_size })
        rule.onNodeWithText("14 inch").performClick()
        AppHost.waitForText(rule, "£13.50")
        price("£13.50").performClick()
        AppHost.waitForText(rule, "View Basket")
        assertEquals(listOf("14 inch"), cart().map { it.menu_size })
    }

    @Test
    fun aSizeWhoseToppingsGroupHasNoListStillShowsTheSheet() {
        add("Napoli Corner", "Margherita", 101)
        AppHost.waitForText(rule, "Olives")
        rule.onNodeWithText("14 inch").performClick()
        rule.waitUntil(10000) { "Olives" !in text() }
        assertTrue(text().toString(), "Extra toppings" in text() && "£9.20" in text())
    }
}
