package com.alvarix.ui.menu

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.compose.AsyncImage
import com.alvarix.base.MyApp
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import com.alvarix.network.RetrofitInstance
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads the cart summary off the main thread, shows it on the menu page and tells the bottom bar (CART_COUNT). */
fun restaurantMenuPageUpdateCheckout(
    scope: CoroutineScope,
    appDatabase: AppDatabase?,
    myPreferences: MyPreferences,
    cartCount: MutableIntState,
    cartTotal: MutableFloatState,
) {
    // The summary is read on IO; the counts are set back on the page's own (main) dispatcher.
    scope.launch {
        val summary = withContext(Dispatchers.IO) { appDatabase?.cartDao()?.getCartSummary() } ?: return@launch
        updateCheckoutCounts(summary.items, summary.total, myPreferences, cartCount, cartTotal)
        LocalBroadcastManager.getInstance(MyApp.context).sendBroadcast(Intent("CART_COUNT"))
    }
}

/** A dish with add-ons or more than one variant opens its sheet (true); any other goes straight into the cart (false). */
fun proceedToAddItemOrViewItem(menu: Menu?, onResult: (Boolean) -> Unit) {
    if (menu == null) return
    onResult(menu.menu_addon.equals("yes", true) || (menu.variants?.size ?: 0) > 1)
}

/** Cart rows whose dish may not be ordered for [orderType] ("delivery" or "pickup"). */
suspend fun AppDatabase?.getAllInvalidCartItems(orderType: String): List<CartItem> =
    withContext(Dispatchers.IO) { this@getAllInvalidCartItems?.cartDao()?.getAllInvalidCartItems(orderType) ?: emptyList() }

/** The full address of a dish image; the server may send it relative to the API's address. */
fun getItemImagePath(path: String): String =
    if (path.startsWith("http")) path else RetrofitInstance.BASE_URL() + path.trimStart('/')

/** A dish image of the menu list. */
@Composable
fun CoilImageMenuRest(url: String, modifier: Modifier = Modifier) {
    AsyncImage(model = url, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
}

fun setMenuItemsShowDialog(showDialog: MutableState<Boolean>, value: Boolean) {
    showDialog.value = value
}

fun setMenuItemsSelectedQty(selectedQty: MutableState<Int>, value: Int) {
    selectedQty.value = value
}

fun setRestaurantMenuPageMenuIndex(menuIndex: MutableIntState, value: Int) {
    menuIndex.intValue = value
}

/** The same as [AppDatabase.getAllInvalidCartItems], in the call form of the basket's order-type checks. */
@JvmName("getAllInvalidCartItemsOf")
suspend fun getAllInvalidCartItems(appDatabase: AppDatabase?, orderType: String): List<CartItem> = appDatabase.getAllInvalidCartItems(orderType)
