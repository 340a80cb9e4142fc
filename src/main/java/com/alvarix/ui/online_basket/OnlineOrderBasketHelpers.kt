package com.alvarix.ui.online_basket

import android.content.Context
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.alvarix.base.MyApp
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.UploadCartItems
import com.alvarix.ui.menu.getAllInvalidCartItems
import com.alvarix.utils.format
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/** The anchors of a swipeable basket row. */
enum class DragAnchors { Start, Center, End }

/** A row that slides over its background between the anchors of [state]. */
@Composable
fun DraggableItem(
    state: AnchoredDraggableState<DragAnchors>,
    content: @Composable (progress: Float) -> Unit,
    background: @Composable () -> Unit,
) {
    Box {
        background()
        Box(
            Modifier
                .offset { IntOffset(state.requireOffset().roundToInt(), 0) }
                .anchoredDraggable(state, Orientation.Horizontal),
        ) { content(state.progress(DragAnchors.Center, DragAnchors.End)) }
    }
}

/** The lines of the basket as the server takes them. */
fun cartLines(cartItems: List<CartItem>): List<Map<String, Any?>> = cartItems.map {
    mapOf("menu_id" to it.menu_id, "variant_id" to it.variant_id, "addons_name" to it.addons_name, "quantity" to it.quantity)
}

/** Builds the upload payload of the basket for [userId] and hands it to onResult. */
fun genrateUploadCartArray(cartItems: List<CartItem>, userId: Int, onResult: (Any?) -> Unit) {
    onResult(UploadCartItems(userId, cartLines(cartItems)))
}

/** The offer check's parameters: the restaurant, the customer, the order type and the basket. */
fun generateOfferCheckParams(viewModel: CartViewModel): HashMap<String, String> = hashMapOf(
    "restaurant_id" to viewModel.res_id.value.toString(),
    "customer_id" to viewModel.loggedInUser?.id?.toString().orEmpty(),
    "order_type" to viewModel.orderType.value,
    "carts" to Gson().toJson(cartLines(viewModel.cartItems)),
)

/** Reloads the stored basket and hands it to onResult on the main thread. */
fun updateCartAdapterAndAmount(appDatabase: AppDatabase?, onResult: (Any?) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        updateCartAdapterAndAmountSuspend(Ref.ObjectRef<ArrayList<CartItem>>().apply { element = ArrayList() }, ArrayList(), onResult, appDatabase)
    }
}

/**
 * Whether the basket can go to checkout: no dish barred from the order type (else the remove dialog lists them),
 * the restaurant open and the sub-total at least the restaurant's minimum order (else the dialog says why), and
 * the free products of an offer chosen (else the free-product dialog opens).
 */
suspend fun isValidOrder(
    viewModel: CartViewModel,
    context: Context,
    currency: String,
    appDatabase: AppDatabase?,
    listCartItem: SnapshotStateList<CartItem>,
    restaurantCloseMessage: MutableState<Boolean>,
    showRestaurantIsClosedDialog: MutableState<Boolean>,
    removeItemDialog: MutableState<Boolean>,
    isChangeOrderType: MutableState<Boolean>,
    showFreeProductDialog: MutableState<Boolean>,
): Boolean {
    val invalid = appDatabase.getAllInvalidCartItems(viewModel.orderType.value)
    if (invalid.isNotEmpty()) {
        isChangeOrderType.value = false
        listCartItem.clear()
        listCartItem.addAll(invalid)
        removeItemDialog.value = true
        return false
    }
    val restaurant = MyApp.ourInstance.myPreferences.orderRestaurant
    if (restaurant?.restaurant_status.equals("close", true)) {
        restaurantCloseMessage.value = true
        showRestaurantIsClosedDialog.value = true
        return false
    }
    val minimum = restaurant?.minimum_order?.toFloatOrNull() ?: 0f
    if (viewModel.cartSubtotal.value < minimum) {
        restaurantCloseMessage.value = false
        showRestaurantIsClosedDialog.value = true
        return false
    }
    // An offer that gives free products asks for them before checkout.
    if ((viewModel.offerCheckOrder.value?.offerQuantity ?: 0) > 0 && viewModel.freeItems.isEmpty()) showFreeProductDialog.value = true
    return !showFreeProductDialog.value
}

/** The minimum-order message of the dialog that isValidOrder raises. */
fun minimumOrderMessage(currency: String): String =
    "The minimum order is $currency${(MyApp.ourInstance.myPreferences.orderRestaurant?.minimum_order?.toFloatOrNull() ?: 0f).format()}."
