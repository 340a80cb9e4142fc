/*
 * Composable effects that change the Room cart on IO and then call back, one adding a dish and one
 * taking one off. Each effect runs again only when its menu changes, so callers remove it from
 * composition in onDone.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Adds one of menu's first variant, at its discounted price, to the cart (a new row, or quantity + 1), then calls onDone. */
@Composable
fun addItemToCart(menu: Menu, database: AppDatabase?, onDone: () -> Unit) {
    LaunchedEffect(menu) {
        withContext(Dispatchers.IO) {
            val variant = menu.variants?.firstOrNull()
            // With no variant the size is the empty string, and that is also what the cart lookup
            // is given.
            val variantName = Ref.ObjectRef<String>().apply { element = variant?.sub_name ?: "" }
            val cartItem = loadCartMenuItem(database, menu, variantName)
            if (cartItem != null) {
                // An existing row's total is recomputed from scratch: at quantity 2 with menu
                // price 5.0 and add-ons 1.5 it becomes 13.0, and total_price mirrors it.
                cartItem.quantity++
                cartItem.total = cartItem.quantity * (cartItem.menu_price + cartItem.addon_price)
                cartItem.total_price = cartItem.total
                updateCartItem(database, cartItem)
            } else {
                // Discounted price: an original of 10 with productPercentage 20 gives 10 - 20 * 10
                // / 100 = 8; with no variant the price is 0.
                val price = variant?.let { it.orginal_price - menu.productPercentage * it.orginal_price / 100 } ?: 0f
                insertCartItem(
                    database,
                    CartItem(
                        menu_id = menu.id, menu_name = menu.menu_name, menu_price = price,
                        menu_size = variantName.element, menu_type = menu.menu_type, quantity = 1,
                        image_url = menu.image_url, total = price, variant_id = variant?.id ?: 0, total_price = price,
                        order_type = menu.order_type,
                    ),
                )
            }
        }
        // Runs back on the effect's own context once the IO work has finished.
        onDone()
    }
}

/** Takes one of menu off the cart (decrementCartItem), then calls onDone. */
@Composable
fun decrementQuantityOrRemove(menu: Menu, database: AppDatabase?, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    LaunchedEffect(menu) {
        withContext(Dispatchers.IO) {
            decrementCartItem(database, menu, scope) { }
        }
        onDone()
    }
}
