/*
 * A credit top-up screen in Jetpack Compose: the user picks a preset or typed amount, chooses a
 * payment method in a dialog, pays through Stripe, and sees the wallet history below. Boolean
 * flags in CreditScreen chain three request composables. Picking a method sets callCreatePayment,
 * and CreatePaymentIntent asks the view model for an intent that the payment launcher confirms. A
 * completed payment sets callAddFund, and AddFund's answer sets getTransactionCall, which makes
 * GeTransactionHistory refill the list. Each request composable sends its call when it enters
 * composition and answers through a callback once BaseViewModel's flow moves on. The caller clears
 * its flag in that callback, which drops the composable so that a later flag can run it again.
 */
package com.alvarix.ui.credit

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import com.alvarix.ui.wallet.AddCardBottomSheet
import com.alvarix.utils.ApiStatus
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PaymentIntentResponce
import com.alvarix.model.PaymentMethod
import com.alvarix.model.WalletHistory
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithBackAndSearchSButton
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.payment.rememberPaymentLauncher
import com.alvarix.ui.theme.White
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.format
import com.alvarix.utils.formatTimestampZulu
import com.alvarix.utils.showCustomToast
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.payments.paymentlauncher.PaymentResult

@Composable
fun AddFund(baseViewModel: BaseViewModel, amount: String, onResponse: () -> Unit) {
    // Reading the collected state's value makes this composable recompose whenever the view
    // model's flow emits.
    val addFund = baseViewModel.addFund.collectAsState().value
    // An earlier answer still held by the view model is not this request's answer.
    val earlier = remember { addFund }
    val myPref = MyApp.ourInstance.myPreferences
    // With the Unit key this runs once each time AddFund enters composition. If no user is logged
    // in, the safe call gives null and toString turns it into the text "null".
    LaunchedEffect(Unit) {
        baseViewModel.callAddFund(
            userId = myPref.getLoggedInUser()?.id.toString(), amount
        )
    }
    // The identity check passes only for a state object emitted after the first composition. For
    // example, a SUCCESS left over from an earlier top-up is the remembered object, so it does not
    // end this request at once. SUCCESS and ERROR call the same callback, so the caller cannot
    // tell them apart. LOADING and null wait.
    if (addFund !== earlier) when (addFund?.status) {
        ApiStatus.SUCCESS -> {
            onResponse.invoke()
        }

        ApiStatus.ERROR -> {
            onResponse.invoke()
        }

        ApiStatus.LOADING -> {

        }

        null -> {}
    }

}

@Composable
fun CreatePaymentIntent(
    baseViewModel: BaseViewModel,
    paymentMethod: PaymentMethod,
    amount: String,
    orderId: String? = "",
    restaurantId: String? = "",
    bookingId: String? = "",
    onResponse: (PaymentIntentResponce?, Boolean) -> Unit,
) {
    val paymentIntent = baseViewModel.paymentIntent.collectAsState().value
    // An earlier intent still held by the view model is not this request's answer.
    val earlier = remember { paymentIntent }
    val myPref = MyApp.ourInstance.myPreferences
    // The parameters are read once, when the effect starts, so later changes to amount or the
    // method during the request are not sent.
    LaunchedEffect(Unit) {
        val stripeTokenId = paymentMethod.stripe_token_id.toNonNullString()
        val customerId = paymentMethod.stripe_customer_id.toNonNullString()
        val userId = myPref.getLoggedInUser()?.id.toString()
        // The payment type is fixed and is not taken from the caller.
        val paymentType = "connect"
        val orderId = orderId.toNonNullString()
        val restaurantId = restaurantId.toNonNullString()

        // bookingId, orderId and restaurantId are turned into non-null strings.
        baseViewModel.callCreatePaymentIntent(
            orderID = orderId,
            restaurant_id = restaurantId,
            user_id = userId,
            stripeToken = stripeTokenId,
            stripe_customer = customerId,
            payment_type = paymentType,
            amount = amount,
            booking_id = bookingId.toNonNullString()
        )
    }
    // The same identity gate as in AddFund applies. SUCCESS passes the data cast to
    // PaymentIntentResponce with true, and ERROR passes null with false.
    if (paymentIntent !== earlier) when (paymentIntent?.status) {
        ApiStatus.SUCCESS -> {
            onResponse.invoke(paymentIntent.data as PaymentIntentResponce?, true)
        }

        ApiStatus.ERROR -> {
            onResponse.invoke(null, false)
        }

        ApiStatus.LOADING -> {

        }

        null -> {}
    }
}

