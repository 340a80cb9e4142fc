package com.alvarix.ui.credit

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PaymentMethod
import com.alvarix.ui.payment.StripeCardListDialog

/** The card that pays a top-up: the user's saved cards, the stored payment method marked. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectPaymentDialog(model: BaseViewModel, onSelectPayment: (PaymentMethod) -> Unit, onDismiss: () -> Unit) {
    StripeCardListDialog(
        baseViewModel = model,
        onDismiss = onDismiss,
        selectedID = MyApp.ourInstance.myPreferences.getPaymentMethod()?.id ?: 0,
        onUpdate = onSelectPayment,
    )
}
