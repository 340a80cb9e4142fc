package com.alvarix.ui.payment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.MyApp
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.PaymentMethod
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16

/**
 * How the order is paid: the methods that the restaurant's payment settings leave enabled (cash,
 * card at the table), or no payment now. Pay reports the chosen method through onSelect and closes
 * the sheet, and does nothing until a method is chosen; "Pay later" closes it and calls
 * onSkipPayment. A card is reported with type "stripe", the type that the order records as card.
 */
@Composable
fun PaymentScreen(
    model: DienInRestaurantModel?,
    isPaymentEnabled: Boolean,
    method: PaymentMethod?,
    onDismiss: () -> Unit,
    onSelect: (PaymentMethod?) -> Unit,
    onSkipPayment: () -> Unit = {},
    // The online checkout offers its own methods (name to type); the dine-in ones follow the restaurant's payment settings.
    options: List<Pair<String, String>> = listOf("Cash" to "cash", "Credit Card Manual" to "stripe")
        .filter { MyApp.ourInstance.findPaymentSetting(it.first).disabled.equals("false") },
) {
    var selected by remember { mutableStateOf(method?.type) }
    BaseBottomSheetDialog(title = "Payment", showClose = true, skipPartiallyExpanded = true, onDismiss = onDismiss) {
        model?.let {
            CommonTextViewSize14(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = "${it.restaurantName} · Table ${it.table?.number.orEmpty()}"
            )
        }
        if (isPaymentEnabled) options.forEach { (name, type) ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { selected = type }.padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = selected == type, onClick = { selected = type })
                CommonTextViewSize16(text = if (type == "cash") "Cash" else if (type == "stripe" && model != null) "Card at the table" else name)
            }
        }
        AppThemeButton(
            // AppThemeButton only greys a disabled button, so Pay with no method chosen hands nothing on.
            onClick = {
                selected?.let {
                    onSelect(PaymentMethod(type = it))
                    onDismiss()
                }
            },
            text = "Pay",
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp),
            enable = selected != null,
        )
        TextButton(
            onClick = {
                onDismiss()
                onSkipPayment()
            },
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 30.dp)
        ) { Text("Pay later") }
    }
}
