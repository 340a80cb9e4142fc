/*
 * Draws the receipt card from the values passed in, with no state of its own. Whether the items
 * are shown belongs to the caller: a tap passes the flipped flag to onShowCartItem, and the card
 * changes only when the caller passes the new value back. Subtotal, total and payment method are
 * always shown. Delivery, voucher and tip rows appear only for positive amounts. The address block
 * appears only when an address exists. ChargeRow lays out each money line with the label on the
 * left and the amount on the right.
 */
package com.alvarix.ui.order_receipt

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.model.OrderDetail
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.ui.track_order.OrderBasketItemNew
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.format
import com.alvarix.utils.formatTimestampZulu

/**
 * The receipt's card: the restaurant, order number, date and status; the items with their add-ons
 * (shown when [isShowCartItem], toggled through [onShowCartItem]); the charges, voucher, tip and
 * total; the delivery address and the payment method.
 */
@Composable
fun OrderDetailsContent(
    modifier: Modifier = Modifier,
    painter: Painter,
    navController: NavController?,
    orderDetail: OrderDetail,
    currency: String,
    isShowCartItem: Boolean,
    onShowCartItem: (Boolean) -> Unit,
) {
    // The restaurant is taken from the first cart line; an empty or null cart leaves it null, and
    // the name then goes through toNonNullString.
    val restaurant = orderDetail.cart_view?.firstOrNull()?.restaurant
    Column(
        modifier = modifier
            .padding(20.dp)
            .fillMaxWidth()
            .background(white, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp))
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                CommonTextViewSize16(text = restaurant?.restaurant_name.toNonNullString(), fontWeight = FontWeight(600), textAlign = TextAlign.Start)
                CommonTextViewSize14(text = "Order #${orderDetail.order_number.toNonNullString()}", textAlign = TextAlign.Start)
                CommonTextViewSize14(
                    text = "${orderDetail.created.formatTimestampZulu("dd MMM yyyy, hh:mm a").toNonNullString()} · ${orderDetail.status.toNonNullString()}",
                    color = grey,
                    textAlign = TextAlign.Start
                )
            }
        }
        // Quantities are summed, so 2 of one dish and 3 of another give "View 5 items". A null
        // cart gives 0.
        val count = orderDetail.cart_view?.sumOf { it.quantity } ?: 0
        // The tap sends the opposite of the current flag; if the caller does not store it and pass
        // it back, nothing changes.
        CommonTextViewSize14(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .debounceClickable { onShowCartItem(!isShowCartItem) },
            text = if (isShowCartItem) "Hide items" else "View $count items",
            color = primaryColor,
            fontWeight = FontWeight(600)
        )
        if (isShowCartItem) {
            // Each cart line is drawn by OrderBasketItemNew, which receives the line's add-ons
            // with it.
            orderDetail.cart_view?.forEach { OrderBasketItemNew(item = it) }
        }
        ChargeRow("Subtotal", currency + orderDetail.sub_total.format())
        // A zero or negative charge hides its row, and the same holds for the voucher and tip
        // below.
        if (orderDetail.delivery_charge > 0f) ChargeRow("Delivery charge", currency + orderDetail.delivery_charge.format())
        if (orderDetail.voucher_amount > 0f) {
            // The voucher is shown as a deduction: a minus sign, then the currency, then the
            // formatted amount.
            ChargeRow("Voucher ${orderDetail.voucher_code.toNonNullString()}", "-" + currency + orderDetail.voucher_amount.format())
        }
        if (orderDetail.tip > 0f) ChargeRow("Tip", currency + orderDetail.tip.format())
        // Only the total uses weight 700; the other charge rows keep the default 500.
        ChargeRow("Total", currency + orderDetail.order_grand_total.format(), FontWeight(700))
        orderDetail.address?.let {
            CommonTextViewSize14(modifier = Modifier.padding(top = 12.dp), text = "Delivery address", fontWeight = FontWeight(600))
            // Blank parts are dropped before joining, so an empty flat number with address "X" and
            // zipcode "Y" gives "X, Y".
            CommonTextViewSize14(text = listOf(it.flatNo, it.address, it.zipcode).filter { part -> part.isNotBlank() }.joinToString(", "), textAlign = TextAlign.Start)
        }
        CommonTextViewSize14(modifier = Modifier.padding(top = 12.dp), text = "Payment method", fontWeight = FontWeight(600))
        // Both "credit" and "wallet" show as Credit. Any value not listed, including null, shows
        // as Cash on delivery.
        CommonTextViewSize14(
            text = when (orderDetail.payment_method) {
                "credit", "wallet" -> "Credit"
                "stripe" -> "Credit/Debit Card"
                "paypal" -> "PayPal"
                else -> "Cash on delivery"
            },
            textAlign = TextAlign.Start
        )
    }
}

@Composable
private fun ChargeRow(label: String, amount: String, weight: FontWeight = FontWeight(500)) {
    // SpaceBetween pushes the label to the left edge and the amount to the right edge, with both
    // in the same weight.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        CommonTextViewSize14(text = label, fontWeight = weight)
        CommonTextViewSize14(text = amount, fontWeight = weight)
    }
}
