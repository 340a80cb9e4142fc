/*
 * Calls loadPickupCartItems against MyApp's Room cart, using the state holders the menu page would
 * pass in. The function fills listed with the dishes that can't be picked up and sets dialog,
 * option and orderType. JUnit creates a fresh instance for each test, so these holders start at no
 * dialog, option 0 and "delivery" each time.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The menu page's delivery / pickup switch, against the app's Room cart. */
@RunWith(RobolectricTestRunner::class)
class OrderTypeSwitchTest {

    /**
     * Read on each use; !! fails if the app has no database.
     */
    private val database get() = MyApp.appDatabase!!
    private val dialog = mutableStateOf(false)
    private val option = mutableIntStateOf(0)
    private val orderType = mutableStateOf("delivery")
    /**
     * Collects the rows the switch would have to remove.
     */
    private val listed = ArrayList<CartItem>()

    private fun switchToPickup(vararg items: CartItem) = runBlocking(Dispatchers.IO) {
        database.cartDao().nukeTable()
        items.forEach { insertCartItem(database, it) }
        // Runs on IO inside runBlocking after the table was emptied and refilled, so it sees
        // exactly the rows given.
        loadPickupCartItems(database, listed, dialog, option, orderType)
    }

    @Test
    fun aDeliveryOnlyDishIsListedAndTheTypeStays() {
        // Three rows: one marked "delivery", one with the default order_type and one marked
        // "pickup"; only the "delivery" row may be listed.
        switchToPickup(CartItem(menu_name = "Box", order_type = "delivery"), CartItem(menu_name = "Dal"), CartItem(menu_name = "Tub", order_type = "pickup"))
        // Blocked dishes open the dialog, and the page stays on delivery with option 0 until the
        // user decides.
        assertTrue(dialog.value)
        assertEquals(listOf("Box"), listed.map { it.menu_name })
        assertEquals("delivery", orderType.value)
        assertEquals(0, option.intValue)
    }

    @Test
    fun withNothingToRemoveThePageSwitchesToPickup() {
        // A single row with the default order_type blocks nothing.
        switchToPickup(CartItem(menu_name = "Dal"))
        assertFalse(dialog.value)
        assertEquals("pickup", orderType.value)
        // Option 1 goes together with the "pickup" type.
        assertEquals(1, option.intValue)
    }
}
