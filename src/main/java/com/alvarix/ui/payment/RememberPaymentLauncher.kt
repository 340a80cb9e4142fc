package com.alvarix.ui.payment

import androidx.compose.runtime.Composable
import com.alvarix.base.MyApp
import com.alvarix.utils.getStripePublishKey
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult

/** Stripe's PaymentLauncher for the site's publishable key; each confirm's result goes to onResult. */
@Composable
fun rememberPaymentLauncher(onResult: (PaymentResult) -> Unit): PaymentLauncher =
    PaymentLauncher.rememberLauncher(
        publishableKey = MyApp.ourInstance.myPreferences.getStripePublishKey(),
        callback = onResult,
    )