@OptIn(ExperimentalFoundationApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun CreditScreen(modifier: Modifier = Modifier, baseViewModel: BaseViewModel, navController: NavController) {
    val myPref = MyApp.ourInstance.myPreferences

    val walletHistoryList = remember { mutableStateListOf<WalletHistory>() }
    val list = remember { mutableStateListOf<String>() }
    // Index into list, from 0 to 3, of the chosen amount button. Index 3 is "Other", which shows
    // the text field.
    var isSelect by remember { mutableIntStateOf(0) }
    // The amount text that both CreatePaymentIntent and AddFund send. It is empty until a button
    // is tapped.
    val selectedItem = remember { mutableStateOf("") }
    var showDialog by remember { mutableStateOf(false) }
    var addTip by remember { mutableStateOf("") }
    var callCreatePayment by remember { mutableStateOf(false) }
    var getTransactionCall by remember { mutableStateOf(true) }
    var callAddFund by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Starts from the method saved in preferences and is replaced by whatever the dialog returns.
    var selectedPaymentMethod by remember { mutableStateOf(myPref.getPaymentMethod()) }
    var confirmPaymentParams by remember { mutableStateOf<ConfirmPaymentIntentParams?>(null) }

    // Preset top-up amounts, rebuilt on every composition
    list.clear()
    // The order matters because isSelect indexes this list and the text field checks
    // list[isSelect] against "Other".
    list.add("10")
    list.add("20")
    list.add("50")
    list.add("Other")

    var showAddCard by remember { mutableStateOf(false) }
    if (showAddCard) AddCardBottomSheet(baseViewModel = baseViewModel, onDismiss = { showAddCard = false })
    if (showDialog) {
        // Choosing a method stores it and starts intent creation with the current selectedItem.
        // Dismissing only hides the dialog.
        SelectPaymentDialog(
            model = baseViewModel,
            onSelectPayment = {
                selectedPaymentMethod = it
                callCreatePayment = true
            },
            onDismiss = {
                showDialog = false
            })
    }
    // Only a Completed result sets callAddFund, so the wallet is credited after Stripe confirms
    // and not after a cancel or a failure, which only show a toast.
    val paymentLauncher = rememberPaymentLauncher { paymentResult ->
        when (paymentResult) {
            is PaymentResult.Completed -> {
                Log.e("TAG", "handlePaymentResult: $paymentResult")
                context.showCustomToast("Payment successful")
                callAddFund = true
            }

            is PaymentResult.Canceled -> {
                Log.e("TAG", "handlePaymentCancel: $paymentResult")
                context.showCustomToast("Payment Canceled, Please retry")
            }

            is PaymentResult.Failed -> {
                context.showCustomToast("Card authentication failed, Please retry")
                Log.e("TAG", "handlePaymentFaile: $paymentResult")
            }
        }
    }
    if (callAddFund) {
        // Sends selectedItem as it is at this point. The callback clears its own flag and sets
        // getTransactionCall, so the history reloads after every answer.
        AddFund(baseViewModel = baseViewModel, selectedItem.value, onResponse = {
            callAddFund = false
            getTransactionCall = true
        })
    }

    if (callCreatePayment) {
        // The non-null assertion requires that a payment method is present before
        // callCreatePayment is set.
        CreatePaymentIntent(baseViewModel = baseViewModel,
            selectedPaymentMethod!!,
            selectedItem.value,
            onResponse = { response: PaymentIntentResponce?, isSuccess: Boolean ->
                if (response != null) {
                    // The payment method id comes from stripe_token_id and the client secret from
                    // the response's payment_intent_id field.
                    confirmPaymentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                        paymentMethodId = selectedPaymentMethod?.stripe_token_id!!,
                        clientSecret = response.payment_intent_id.toNonNullString()
                    )
                    // callCreatePayment is cleared whatever the response, which removes
                    // CreatePaymentIntent so that the next selection runs its effect again.
                    paymentLauncher.confirm(confirmPaymentParams!!)
                }
                callCreatePayment = false
            })
    }

    // Starts true so the history loads on first composition. The flag is cleared when any
    // response arrives. On error the list is emptied.
    if (getTransactionCall) {
        GeTransactionHistory(baseViewModel = baseViewModel, onResponse = {
            walletHistoryList.clear()
            if (it != null) {
                walletHistoryList.addAll(it)
            }
            getTransactionCall = false
        })
    }

    Scaffold(
        topBar = {
            Box(
                modifier = modifier.padding(horizontal = 20.dp),
            ) {
                HeaderViewWithBackAndSearchSButton(
                    title = "Credits", showSearch = false, onbackButtonClicked = {
                        navController.popBackStack()
                    })
            }
        },
        containerColor = White,
    ) { paddingValues ->
        Column(
            modifier = modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(20.dp),
        ) {
            // Providing null for the overscroll configuration turns off the overscroll effect for
            // everything inside.
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                Row {
                    list.forEachIndexed { i, amount ->
                        Button(onClick = { isSelect = i; selectedItem.value = if (amount == "Other") addTip else amount }, enabled = isSelect != i || selectedItem.value.isEmpty()) {
                            Text(text = amount)
                        }
                    }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Button(onClick = {
                        showDialog = true
                    }) {
                        Text(text = "Add")
                    }
                    TextButton(onClick = { showAddCard = true }) { Text(text = "Add a card") }
                }
                // Each edit updates both addTip and selectedItem, so the amount sent always
                // matches the typed text.
                if (list[isSelect] == "Other") OutlinedTextField(value = addTip, onValueChange = { addTip = it; selectedItem.value = it }, label = { Text("Amount") })
                walletHistoryList.forEach {
                    RecentTransactionRow(modifier = Modifier, walletHistory = it
                    )
                }
            }
        }
    }

}

