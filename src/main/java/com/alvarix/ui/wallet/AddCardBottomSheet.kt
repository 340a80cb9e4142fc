/*
 * Shows a bottom sheet with five card fields and a Save button. The button's click handler,
 * AddCardBottomSheetSubmit, gets the field states and the flags it writes to. It tokenizes the
 * card with Stripe and then asks the view model to save it. The composable watches the view
 * model's saved-card flow, but acts on it only while isCallSaveCardApi is true, which the handler
 * sets once a token comes back with a CVC check result. On success with data it may store the card
 * as the payment method, then reports true and dismisses; on error it shows the message and
 * re-enables the button.
 */
package com.alvarix.ui.wallet

import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PaymentMethod
import com.alvarix.model.SavedCard
import com.alvarix.ui.common_widget.getCardIcon
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.getStripePublishKey
import com.alvarix.utils.showCustomToast
import com.stripe.android.Stripe
import androidx.compose.runtime.collectAsState
import com.alvarix.utils.ApiStatus.*
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddCardBottomSheet(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(true),
    baseViewModel: BaseViewModel = viewModel(),
    onDismiss: () -> Unit = {},
    onDismissResult: (Boolean) -> Unit = {},
) {
    val bottomSheetState = rememberModalBottomSheetState(true)
    val stripeCardNumber = remember { mutableStateOf("") }
    // cardNumber is the same state object as stripeCardNumber, so writes through either name are
    // seen by both.
    val cardNumber = stripeCardNumber
    val cardHolderName = remember { mutableStateOf("") }
    val expDate = remember { mutableStateOf("") }
    val cvvNumber = remember { mutableStateOf("") }
    val postcode = remember { mutableStateOf("") }
    val isSaveCardChecked = remember { mutableStateOf(false) }
    val cardNumberRegex = remember { Regex("^\\d+$") }
    // Starts true so no field is marked as an error until a submit has failed validation.
    val isValid = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(false) }
    // isLoadingPage delegates to isLoading, so the submit handler writing isLoading and this
    // composable writing isLoadingPage change the one state that enables the button.
    var isLoadingPage by isLoading
    val instance = MyApp.ourInstance
    val myPreferences = instance.myPreferences
    val loggedInUser = myPreferences.getLoggedInUser()
    val context = LocalContext.current
    // Gates the reaction to saveCardList, so a status the flow already holds is not acted on until
    // this sheet has started a save.
    val isCallSaveCardApi = remember { mutableStateOf(false) }
    val stripe = Stripe(
        context,
        myPreferences.getStripePublishKey()
    )
    // collectAsState recomposes this function on each emission, and the when block below runs
    // again during that composition.
    val saveCardList by baseViewModel.getSaveCardList().collectAsState()

    // Each finished branch clears isCallSaveCardApi before anything else, so the next
    // recomposition does not repeat the toast, the preference write or the dismissal.
    if (isCallSaveCardApi.value) {
        when (saveCardList?.status) {
            SUCCESS -> {
                isCallSaveCardApi.value = false
                isLoadingPage = false
                // A SUCCESS with null data clears the flags but leaves the sheet open and never
                // calls onDismissResult.
                val data = saveCardList!!.data
                if (data != null) {
                    // The card is copied into preferences only when isSaveCardChecked is true;
                    // otherwise the sheet just reports success and closes.
                    if (isSaveCardChecked.value) {
                        val stripeDetails = saveCardList!!.data as SavedCard?
                        val credit_card = PaymentMethod()
                        credit_card.type = "stripe"
                        credit_card.card_number = stripeDetails!!.getCard_number()
                        credit_card.customer_id = stripeDetails.getCustomer_id()
                        credit_card.customer_name = stripeDetails.getCustomer_name()
                        val last4 = stripeDetails.getCard_number()
                        // The card_number from the response is used as the last four digits, so
                        // "4242" becomes "•••• •••• •••• 4242".
                        val value = "•••• •••• •••• $last4"
                        credit_card.masked_card_number = value
                        credit_card.id = stripeDetails.getId()
                        credit_card.stripe_customer_id = stripeDetails.getStripe_customer_id()
                        credit_card.stripe_token_id = stripeDetails.getStripe_token_id()
                        credit_card.card_brand = stripeDetails.getCard_brand()
                        credit_card.exp_month = stripeDetails.getExp_month()
                        credit_card.exp_year = stripeDetails.getExp_year()
                        credit_card.icon = getCardIcon(credit_card.card_brand.toNonNullString())
                        MyApp.ourInstance.myPreferences
                            .setPaymentMethod(credit_card)
                    }
                    // The result callback runs before onDismiss, so the caller learns of the save
                    // before the sheet closes.
                    onDismissResult(true)
                    onDismiss()
                }
            }

            ERROR -> {
                showCustomToast(context, saveCardList?.message.toNonNullString())
                isCallSaveCardApi.value = false
                isLoadingPage = false
            }

            LOADING -> {
                // Success and Error clear the loading flag. On Success with data the sheet is
                // also dismissed.
                isLoadingPage = true
            }

            else -> {
            }
        }
    }

    // The Unit key runs this once, on first composition, not again on recomposition.
    LaunchedEffect(Unit) {
        bottomSheetState.show()
    }

    BaseBottomSheetDialog(
        title = "Add a new card",
        skipPartiallyExpanded = true,
        onDismiss = onDismiss,
    ) {
        // Each pair binds a label to its state. A field shows an error only after a failed
        // validation and only while it is empty, so typing into it clears its error.
        listOf("Card number" to cardNumber, "Card holder name" to cardHolderName, "Expiry (MMYY)" to expDate, "CVV" to cvvNumber, "Postcode" to postcode).forEach { (hint, field) ->
            OutlinedTextField(value = field.value, onValueChange = { field.value = it }, label = { Text(hint) }, isError = !isValid.value && field.value.isEmpty())
        }
        // A new handler is built on each recomposition. It holds references to the same state
        // objects, so any instance writes to the states this sheet reads.
        Button(
            onClick = AddCardBottomSheetSubmit(
                stripe,
                cardNumber,
                cardHolderName,
                expDate,
                cvvNumber,
                postcode,
                isValid,
                isLoading,
                context,
                loggedInUser,
                baseViewModel,
                isCallSaveCardApi
            ),
            modifier = modifier,
            enabled = !isLoadingPage,
        ) {
            Text("Save card")
        }
    }
}
