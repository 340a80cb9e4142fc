/*
 * Acts as a button click handler for adding a card. It checks that all five card fields are filled
 * and splits the MMYY expiry. It then asks Stripe for a card token, and when the returned card has
 * a CVC check result, it calls the view model's saveCard with the user's ids and the card id. It
 * talks back to the UI only by writing the MutableStates it was given: isValid drives the field
 * errors, isLoading disables the button while tokenizing, and isCallSaveCardApi tells the
 * composable to start handling the save result.
 */
package com.alvarix.ui.wallet

import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import android.content.Context
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import com.alvarix.model.User
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.showCustomToast
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.Token

/**
 * Implementing () -> Unit lets an instance be passed straight as onClick.
 */
class AddCardBottomSheetSubmit(
    stripe: Stripe,
    cardNumber: MutableState<String>,
    cardHolderName: MutableState<String>,
    expDate: MutableState<String>,
    cvvNumber: MutableState<String>,
    postcode: MutableState<String>,
    isValid: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    context: Context,
    loggedInUser: User?,
    baseViewModel: BaseViewModel,
    isCallSaveCardApi: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        submit()
    }
    
    private val stripe=stripe
    private val cardNumber=cardNumber
    private val cardHolderName=cardHolderName
    private val expDate=expDate
    private val cvvNumber=cvvNumber
    private val postcode=postcode
    private val isValid=isValid
    private val isLoading=isLoading
    private val context=context
    private val loggedInUser=loggedInUser
    private val baseViewModel=baseViewModel
    private val isCallSaveCardApi=isCallSaveCardApi
    
        fun submit() {
            // This checks only that each field is non-empty, with no format check. A card number
            // of "12" passes here and goes to Stripe as typed.
            isValid.value =
                cardNumber.value.isNotEmpty() &&
                        cardHolderName.value.isNotEmpty() &&
                        expDate.value.isNotEmpty() &&
                        cvvNumber.value.isNotEmpty() &&
                        postcode.value.isNotEmpty()
            // Expiry is entered as MMYY
            var exp_month = 0
            var exp_year = 0
            // Only a four-character value is split, so "0827" gives month 8 and year 27. Any other
            // length leaves both at 0. A part with non-digit characters is left at 0.
            if (expDate.value.length == 4) {
                exp_month = expDate.value.substring(0, 2).toIntOrNull() ?: 0
                exp_year = expDate.value.substring(2).toIntOrNull() ?: 0
            }
            // When validation fails nothing else runs; the composable marks the empty fields as
            // errors.
            if (isValid.value) {
                isLoading.value = true
                // An expiry that did not parse is passed as month 0 and year 0.
                val cardParams = CardParams(
                    cardNumber.value,
                    exp_month,
                    exp_year,
                    cvvNumber.value
                )
                stripe.createCardToken(cardParams, callback = object : ApiResultCallback<Token> {
                    override fun onSuccess(result: Token) {
                        // Cleared before the branch, so the button is re-enabled either way. Once
                        // saveCard starts, the composable's LOADING branch sets the flag again.
                        isLoading.value = false

                        // Any non-null cvcCheck value lets the save go ahead; only a missing value
                        // stops it.
                        if (result.card?.cvcCheck != null) {
                            isCallSaveCardApi.value = true
                            baseViewModel.saveCard(
                                paymentId = loggedInUser?.id.toString(),
                                stripeCustomerId = loggedInUser?.stripe_customer_id.toNonNullString(),
                                stripeTokenId = result.card?.id.toNonNullString(),
                            )
                        } else {
                            isCallSaveCardApi.value = false
                            showCustomToast(
                                context,
                                "CVC verification failed. Card can't be saved"
                            )
                        }
                    }

                    // isCallSaveCardApi is not touched here, so the composable does not start
                    // watching the save flow after a token failure.
                    override fun onError(e: Exception) {
                        isLoading.value = false
                        showCustomToast(context, e.message.toNonNullString())
                    }
                })
            }
        }

}
