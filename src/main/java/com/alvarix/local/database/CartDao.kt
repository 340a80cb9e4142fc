/*
 * Runs Room queries over the cart table: row edits, clearing the whole table, lookups by dish and
 * variant, and summed counts and totals.
 */
package com.alvarix.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.alvarix.model.CartItem
import com.alvarix.model.CartSummary

/** Blocking access to the basket table; callers run it off the main thread. */
@Dao
interface CartDao {
    @Insert
    fun insertAll(vararg cartItems: CartItem)

    /**
     * Update and delete match the row by its cartItemId primary key.
     */
    @Update
    fun update(cartItem: CartItem)

    @Delete
    fun delete(cartItem: CartItem)

    @Query("DELETE FROM cart")
    fun nukeTable()

    @Query("SELECT * FROM cart")
    fun getAll(): List<CartItem>

    /**
     * Null when no row has that id.
     */
    @Query("SELECT * FROM cart WHERE cartItemId = :cartItemId")
    fun getCartItem(cartItemId: Int): CartItem?

    @Query("SELECT * FROM cart WHERE menu_id = :menuId AND menu_size = :variantName LIMIT 1")
    fun getCartMenuItem(menuId: Int, variantName: String): CartItem?

    @Query("SELECT * FROM cart WHERE menu_id = :menuId AND addon_name = :variantName LIMIT 1")
    fun getCartAddonMenuItem(menuId: Int, variantName: String): CartItem?

    @Query("SELECT IFNULL(SUM(quantity), 0) AS items, IFNULL(SUM(total), 0) AS total FROM cart")
    fun getCartSummary(): CartSummary

    /**
     * IFNULL turns the null SUM over no matching rows into 0; two rows with quantities 2 and 3
     * give 5.
     */
    @Query("SELECT IFNULL(SUM(quantity), 0) FROM cart WHERE menu_id = :menuId")
    fun getMenuItemCartCounts(menuId: Int): Int

    @Query("SELECT * FROM cart WHERE menu_id = :menuId")
    fun getMenuVariantItem(menuId: Int): List<CartItem>

    /**
     * Rows with a null order_type are never returned; with "delivery", a row marked "pickup" is
     * returned.
     */
    @Query("SELECT * FROM cart WHERE order_type IS NOT NULL AND order_type != :orderType")
    fun getAllInvalidCartItems(orderType: String): List<CartItem>

    /**
     * Null when the cart is empty; with no ORDER BY, LIMIT 1 takes the res_id of any one row.
     */
    @Query("SELECT res_id FROM cart LIMIT 1")
    fun getRestaurantId(): Int?
}
