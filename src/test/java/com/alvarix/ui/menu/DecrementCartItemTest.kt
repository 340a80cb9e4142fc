/*
 * Calls decrementCartItem directly on MyApp's Room database, with no UI involved. cart() empties
 * the table, inserts the given rows, takes one of dish 7 off and returns the remaining rows, all
 * inside one runBlocking on the IO dispatcher. The tests cover a quantity dropping by one with its
 * total repriced, the last unit being deleted, and a dish in two sizes.
 */
package com.alvarix.ui.menu

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Taking one of a dish off the basket, in the app's own Room database. */
@RunWith(RobolectricTestRunner::class)
class DecrementCartItemTest {

    /**
     * A getter, so each use reads MyApp.appDatabase afresh; !! fails the test at once if it is
     * null.
     */
    private val database get() = MyApp.appDatabase!!
    /**
     * Only the id is set, because that is what the rows' menu_id is compared with.
     */
    private val pizza = Menu(id = 7)

    /** Empties the basket, puts items in, takes one pizza off; returns what is left. */
    private fun cart(vararg items: CartItem) = runBlocking(Dispatchers.IO) {
        // The database lives across tests in the same JVM, so rows left by an earlier test are
        // cleared first.
        database.cartDao().nukeTable()
        items.forEach { insertCartItem(database, it) }
        // A new IO scope and an empty callback: the test only looks at the table afterwards.
        decrementCartItem(database, pizza, CoroutineScope(Dispatchers.IO)) {}
        database.cartDao().getAll()
    }

    @Test
    fun oneRowLosesOneAndItsTotalIsPricedAgain() {
        // Quantity 3 at 4 plus 1 add-on, total 15; after the decrement the row holds 2 with a
        // total of 2 × (4 + 1) = 10.
        val left = cart(CartItem(menu_id = 7, menu_price = 4f, addon_price = 1f, quantity = 3, total = 15f))
        assertEquals(2, left.single().quantity)
        assertEquals(10f, left.single().total)
    }

    @Test
    fun theLastOneIsRemovedAndSeveralVariantsLoseAWholeRow() {
        // A single row with quantity 1 is deleted outright rather than kept at 0.
        assertEquals(0, cart(CartItem(menu_id = 7, quantity = 1)).size)
        // With Small and Large rows of dish 7, each at quantity 2, the whole Large row goes and
        // only Small remains.
        val left = cart(CartItem(menu_id = 7, menu_size = "Small", quantity = 2), CartItem(menu_id = 7, menu_size = "Large", quantity = 2))
        assertEquals(listOf("Small"), left.map { it.menu_size })
    }
}
