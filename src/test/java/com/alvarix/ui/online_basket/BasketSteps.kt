package com.alvarix.ui.online_basket

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** Room's instance outlives a test in this JVM: each test starts with an empty basket. */
fun emptyCart() = object : ExternalResource() {
    override fun before() = runBlocking(Dispatchers.IO) { MyApp.appdataBase()?.cartDao()?.nukeTable(); Unit }
}

fun cart() = runBlocking(Dispatchers.IO) { MyApp.appdataBase()!!.cartDao().getAll() }

/** The next tap counts once the menu page has taken this one: its basket bar shows [count] items. */
private fun waitForBasketBar(rule: AndroidComposeTestRule<*, *>, count: Int) {
    val end = System.currentTimeMillis() + 20000
    while (AppHost.screenText(rule).let { t -> t.getOrNull(t.indexOf("View Basket") - 1) != "$count" }) {
        if (System.currentTimeMillis() > end) throw AssertionError("the basket bar does not count $count: ${AppHost.screenText(rule)}")
        AppHost.settle(rule, 200)
    }
}

/** The quick-add button of a dish on the menu page (the last clickable of its card: add). */
private fun add(rule: AndroidComposeTestRule<*, *>, menuId: Int): SemanticsNodeInteraction {
    val nodes = rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("menu_$menuId")))
    return nodes[nodes.fetchSemanticsNodes().size - 1]
}

/** From the homepage: Napoli Corner's Lemonade (1.50) [times] times in the basket, then the basket bar. */
fun openBasketWithLemonade(rule: AndroidComposeTestRule<*, *>, times: Int) {
    AppHost.waitForText(rule, "Napoli Corner")
    rule.onAllNodesWithText("Napoli Corner").onFirst().performClick()
    AppHost.waitForText(rule, "Margherita")
    AppHost.waitForText(rule, "Napoli Corner")
    rule.onNodeWithText("Filter dishes").performTextInput("lemon")
    AppHost.waitForText(rule, "Lemonade")
    repeat(times) { i ->
        add(rule, 111).performClick()
        waitForBasketBar(rule, i + 1)
    }
    AppHost.waitForText(rule, "View Basket")
    rule.onNodeWithText("View Basket").performClick()
    AppHost.waitForText(rule, "−") // the basket's rows are in
}

/** From the homepage: one of each of [menuIds] from [restaurant]'s menu (shown once [dish] shows) in the basket, then the basket bar. */
fun openBasketWith(rule: AndroidComposeTestRule<*, *>, restaurant: String, dish: String, vararg menuIds: Int) {
    AppHost.waitForText(rule, restaurant)
    rule.onAllNodesWithText(restaurant).onFirst().performClick()
    AppHost.waitForText(rule, dish)
    AppHost.waitForText(rule, restaurant) // the page's header: the restaurant's details are in
    menuIds.forEachIndexed { i, id ->
        add(rule, id).performClick()
        waitForBasketBar(rule, i + 1)
    }
    AppHost.waitForText(rule, "View Basket")
    rule.onNodeWithText("View Basket").performClick()
    AppHost.waitForText(rule, "−")
}
