/*
 * Builds the checkout screen for the basket in CartViewModel and sends the order. Preferences
 * supply the restaurant, user and currency, and BaseViewModel runs the server calls. Their answers
 * come back as LiveData or a StateFlow, which an effect or a dialog watches. Remembered flags
 * decide which sheet or dialog is composed, and the totals are recomputed from that state on each
 * recomposition. A card order goes through the card list, a payment intent and Stripe's payment
 * launcher before the order is posted; other methods post it at once.
 */
package com.alvarix.ui.checkout

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.AddressModel
import com.alvarix.ui.my_addresses.AddAddressDialog
import com.alvarix.model.PaymentMethod
import com.alvarix.model.RestaurantVoucher
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.coupon.CouponsBottomSheet
import com.alvarix.ui.online_basket.CartViewModel
import com.alvarix.ui.online_basket.cartLines
import com.alvarix.ui.payment.PaymentScreen
import com.alvarix.ui.payment.StripeCardListDialog
import com.alvarix.ui.payment.rememberPaymentLauncher
import com.alvarix.ui.credit.CreatePaymentIntent
import com.alvarix.ui.common_widget.toNonNullString
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.format
import com.alvarix.ui.common_widget.tip
import com.alvarix.ui.theme.grey
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import com.alvarix.utils.formatMili
import com.alvarix.model.TimeSlot
import com.alvarix.ui.time_slots.TimeSlotsDialog
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The checkout (CARTCHECKOUT) of the basket that [viewModel] holds: the delivery address or collection, a voucher,
 * a note, the payment method and the order's totals; placing the order empties the basket and opens its receipt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CartCheckout(
    navController: NavController?,
    baseViewModel: BaseViewModel,
    viewModel: CartViewModel,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val myPreferences = MyApp.ourInstance.myPreferences
    val currency = myPreferences.currencySymbol()
    val restaurant = myPreferences.orderRestaurant
    val user = myPreferences.loggedInUser
    // This is read on every recomposition. Only the exact string "delivery" counts as delivery;
    // any other order type is treated as collection.
    val isDelivery = viewModel.orderType.value == "delivery"
    // selectedAddress is the address the order uses. pendingAddress holds a tapped address until
    // the server confirms that the restaurant delivers there.
    var selectedAddress by remember { mutableStateOf<AddressModel?>(null) }
    var pendingAddress by remember { mutableStateOf<AddressModel?>(null) }
    var showAddAddress by remember { mutableStateOf(false) }
    var appliedVoucher by remember { mutableStateOf<RestaurantVoucher?>(null) }
    val showCouponSheet = remember { mutableStateOf(false) }
    var showInstructionDialog by remember { mutableStateOf(false) }
    var orderInstruction by remember { mutableStateOf("") }
    var showPaymentSheet by remember { mutableStateOf(false) }
    var paymentMethod by remember { mutableStateOf<PaymentMethod?>(null) }
    var showCards by remember { mutableStateOf(false) }
    var card by remember { mutableStateOf<PaymentMethod?>(null) }
    // This flag blocks repeated taps on Place order. It is also the gate that composes the answer
    // watcher below.
    var callPlaceOrderApi by remember { mutableStateOf(false) }
    var showTimeSlots by remember { mutableStateOf(false) }
    var selectedTip by remember { mutableStateOf(tip.first()) }
    var otherTip by remember { mutableStateOf("") }
    var selectedSlot by remember { mutableStateOf<TimeSlot?>(null) }
    // skipPartiallyExpanded makes the coupon sheet open fully, with no half-height stop.
    val couponSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The Unit key runs this once each time the screen enters composition. Saved addresses are
    // fetched only for delivery, but the checkout message is fetched for both order types.
    LaunchedEffect(Unit) {
        if (isDelivery) baseViewModel.callFetchAddressApi(viewModel.res_id.value.toString(), user?.id.toString())
        baseViewModel.getCheckoutMessage(viewModel.res_id.value.toString(), viewModel.orderType.value)
    }
    val checkoutMessage by baseViewModel.checkoutMessage.observeAsState(null)
    // The saved addresses; the add-address sheet checks a new one through getCheckOutAddressApi.
    val addresses by baseViewModel.getAddressList.collectAsState()
    // A chosen address is taken once the server says that the restaurant delivers there.
    val deliverable by baseViewModel.deliervableAddress.observeAsState(null)
    // Null and loading answers return early, so the model is cleared only after a success or an
    // error. Clearing it means a later answer for another address is seen as new. For example, if
    // A is selected and B then fails, A stays selected and a toast shows.
    LaunchedEffect(deliverable) {
        when (deliverable?.status) {
            ApiStatus.SUCCESS -> selectedAddress = pendingAddress
            ApiStatus.ERROR -> context.showCustomToast(deliverable?.message.toString())
            else -> return@LaunchedEffect
        }
        // This clears the stored answer, so a SUCCESS or ERROR that is already handled does not
        // run again.
        baseViewModel.clearDeliverableAddressModel()
    }

    val subTotal = viewModel.cartSubtotal.value
    // The delivery charge is a string in the restaurant data. If it cannot be parsed, or the order
    // is a collection, the charge is 0.
    val deliveryCharge = if (isDelivery) restaurant?.delivery_charge?.toFloatOrNull() ?: 0f else 0f
    val discount = appliedVoucher?.voucher_amount ?: 0f
    // An "Other" tip comes from the text field. Text that is not a number gives 0, and a negative
    // number is raised to 0.
    val tipAmount = if (selectedTip.type == "Other") otherTip.toFloatOrNull()?.coerceAtLeast(0f) ?: 0f else selectedTip.tipAmount
    // Example: sub-total 20, delivery "2.50", voucher 5 and an Other tip of "abc" give 20 + 2.5 -
    // 5 + 0 = 17.5.
    val total = subTotal + deliveryCharge - discount + tipAmount

    // placeOrder keeps its last answer until the next one comes: that one is not this order's.
    var earlierAnswer by remember { mutableStateOf(baseViewModel.placeOrder.value) }
    fun placeOrder() {
        // The current answer is saved just before the new request. The watcher then ignores that
        // exact object and acts only on a new answer.
        earlierAnswer = baseViewModel.placeOrder.value
        // For a collection, address_id is empty. delivery_time is empty when no slot is chosen or
        // the slot's time is "Asap". carts and free_items are sent as JSON strings.
        baseViewModel.callPlaceOrder(
            hashMapOf(
                "customer_id" to user?.id.toString(),
                "restaurant_id" to viewModel.res_id.value.toString(),
                "order_type" to viewModel.orderType.value,
                "address_id" to selectedAddress?.id?.toString().orEmpty(),
                "voucher_code" to appliedVoucher?.voucher_code.orEmpty(),
                "delivery_date" to selectedSlot?.date.orEmpty(),
                "delivery_time" to selectedSlot?.time?.takeIf { it != "Asap" }.orEmpty(),
                "order_description" to orderInstruction,
                "tip" to tipAmount.toString(),
                "payment_method" to paymentMethod?.type.orEmpty(),
                "carts" to Gson().toJson(cartLines(viewModel.cartItems)),
                "free_items" to Gson().toJson(viewModel.freeItems.map { mapOf("name" to it.name, "quantity" to it.quantity) }),
            ),
        )
        // The flag is set after the request is made. Setting it composes the watcher block that
        // handles the answer.
        callPlaceOrderApi = true
    }
    // Only a completed card payment goes on to post the order. A cancel or a failure shows a toast
    // and leaves the basket as it is.
    val paymentLauncher = rememberPaymentLauncher { result ->
        when (result) {
            is PaymentResult.Completed -> placeOrder()
            is PaymentResult.Canceled -> context.showCustomToast("Payment Canceled, Please retry")
            is PaymentResult.Failed -> context.showCustomToast("Card authentication failed, Please retry")
        }
    }

    Column(Modifier.fillMaxSize().background(white)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController?.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            CommonTextViewSize16(text = "Checkout", fontFamily = GilroySemiFont)
        }
        // weight(1f) lets the body scroll in the space left over, so the Place order button stays
        // fixed at the bottom.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            CommonTextViewSize16(text = restaurant?.restaurant_name.orEmpty(), fontFamily = GilroySemiFont)
            CommonTextViewSize14(text = if (isDelivery) "Delivery" else "Collection")
            ((checkoutMessage?.data as? Map<*, *>)?.get("message") as? String)?.takeIf { it.isNotBlank() }?.let { CommonTextViewSize14(text = it) }
            if (isDelivery) {
                CommonTextViewSize16(modifier = Modifier.padding(top = 12.dp), text = "Delivery address", fontFamily = GilroySemiFont)
                val list = addresses?.data.orEmpty()
                // The empty notice appears only after an answer has arrived that is not loading,
                // so it does not flash while the list loads.
                if (addresses != null && addresses?.status != ApiStatus.LOADING && list.isEmpty()) CommonTextViewSize14(text = "No saved address")
                // Tapping a row or its radio button only starts the delivery check. The radio
                // follows selectedAddress, so it moves only after the check succeeds.
                list.forEach { address ->
                    val choose = {
                        pendingAddress = address
                        baseViewModel.getDeliverableAddress(address.id.toString(), user?.id.toString(), viewModel.res_id.value.toString())
                    }
                    Row(Modifier.fillMaxWidth().clickable(onClick = choose), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = selectedAddress?.id == address.id, onClick = choose)
                        // Blank parts are left out. For example, flatNo "", address "High St" and
                        // zipcode "AB1" show as "High St, AB1".
                        CommonTextViewSize14(text = listOf(address.flatNo, address.address, address.zipcode).filter { it.isNotBlank() }.joinToString(", "))
                    }
                }
                CommonTextViewSize14(modifier = Modifier.clickable { showAddAddress = true }.padding(vertical = 8.dp), text = "Add New Address", color = PrimaryColor)
            }
            // Each tap asks for today's slots, with the date formatted as yyyy-MM-dd, before the
            // dialog flag is set.
            CheckoutRow(if (isDelivery) "Delivery time" else "Collection time", selectedSlot?.name ?: "Choose a time") {
                baseViewModel.getTimeSlots(viewModel.res_id.value.toString(), System.currentTimeMillis().formatMili("yyyy-MM-dd"))
                showTimeSlots = true
            }
            CheckoutRow("Voucher", appliedVoucher?.voucher_code ?: "Apply a voucher") { showCouponSheet.value = true }
            CheckoutRow("Note", orderInstruction.ifEmpty { "Add a note for the restaurant" }) { showInstructionDialog = true }
            // These type strings match the options passed to PaymentScreen and the "stripe" check
            // on the Place order button.
            CheckoutRow("Payment", when (paymentMethod?.type) { "cash" -> "Cash"; "wallet" -> "Wallet credit"; "stripe" -> "Card"; else -> "Choose a payment method" }) { showPaymentSheet = true }
            CommonTextViewSize16(text = "Tip", fontFamily = GilroySemiFont)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tips are matched by their type string, not by object identity.
                tip.forEach { t ->
                    Box(Modifier.background(if (selectedTip.type == t.type) PrimaryColor else grey, RoundedCornerShape(20.dp)).clickable { selectedTip = t }.padding(horizontal = 12.dp, vertical = 8.dp)) {
                        CommonTextViewSize14(text = t.type, color = white)
                    }
                }
            }
            if (selectedTip.type == "Other") OutlinedTextField(value = otherTip, onValueChange = { otherTip = it }, label = { Text("Tip amount") }, singleLine = true)
            Column(Modifier.padding(vertical = 12.dp)) {
                Line("Sub-total", currency + subTotal.format())
                if (isDelivery) Line("Delivery charge", currency + deliveryCharge.format())
                // The discount line shows only for a voucher amount above 0. Free items show as,
                // for example, "2 x Cola, 1 x Fries".
                if (discount > 0f) Line("Discount", "-" + currency + discount.format())
                if (viewModel.freeItems.isNotEmpty()) Line("Free", viewModel.freeItems.joinToString { "${it.quantity} x ${it.name}" })
                if (tipAmount > 0f) Line("Tip", currency + tipAmount.format())
                Line("Total", currency + total.format())
            }
        }
        Box(
            Modifier.fillMaxWidth().padding(16.dp).background(PrimaryColor, RoundedCornerShape(40.dp)).clickable {
                // The checks run in this order. An order already being sent ignores the tap. A
                // delivery with no address only shows a toast. With no payment method, the tap
                // opens the payment sheet. Cash and wallet orders are posted directly.
                when {
                    callPlaceOrderApi -> {}
                    isDelivery && selectedAddress == null -> context.showCustomToast("Choose a delivery address")
                    paymentMethod == null -> showPaymentSheet = true
                    // A card is paid first: the saved-card sheet, the payment intent and Stripe's confirm.
                    paymentMethod?.type == "stripe" -> showCards = true
                    else -> placeOrder()
                }
            }.padding(14.dp),
            contentAlignment = Alignment.Center,
        ) { CommonTextViewSize16(text = "Place order", color = white, fontFamily = GilroySemiFont) }
    }


    // This block is composed only while the flag is true, so clearing the flag removes the watcher
    // and its effect.
    if (callPlaceOrderApi) {
        val placeOrder by baseViewModel.placeOrder.observeAsState(null)
        LaunchedEffect(placeOrder) {
            // The comparison is by identity: the answer saved before the request is skipped, and
            // any newer object is handled.
            if (placeOrder === earlierAnswer) return@LaunchedEffect
            when (placeOrder?.status) {
                ApiStatus.SUCCESS -> {
                    // The order id is read as a Number, so a JSON number such as 12.0 becomes 12.
                    val orderId = ((placeOrder?.data as? Map<*, *>)?.get("order_id") as? Number)?.toInt()
                    myPreferences.lastOrderId = orderId?.toString()
                    // The local cart table is cleared off the main thread, before any Compose
                    // state changes.
                    withContext(Dispatchers.IO) { MyApp.appdataBase()?.cartDao()?.nukeTable() }
                    // The work moves back to the main thread for the state writes, the broadcast
                    // and the navigation.
                    withContext(Dispatchers.Main) {
                    // Cleared only now: this effect leaves the composition with the flag.
                    callPlaceOrderApi = false
                    viewModel.cartItems.clear()
                    viewModel.freeItems.clear()
                    // The "CART_COUNT" broadcast goes out after the lists are cleared, so any
                    // receiver sees the emptied basket.
                    LocalBroadcastManager.getInstance(MyApp.context).sendBroadcast(Intent("CART_COUNT"))
                    // popUpTo HOMEPAGE removes the checkout from the back stack, so pressing back
                    // on the receipt returns to the home page.
                    navController?.navigate(NavigationItem.RECEIPT.route + "/$orderId") {
                        popUpTo(NavigationItem.HOMEPAGE.route)
                    }
                    }
                }
                ApiStatus.ERROR -> {
                    // Clearing the flag lets the button send the order again.
                    callPlaceOrderApi = false
                    context.showCustomToast(placeOrder?.message.toString())
                }
                else -> {}
            }
        }
    }
    if (showCards) {
        // A card picked here is stored in card, and storing it starts the payment intent below.
        StripeCardListDialog(baseViewModel = baseViewModel, onDismiss = { showCards = false }, selectedID = 0, amount = total.format(), onUpdate = { card = it })
    }
    // CreatePaymentIntent stays composed while a card is set. Its callback clears card first, so
    // each pick creates one intent. The confirmation result then arrives in paymentLauncher.
    card?.let { chosen ->
        CreatePaymentIntent(baseViewModel, chosen, total.format(), restaurantId = viewModel.res_id.value.toString()) { response, _ ->
            card = null
            if (response != null) {
                paymentLauncher.confirm(
                    ConfirmPaymentIntentParams.createWithPaymentMethodId(chosen.stripe_token_id.toNonNullString(), response.payment_intent_id.toNonNullString())
                )
            } else context.showCustomToast("Payment Canceled, Please retry")
        }
    }
    if (showCouponSheet.value) {
        // The voucher handed back on dismiss becomes appliedVoucher, which changes the discount
        // and the total.
        CouponsBottomSheet(
            orderType = viewModel.orderType.value, restaurantId = viewModel.res_id.value.toString(), sheetState = couponSheetState,
            baseViewModel = baseViewModel, onDismiss = CouponSheetOpener(scope, couponSheetState, showCouponSheet),
            cartViewModel = viewModel, onDialogDismiss = { voucher, _ -> appliedVoucher = voucher },
        )
    }
    if (showTimeSlots) {
        val slots by baseViewModel.timeSlots.observeAsState(null)
        // The dialog is composed only when the latest time-slot answer is SUCCESS and has data.
        slots?.data?.takeIf { slots?.status == ApiStatus.SUCCESS }?.let {
            TimeSlotsDialog(onDismiss = { showTimeSlots = false }, timeSlots = it, selectedSlots = selectedSlot, onDialogResult = { slot -> selectedSlot = slot })
        }
    }
    if (showAddAddress) {
        // An address returned from this dialog is selected directly, without the deliverable check
        // used for list taps. The list is then fetched again.
        AddAddressDialog(onDismiss = { showAddAddress = false }, restaurantId = viewModel.res_id.value.toString(),
            onDismissResult = {
                it?.let { selectedAddress = it }
                baseViewModel.callFetchAddressApi(viewModel.res_id.value.toString(), user?.id.toString())
            }, baseViewModel = baseViewModel)
    }
    if (showInstructionDialog) {
        // Only the note is kept; the second value passed back is ignored.
        OrderInstructionDialog(onDismiss = { showInstructionDialog = false }, orderInstruction = orderInstruction, onNoteChange = { note, _ -> orderInstruction = note })
    }
    if (showPaymentSheet) {
        // Each option is a pair of a label and a type string. The chosen method's type later
        // decides how Place order behaves.
        PaymentScreen(model = null, isPaymentEnabled = true, method = paymentMethod, onDismiss = { showPaymentSheet = false }, onSelect = { paymentMethod = it },
            options = listOf("Cash" to "cash", "Wallet credit" to "wallet", "Card" to "stripe"))
    }
}

@Composable
private fun CheckoutRow(title: String, value: String, onClick: () -> Unit) {
    // The whole row is clickable, not only its text.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp)) {
        CommonTextViewSize16(text = title, fontFamily = GilroySemiFont)
        CommonTextViewSize14(text = value)
    }
}

@Composable
private fun Line(label: String, value: String) {
    // The label takes all free width through weight(1f), which pushes the value to the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        CommonTextViewSize14(modifier = Modifier.weight(1f), text = label)
        CommonTextViewSize14(text = value)
    }
}

/** Clears the coupon sheet's flag once its hiding ends, however it ends. */
fun couponSheetDismissHandler(showCouponSheet: MutableState<Boolean>): (Throwable?) -> Unit = { showCouponSheet.value = false }
