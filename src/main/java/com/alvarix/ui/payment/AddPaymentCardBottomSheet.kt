/*
 * Collects card details in a bottom sheet and saves the card through Stripe and the app backend.
 * The four fields and three flags are remembered states handed to AddPaymentCardSubmitAction,
 * which is the button's click handler. AddPaymentCardSaveCard handles Stripe's reply: on success
 * it sets isCallSaveCardApi and calls saveCard with the new payment method's id; on error it shows
 * a toast. While that flag is set, the sheet watches the saved-card response. Success builds a
 * PaymentMethod, reports it through onUpdate and closes the sheet; error shows a toast. The flag
 * keeps responses that arrive outside a save from being acted on.
 */
package com.alvarix.ui.payment

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PaymentMethod
import com.alvarix.model.SavedCard
import com.alvarix.model.User
import com.alvarix.ui.common_widget.getCardIcon
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.getStripePublishKey
import com.alvarix.utils.showCustomToast
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe

/**
 * These accessors read or write the value of the state passed in, so code outside the composable
 * works on the same states the fields show.
 */
internal fun getCardNumberValue(state: MutableState<String>) = state.value
internal fun getCardHolderNameValue(state: MutableState<String>) = state.value
internal fun getExpDateValue(state: MutableState<String>) = state.value
internal fun getCvvNumberValue(state: MutableState<String>) = state.value
internal fun getIsValidValue(state: MutableState<Boolean>) = state.value
internal fun setIsValidValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setIsLoadingValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Stripe's answer to the card sent by [AddPaymentCardSubmitAction]: a payment method is saved through saveCard. */
internal class AddPaymentCardSaveCard(
    private val context: Context,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val loggedInUser: User?,
    private val baseViewModel: BaseViewModel,
    private val cardHolderNameDelegate: MutableState<String>,
    private val isCallSaveCardApiDelegate: MutableState<Boolean>,
) : ApiResultCallback<com.stripe.android.model.PaymentMethod> {
    /**
     * Loading is switched off before saveCard starts. The flag is raised before the call, so the
     * sheet already checks the result when it arrives.
     */
    override fun onSuccess(result: com.stripe.android.model.PaymentMethod) {
        setIsLoadingValue(isLoadingDelegate, false)
        isCallSaveCardApiDelegate.value = true
        // The Stripe payment method's id is what goes out as stripeTokenId. A missing user makes
        // paymentId the text "null".
        baseViewModel.saveCard(
            paymentId = loggedInUser?.id.toString(),
            stripeCustomerId = loggedInUser?.stripe_customer_id.toNonNullString(),
            stripeTokenId = result.id.toNonNullString(),
        )
    }

    /**
     * The flag is left false on error, so no saved-card response is acted on for this attempt.
     */
    override fun onError(e: Exception) {
        setIsLoadingValue(isLoadingDelegate, false)
        showCustomToast(context, e.message.toNonNullString())
    }
}

/** The add-card sheet of the saved-card list: a saved card is reported through onUpdate. */
@Composable
fun AddPaymentCardBottomSheet(
    baseViewModel: BaseViewModel = hiltViewModel(),
    onDismiss: () -> Unit,
    onUpdate: (PaymentMethod) -> Unit,
) {
    val context = LocalContext.current
    val myPreferences = MyApp.ourInstance.myPreferences
    val cardNumber = remember { mutableStateOf("") }
    val cardHolderName = remember { mutableStateOf("") }
    val expDate = remember { mutableStateOf("") }
    val cvvNumber = remember { mutableStateOf("") }
    val isValid = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(false) }
    val isCallSaveCardApi = remember { mutableStateOf(false) }
    // Stripe is built once per sheet, with the publishable key from preferences.
    val stripe = remember { Stripe(context, myPreferences.getStripePublishKey()) }
    val saveCardList by baseViewModel.getSaveCardList().collectAsState()

    // This is checked during composition. While the flag is set, each status of the saved-card
    // response decides the next step, and loading or null statuses wait.
    if (isCallSaveCardApi.value) {
        when (saveCardList?.status) {
            ApiStatus.SUCCESS -> {
                // The flag is cleared before reporting, so later recompositions that still see the
                // same success do not report or dismiss twice.
                isCallSaveCardApi.value = false
                (saveCardList?.data as SavedCard?)?.let {
                    onUpdate(
                        PaymentMethod(
                            id = it.getId(), card_number = it.getCard_number(), stripe_customer_id = it.getStripe_customer_id(),
                            stripe_token_id = it.getStripe_token_id(), card_brand = it.getCard_brand(),
                            masked_card_number = "\u2022\u2022\u2022\u2022 ${it.getCard_number()}", exp_month = it.getExp_month(),
                            exp_year = it.getExp_year(), icon = getCardIcon(it.getCard_brand()), type = "stripe"
                        )
                    )
                    // The sheet closes only after the caller has received the new method.
                    onDismiss()
                }
            }
            ApiStatus.ERROR -> {
                // The flag is cleared so the same error toast is not shown again on every
                // recomposition.
                isCallSaveCardApi.value = false
                showCustomToast(context, saveCardList?.message.toNonNullString())
            }
            else -> {}
        }
    }

    BaseBottomSheetDialog(title = "Add a new card", skipPartiallyExpanded = true, onDismiss = onDismiss) {
        // Each field is bound to its own state. A field is marked as an error only when isValid is
        // false and that field is empty.
        listOf("Card number" to cardNumber, "Card holder name" to cardHolderName, "Expiry (MMYY)" to expDate, "CVV" to cvvNumber).forEach { (hint, field) ->
            OutlinedTextField(value = field.value, onValueChange = { field.value = it }, label = { Text(hint) }, isError = !isValid.value && field.value.isEmpty())
        }
        // The click handler receives every state it needs to read and update, plus the logged-in
        // user and view model used to save the card.
        Button(
            onClick = AddPaymentCardSubmitAction(
                stripe, cardNumber, cardHolderName, expDate, cvvNumber, isValid, isLoading, context,
                myPreferences.getLoggedInUser(), baseViewModel, isCallSaveCardApi
            ),
            enabled = !isLoading.value,
        ) { Text("Add card") }
    }
}