@Composable
fun GeTransactionHistory(
    baseViewModel: BaseViewModel,
    onResponse: (ArrayList<WalletHistory>?) -> Unit,
) {
    val getTransactionHistory = baseViewModel.getTransactionHistory.collectAsState().value

    val myPref = MyApp.ourInstance.myPreferences
    // An earlier answer still held by the view model is not this request's answer.
    var requested by remember { mutableStateOf(false) }
    // The flag is set only after callTransactionHistory returns, so nothing is reported before the
    // request has been issued.
    LaunchedEffect(Unit) {
        baseViewModel.callTransactionHistory(
            userId = myPref.getLoggedInUser()?.id.toString(), "1"
        )
        requested = true
    }

    // Unlike the identity check in AddFund, this gate passes whatever state the flow holds once
    // requested is true. SUCCESS passes the data cast to a list, and ERROR passes null.
    if (requested) when (getTransactionHistory?.status) {
        ApiStatus.SUCCESS -> {
            onResponse.invoke(getTransactionHistory.data as ArrayList<WalletHistory>?)
        }

        ApiStatus.ERROR -> {
            onResponse.invoke(null)
        }

        ApiStatus.LOADING -> {

        }

        null -> {}
    }

}

@Composable
fun RecentTransactionRow(modifier: Modifier = Modifier, walletHistory: WalletHistory) {
    val myPref = MyApp.ourInstance.myPreferences
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .border(
                1.dp,
                colorResource(R.color.black_1C1C1C).copy(alpha = 0.2f),
                RoundedCornerShape(16.dp)
            )
            .padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            // Falls back to "Credit added" when store_name is null or empty.
            val resName =
                if (walletHistory.store_name.isNullOrEmpty()) "Credit added" else walletHistory.store_name
                    .toNonNullString()
            CommonTextViewSize16(
                modifier = modifier.padding(bottom = 6.dp),
                text = resName,
                fontWeight = FontWeight(600)
            )

            CommonTextViewSize14(
                modifier = modifier
                    .alpha(0.5f)
                    .padding(bottom = 6.dp),
                text = walletHistory.transaction_details.toNonNullString().replace("ORD", "Order #"),
                fontWeight = FontWeight(600)
            )

            CommonTextViewSize14(
                modifier = modifier.alpha(0.5f),
                text = walletHistory.created.formatTimestampZulu("dd/MM/yyyy")
                    .toNonNullString(),
                fontWeight = FontWeight(500),
            )
        }
        // The match is case-insensitive. A null transaction_type fails the check and gets the
        // primary color tint.
        val color = if (walletHistory.transaction_type?.equals(
                "Credited",
                ignoreCase = true
            ) == true
        ) colorResource(R.color.light_blue_1DD8AD).copy(alpha = 0.2f)
        else colorResource(R.color.primary_color).copy(alpha = 0.2f)
        Button(
            onClick = {

            },
            colors = ButtonDefaults.buttonColors(containerColor = color),
            contentPadding = PaddingValues(10.dp)
        ) {
            // Same test as the color. For example, a "credited" entry with amount 10 shows "+",
            // then the currency symbol, a space and the formatted amount.
            val prefix = if (walletHistory.transaction_type?.equals(
                    "Credited",
                    ignoreCase = true
                ) == true
            ) "+" else "-"
            CommonTextViewSize16(
                text = prefix.plus(myPref.currencySymbol())
                    .plus(" ").plus(walletHistory.amount.format()), fontWeight = FontWeight(600)
            )
        }
    }

}
