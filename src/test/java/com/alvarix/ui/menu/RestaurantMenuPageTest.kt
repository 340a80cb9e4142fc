/*
 * Runs the menu page end to end as a returning guest. Before MainActivity launches, the guest has
 * skipped login and the intro, has a saved London postcode and has an empty Room basket. open()
 * taps a restaurant card on the homepage and waits for a dish and the page header. button() finds
 * a dish's tap targets through its "menu_<id>" test tag. Most tests wait on screen text; the
 * variant test turns off Compose's automatic clock and advances it and the main looper together.
 * Basket contents are checked by reading the cart table directly through cart().
 */
package com.alvarix.ui.menu

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.alvarix.di.NetworkModule
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.model.Postcode
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest with a postcode opens a restaurant from the homepage and fills the basket from its menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RestaurantMenuPageTest {

    /**
     * Applied only as the innermost link of the chain.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Runs inside the backend rule and before the activity rule, so the app starts with these
     * preferences already saved.
     */
    private val returningGuest = object : ExternalResource() {
        override fun before() {
            MyApp.ourInstance.myPreferences.apply {
                login_skipped(true)
                skipIntro(true)
                saveCurrentPostcode(Postcode(post_code = "SW1A 1AA", latitude = "51.501009", longitude = "-0.141588"))
            }
            // Room's instance outlives a test in this JVM: each test starts with an empty basket
            runBlocking(Dispatchers.IO) { MyApp.appdataBase()?.cartDao()?.nukeTable() }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(returningGuest).around(rule)

    private fun text() = AppHost.screenText(rule)

    /**
     * The restaurant name can appear on several cards, so the first one is tapped.
     */
    private fun open(restaurant: String, dish: String) {
        AppHost.waitForText(rule, restaurant)
        rule.onAllNodesWithText(restaurant).onFirst().performClick()
        AppHost.waitForText(rule, dish)
        AppHost.waitForText(rule, restaurant) // the page's header: the restaurant's details are in
    }

    /** The clickable parts of a dish's add button: the button, then (with a count) remove, then add last. */
    private fun button(menuId: Int, last: Boolean = true): SemanticsNodeInteraction {
        // Every clickable node inside the dish's tagged container, in semantics order.
        val nodes = rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("menu_$menuId")))
        // With last = true the result is the final node, which is the add part once a count shows;
        // last = false takes index 1.
        return nodes[if (last) nodes.fetchSemanticsNodes().size - 1 else 1]
    }

    @Test
    fun aHomepageCardOpensTheMenuWithCategoriesAndFilter() {
        // Checks that the header and both categories appear.
        open("Napoli Corner", "Margherita")
        assertTrue(text().toString(), "Napoli Corner" in text() && "Pizzas" in text() && "Drinks" in text())
        // Typing "lemon" leaves Lemonade and hides Margherita.
        rule.onNodeWithText("Filter dishes").performTextInput("lemon")
        AppHost.waitForText(rule, "Lemonade")
        assertFalse(text().toString(), "Margherita" in text())
        // The field now shows "lemon" instead of its placeholder, so it is found by that text.
        rule.onNodeWithText("lemon").performTextClearance()
        AppHost.waitForText(rule, "Margherita")
        rule.onAllNodesWithText("Drinks").onFirst().performClick() // the category bar
        AppHost.waitForText(rule, "Lemonade")
    }

    /**
     * Quick-adds Lemonade (id 111): one costs £1.50 and two cost £3.00; removing one takes the
     * £3.00 away while the basket bar stays.
     */
    @Test
    fun quickAddAndRemoveAPlainDishUpdatesTheBasketBarAndTheBadge() {
        open("Napoli Corner", "Margherita")
        rule.onNodeWithText("Filter dishes").performTextInput("lemon")
        AppHost.waitForText(rule, "Lemonade")
        button(111).performClick()
        AppHost.waitForText(rule, "View Basket")
        assertTrue(text().toString(), "£1.50" in text())
        button(111).performClick()
        AppHost.waitForText(rule, "£3.00")
        button(111, last = false).performClick()
        // The removal lands asynchronously, so the test polls for the old total to disappear.
        rule.waitUntil(10000) { "£3.00" !in text() }
        assertTrue(text().toString(), "View Basket" in text())
        // Back navigation has to run on the UI thread; it returns to the homepage.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        AppHost.waitForText(rule, "Spice Route")
        assertTrue(text().toString(), "1" in text()) // the bottom bar's basket badge, from CART_COUNT
    }

    /** For the dish sheet: runs the clock by hand until [text] shows. */
    private fun advanceUntil(text: String, millis: Long = 20000) {
        val end = System.currentTimeMillis() + millis
        while (text().none { text in it }) {
            if (System.currentTimeMillis() > end) throw AssertionError("\"$text\" not on screen: ${text()}")
            rule.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
    }

    /**
     * Advances in whole 100 ms steps: 500 gives 5 steps, and anything under 100 does nothing.
     */
    private fun advance(millis: Long) {
        repeat((millis / 100).toInt()) {
            rule.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun aDishWithItsVariantAndAddOnsGoesInAsOneRowWithItsPrice() {
        open("Napoli Corner", "Margherita")
        // From here on nothing moves unless the test advances the clock, so every later wait goes
        // through advanceUntil or advance.
        rule.mainClock.autoAdvance = false
        button(101).performClick()
        advanceUntil("14 inch")
        advance(2000)
        rule.onNodeWithText("14 inch").performClick()
        advance(500)
        rule.onNodeWithText("Olives").performClick()
        advance(500)
        // "+" raises the quantity to 2, so the price button shows the total for two pizzas.
        rule.onNodeWithText("+").performClick()
        advance(500)
        advanceUntil("£25.00")
        rule.onNodeWithText("£25.00").performClick()
        advanceUntil("View Basket")
        val rows = runBlocking(Dispatchers.IO) { MyApp.appdataBase()!!.cartDao().getAll() }
        // One row with quantity 2 and a total of 25.00 means one 14 inch pizza with Olives costs
        // 12.50.
        assertEquals(1, rows.size)
        assertEquals("14 inch", rows[0].menu_size)
        assertEquals(2, rows[0].quantity)
        assertEquals(25f, rows[0].total, 0.001f)
        assertTrue(rows[0].addons_name, "Olives" in rows[0].addons_name)
        assertTrue(text().toString(), "2" in text() && "£25.00" in text())
    }

    private fun cart() = runBlocking(Dispatchers.IO) { MyApp.appdataBase()!!.cartDao().getAll() }

    /**
     * Adding a dish from a second restaurant asks to start a new basket; confirming clears the old
     * basket and adds the new dish.
     */
    @Test
    fun aDishFromAnotherRestaurantStartsANewBasketOnConfirm() {
        open("Napoli Corner", "Margherita")
        rule.onNodeWithText("Filter dishes").performTextInput("lemon")
        AppHost.waitForText(rule, "Lemonade")
        button(111).performClick()
        AppHost.waitForText(rule, "View Basket")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        open("Spice Route", "Chana Dal")
        button(202).performClick()
        AppHost.waitForText(rule, "Start new basket?")
        // A single text node must name both the restaurant already in the basket and the dish just
        // tapped.
        assertTrue(text().toString(), text().any { "Napoli Corner" in it && "Chana Dal" in it })
        rule.onNodeWithText("Clear basket").performClick()
        // the clear runs on IO and the add goes on on the main looper, which settle runs
        val end = System.currentTimeMillis() + 10000
        // Keeps settling for up to 10 s until only Chana Dal is in the cart; the assertions below
        // report the failure if the time runs out.
        while (cart().map { it.menu_name } != listOf("Chana Dal") && System.currentTimeMillis() < end) AppHost.settle(rule, 200)
        assertEquals(listOf("Chana Dal"), cart().map { it.menu_name })
        // The order's restaurant becomes Spice Route, id 2.
        assertEquals(2, MyApp.ourInstance.myPreferences.orderRestaurant?.id)
    }

    /**
     * The basket holds both dishes at £32.50. After the switch only Chana Dal is left at £8.50, so
     * the delivery-only box accounted for 32.50 − 8.50 = 24.00.
     */
    @Test
    fun switchingToPickupTakesTheDeliveryOnlyDishOutOfTheBasket() {
        open("Spice Route", "Family Curry Box")
        button(203).performClick()
        AppHost.waitForText(rule, "View Basket")
        button(202).performClick()
        AppHost.waitForText(rule, "£32.50")
        rule.onNodeWithText("Pickup").performClick()
        AppHost.waitForText(rule, "Remove items?")
        // The dialog lists only the delivery-only dish, not the one that can still be picked up.
        assertTrue(text().toString(), text().any { "Not available for pickup" in it && "Family Curry Box" in it && "Chana Dal" !in it })
        rule.onNodeWithText("Remove").performClick()
        AppHost.waitForText(rule, "£8.50")
        // The dish card may stay on screen a little after the cart changes, so the test polls for
        // it to go.
        rule.waitUntil(10000) { "Family Curry Box" !in text() }
        assertEquals(listOf("Chana Dal"), cart().map { it.menu_name })
    }

    /**
     * The info icon opens the business sheet, and "See all reviews" shows every review, including
     * the two checked here.
     */
    @Test
    fun theInfoTapShowsTheBusinessInformationAndAllItsReviews() {
        open("Napoli Corner", "Margherita")
        rule.onNodeWithContentDescription("Business information").performClick()
        AppHost.waitForText(rule, "See all reviews")
        assertTrue(text().toString(), "Business Information" in text())
        rule.onNodeWithText("See all reviews").performClick()
        AppHost.waitForText(rule, "Best pizza nearby.")
        assertTrue(text().toString(), "Great crust." in text())
    }

    /** Spice Route serves Indian and Vegan food from 51.5050, -0.1100, every day from 00:00 to 23:59. */
    @Test
    fun theBusinessInformationShowsTheCuisinesTheOpeningTimesAndTheWayThere() {
        // Checks the cuisines line and the Monday hours, then switches to the Collection tab and
        // checks Sunday's hours.
        open("Spice Route", "Chana Dal")
        rule.onNodeWithContentDescription("Business information").performClick()
        AppHost.waitForText(rule, "Indian, Vegan")
        AppHost.waitForText(rule, "Monday 00:00 - 23:59")
        assertFalse(text().toString(), "yes" in text())
        rule.onNodeWithText("Collection").performClick()
        AppHost.waitForText(rule, "Sunday 00:00 - 23:59")
        rule.onNodeWithText("Get Directions").performScrollTo().performClick()
        // Double formatting drops trailing zeros, so 51.5050 and -0.1100 appear in the geo URI as
        // 51.505 and -0.11.
        assertEquals("geo:0,0?q=51.505,-0.11", shadowOf(rule.activity).nextStartedActivity.data.toString())
    }

    /** Napoli Corner's offers include loyalty points and 10% off orders over 20.00. */
    @Test
    fun theOffersShowAndTheHeartFavouritesTheRestaurantOnceAGuestSignsIn() {
        // Tapping the heart as a guest opens a sign-in form; after signing in, the heart toggles
        // the favourite on the backend.
        open("Napoli Corner", "Margherita")
        AppHost.waitForText(rule, "Earn loyalty points")
        rule.onNodeWithContentDescription("Add to favourites").performClick()
        AppHost.waitForText(rule, "Sign In")
        val fields = rule.onAllNodes(hasSetTextAction())
        val count = fields.fetchSemanticsNodes().size
        // The last two text fields on screen are the form's email and password fields.
        fields[count - 2].performTextInput("demo@example.com")
        fields[count - 1].performTextInput("demo1234")
        // "Sign In" appears more than once on screen, and the last match is the button that
        // submits.
        rule.onAllNodesWithText("Sign In").onLast().performClick()
        rule.waitUntil(10000) { rule.onAllNodesWithContentDescription("Remove from favourites").fetchSemanticsNodes().isNotEmpty() }
        // Queries the favourites API with "1" and returns the restaurant names found in its
        // answer.
        fun favourites() = runBlocking { NetworkModule.provideUserManagementRepo().callFavouriteRestaurantsApi("1") }.data.orEmpty().map { it.restaurant?.restaurant_name }
        rule.waitUntil(10000) { favourites() == listOf("Napoli Corner") }
        rule.onNodeWithContentDescription("Remove from favourites").performClick()
        rule.waitUntil(10000) { favourites().isEmpty() }
        rule.onNodeWithContentDescription("Add to favourites").assertExists()
    }

    /** Spice Route's price offer gives a Garlic Naan over 30.00: its page in the offers pager names the dish. */
    @Test
    fun aFreeItemOfferNamesTheDishItGives() {
        // The free-item page may not be first in the offers pager, so the test swipes through it
        // up to three times.
        open("Spice Route", "Chana Dal")
        // the referral page (once the saved referral is in) and, on a Friday, the day's offer come first
        val page = hasText("Recommend a friend") or hasText("Offer applicable", substring = true)
        // Waits until the wanted page or one of the pages that can come before it is showing.
        rule.waitUntil(20000) { text().any { it.startsWith("Get 1 FREE") } || rule.onAllNodes(page).fetchSemanticsNodes().isNotEmpty() }
        repeat(3) {
            if (text().none { it.startsWith("Get 1 FREE") }) {
                // Swipes along the vertical centre of the first earlier page, from 20 px inside
                // the right edge to 20 px inside the left edge, so the swipe stays on the pager.
                val y = rule.onAllNodes(page).onFirst().fetchSemanticsNode().boundsInRoot.center.y
                rule.onRoot().performTouchInput { swipe(Offset(right - 20, y), Offset(left + 20, y)) }
                AppHost.settle(rule, 500)
            }
        }
        AppHost.waitForText(rule, "Get 1 FREE Garlic Naan")
    }

    /**
     * The allergen dialog shows the restaurant's message, and its phone number appears somewhere
     * within a text node.
     */
    @Test
    fun theAllergenTapShowsTheMessageAndTheNumberToCall() {
        open("Napoli Corner", "Margherita")
        rule.onNodeWithContentDescription("Allergen information").performClick()
        AppHost.waitForText(rule, "Our dough contains gluten.")
        assertTrue(text().toString(), text().any { "02070000001" in it })
    }

    /**
     * The search screen filters the dishes to "naan"; adding from it fills the same Room basket
     * the menu page uses.
     */
    @Test
    fun searchingTheMenuFiltersTheDishesAndAddsToTheSameBasket() {
        open("Spice Route", "Chana Dal")
        rule.onNodeWithContentDescription("Search menu").performClick()
        AppHost.waitForText(rule, "Search food in")
        rule.onNode(hasSetTextAction()).performTextInput("naan")
        AppHost.waitForText(rule, "Garlic Naan")
        assertFalse(text().toString(), "Chana Dal" in text())
        // the add icon is the right-most tap target on the dish's row
        val row = rule.onNodeWithText("Garlic Naan").fetchSemanticsNode().boundsInRoot
        // Among the clickable nodes whose centre lies within the dish name's vertical bounds, the
        // right-most one is taken.
        val add = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.center.y in row.top..row.bottom }.maxBy { it.boundsInRoot.right }
        // Matches on the fetched node's semantics id to turn it back into an interaction that can
        // be clicked.
        rule.onNode(hasClickAction() and SemanticsMatcher("add") { it.id == add.id }).performClick()
        AppHost.waitForText(rule, "View Basket")
        assertEquals(listOf("Garlic Naan"), cart().map { it.menu_name })
    }
}
