package com.alvarix.ui.dinein_basket

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvarix.model.OrderItem
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.coupon.KnowMoreVoucherDialog
import com.alvarix.ui.theme.white
import kotlin.jvm.internal.Ref

/**
 * One line of the dine-in basket: its card holds the name, the line price (unit price times
 * quantity), the instruction, the add-on and ingredient summary (its "more" opens the whole text)
 * and the quantity button, whose count follows the item's quantity.
 */
@Composable
fun DineInCartItems(
    item: OrderItem,
    modifier: Modifier = Modifier,
    onAddItemClick: (OrderItem) -> Unit,
    onRemoveItemClick: (OrderItem) -> Unit,
) {
    val cartSubtotal = remember { mutableFloatStateOf(0f) }
    val showDialog = remember { mutableStateOf(false) }
    val selectedQty = remember { mutableIntStateOf(0) }
    val subaddonsName = Ref.ObjectRef<String?>()
    subaddonsName.element = (item.order_item_addons.orEmpty().map { it.addon_name.toNonNullString() } +
            item.order_item_ingredients.orEmpty().map { it.ingredient_name.toNonNullString() })
        .filter { it != "" }.joinToString(",")
    cartSubtotal.floatValue = (item.menu_item?.price ?: 0f) * item.quantity * item.multiplier

    LaunchedEffect(item, block = dineInCartItemsQtyEffect(item, selectedQty))

    if (showDialog.value) {
        KnowMoreVoucherDialog(
            title = item.product_name.toNonNullString(),
            message = subaddonsName.element.toNonNullString(),
            onDismiss = dineInCartItemsDismiss(showDialog),
        )
    }

    Card(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation()
    ) {
        DineInCartItemsCardContent(
            item = item,
            modifier = Modifier,
            cartSubtotal = cartSubtotal,
            subaddonsName = subaddonsName,
            showDialog = showDialog,
            selectedQty = selectedQty,
            onAddItemClick = onAddItemClick,
            onRemoveItemClick = onRemoveItemClick
        )
    }
}
