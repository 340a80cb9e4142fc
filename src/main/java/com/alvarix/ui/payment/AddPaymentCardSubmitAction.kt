/*
 * Checks the card form held in Compose states and, once every field is filled, asks Stripe to
 * create a payment method from it. The class is a no-argument function, so it can be passed
 * straight to a button as its click handler. Each call first writes the validity flag, then reads
 * month and year from the expiry text, then raises the loading flag and starts the Stripe request.
 * The result goes to AddPaymentCardSaveCard along with the holder name and the save-card flag.
 */
package com.alvarix.ui.payment

import android.content.Context
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import com.alvarix.model.User
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentMethodCreateParams

internal class AddPaymentCardSubmitAction(
    private val stripe: Stripe,
    private val cardNumberDelegate: MutableState<String>,
    private val cardHolderNameDelegate: MutableState<String>,
    private val expDateDelegate: MutableState<String>,
    private val cvvNumberDelegate: MutableState<String>,
    private val isValidDelegate: MutableState<Boolean>,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val context: Context,
    private val loggedInUser: User?,
    private val baseViewModel: BaseViewModel,
    private val isCallSaveCardApiDelegate: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Only emptiness is checked here, not format, so a false flag is the only thing that skips
        // the request below.
        setIsValidValue(
            isValidDelegate,
            getCardNumberValue(cardNumberDelegate).isNotEmpty()
                    && getCardHolderNameValue(cardHolderNameDelegate).isNotEmpty()
                    && getExpDateValue(expDateDelegate).isNotEmpty()
                    && getCvvNumberValue(cvvNumberDelegate).isNotEmpty()
        )
        // Expiry date is entered as MMYY
        val month = if (getExpDateValue(expDateDelegate).length == 4)
            // Only a four-character value is split: "0827" gives month 8, while a three-character
            // value or non-digits such as "ab27" give 0.
            getExpDateValue(expDateDelegate).substring(
                0,
                2
            ).toIntOrNull() ?: 0 else 0

        // The year is the last two characters as typed, so "0827" yields 27.
        val year = if (getExpDateValue(expDateDelegate).length == 4)
            getExpDateValue(expDateDelegate).substring(
                2
            ).toIntOrNull() ?: 0 else 0

        if (getIsValidValue(isValidDelegate)) {
            setIsLoadingValue(isLoadingDelegate, true)
            // The holder name is not part of the card parameters; it reaches the callback instead.
            stripe.createPaymentMethod(
                PaymentMethodCreateParams.create(
                    PaymentMethodCreateParams.Card(
                        number = getCardNumberValue(cardNumberDelegate),
                        expiryMonth = month,
                        expiryYear = year,
                        cvc = getCvvNumberValue(cvvNumberDelegate),
                    )
                ),
                callback =
                AddPaymentCardSaveCard(
                    context,
                    isLoadingDelegate,
                    loggedInUser,
                    baseViewModel,
                    cardHolderNameDelegate = cardHolderNameDelegate,
                    isCallSaveCardApiDelegate = isCallSaveCardApiDelegate
                )
            )
        }
    }
}
