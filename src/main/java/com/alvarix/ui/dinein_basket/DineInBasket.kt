/*
 * Shows the dine-in checkout for the items stored in preferences. The user can change quantities,
 * add a note, pick a voucher or a payment method, and then place the order. On every recomposition
 * the cart, tip and charge lists are refilled from their sources and the subtotal is derived from
 * the cart. A LaunchedEffect works out the service fee from app settings, and the grand total is
 * then summed. createOrder builds an Order, stores it in orderModel and calls
 * baseViewModel.placeDineOrderApi. Setting callPlaceOrderApi makes the screen observe the result;
 * on success the returned items go back into preferences and navigateToMenuPage opens the menu
 * screen with the restaurant and order encoded in the route.
 */
package com.alvarix.ui.dinein_basket

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getStatus
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.DineInMenus
import com.alvarix.model.Order
import com.alvarix.model.OrderItem
import com.alvarix.model.OrderPayment
import com.alvarix.model.PaymentMethod
import com.alvarix.model.CartCharges
import com.alvarix.model.TipModel
import com.alvarix.utils.ApiStatus
import com.alvarix.ui.coupon.CouponsBottomSheet
import androidx.compose.foundation.lazy.itemsIndexed
import com.alvarix.model.RestaurantVoucher
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.checkout.OrderInstructionDialog
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.cartCharges as getCartCharges
import com.alvarix.ui.common_widget.tip as getTip
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.dinein_menu.DineInMenuViewModel
import com.alvarix.ui.payment.PaymentScreen
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.getCurrentUTCTime
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * restModel, selectedOrderItem and oldOrderModelString arrive as JSON strings and are decoded with
 * Gson on every composition. An empty string, or a null oldOrderModelString, gives a null model
 * without a parse. isOrderCreated and the shown rows do not come from these arguments: the rows
 * come from myPreferences.selectedOrderItemList.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DineInBasket(
    baseViewModel: BaseViewModel = viewModel(),
    viewModel: DineInMenuViewModel,
    selectedOrderItem: String,
    restModel: String,
    isOrderCreated: Boolean? = false,
    navController: NavController? = null,
    oldOrderModelString: String? = null,
    modifier: Modifier = Modifier,
) {
    // The app singleton supplies the preferences that hold the basket between screens, and it also
    // supplies the settings lookups used below.
    val myApp = MyApp.ourInstance
    val myPreferences = myApp.myPreferences
    // Only uiState.createdOrder is read from this state, and only to decide whether the Place
    // Order button is shown.
    val uiState by viewModel.uiState.collectAsState()
    Log.d("TAG", "Basket:SelectedOrder: "+Gson().toJson(myPreferences.selectedOrderItemList))

    // The anonymous TypeToken subclass keeps the generic List<OrderItem> type at runtime, so Gson
    // builds OrderItem objects instead of untyped maps.
    val orderItems:List<OrderItem>?=if(selectedOrderItem.isEmpty()) null else Gson().fromJson(selectedOrderItem,object : TypeToken<List<OrderItem>>(){}.type)
    val restaurant:DienInRestaurantModel?=if(restModel.isEmpty()) null else Gson().fromJson(restModel,object : TypeToken<DienInRestaurantModel?>(){}.type)

    // When an earlier order is passed in, it seeds orderModel. A new payment then carries that
    // order's id, and its total_paid is counted against the grand total.
    val oldOrderModel :Order?=if(oldOrderModelString.isNullOrEmpty()) null else Gson().fromJson(oldOrderModelString,object : TypeToken<Order?>(){}.type)
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_menu))

    // Only cartItems is filled in this function; orderItemList is remembered but never filled or
    // read.
    val orderItemList = remember {mutableStateListOf<OrderItem>()}
    val cartItems = remember {mutableStateListOf<OrderItem>()}
    // The cart is cleared and refilled from preferences on every composition, so it always mirrors
    // the stored basket. Because remember keeps the same list object, the derivedStateOf below
    // keeps observing it.
    cartItems.clear()

    cartItems.addAll(myPreferences.selectedOrderItemList)

    // The value passes through three stages: the order passed in, then the order built in
    // createOrder, then the server's reply on success.
    var orderModel by remember {mutableStateOf<Order?>(oldOrderModel)}
    var isLoading by remember {mutableStateOf(false)}
    // While true, the block further down observes the place-order LiveData and keeps the loader
    // on.
    var callPlaceOrderApi by remember {mutableStateOf(false)}
    var navigateToMenuPage by remember {mutableStateOf(false)}
    var showCouponSheet by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    var promoCode by remember { mutableStateOf("") }
    var addTip by remember { mutableStateOf("") }
    var isTipError by remember { mutableStateOf(false) }
    var showOrderNoteDialog by remember { mutableStateOf(false) }
    var skipPayment by remember {mutableStateOf(false)}
    val listOfTip = remember {mutableStateListOf<TipModel>()}
    // The tip and charge lists are refilled from the shared lists on each composition, in the same
    // way as the cart.
    listOfTip.clear()
    listOfTip.addAll(getTip)

    val cartCharges = remember {mutableStateListOf<CartCharges>()}
    cartCharges.clear()
    cartCharges.addAll(getCartCharges)

    var showOrderPlaceLoader by remember {mutableStateOf(false)}
    var showPaymentDialog by remember {mutableStateOf(false)}
    var instructionsText by remember { mutableStateOf("") }
    // Money values are Floats and are shown without formatting, so 9 appears as "9.0".
    var cartSubtotal by remember { mutableFloatStateOf(0f) }
    var cartGratuity by remember { mutableFloatStateOf(0f) }
    var cartServiceFee by remember { mutableFloatStateOf(0f) }
    var cartDiscount by remember { mutableFloatStateOf(0f) }
    var cartCharity by remember { mutableFloatStateOf(0f) }
    var voucherApplied by remember {mutableStateOf(false)}
    var isVoucherLoading by remember {mutableStateOf(false)}
    var validVoucher by remember {mutableStateOf(false)}
    var checkApplyVoucher by remember {mutableStateOf(false)}
    var isPromoError by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var showCouponConfirmationDialog by remember { mutableStateOf(false) }
    var appliedVoucher by remember {mutableStateOf<RestaurantVoucher?>(null)}
    var selectedPayment by remember {mutableStateOf<PaymentMethod?>(null)}
    var cartGrandTotal by remember { mutableFloatStateOf(0f) }
    val currency = myPreferences.currencySymbol()
    // Each setting is looked up once and kept by remember, so a setting that changes later is not
    // seen until this screen leaves composition.
    var serviceChargeEnableSetting by remember { mutableStateOf(myApp.findSetting("is_service_charge"))}
    var serviceChargeSetting by remember {mutableStateOf(myApp.findSetting("service_charge"))}
    var serviceChargeOptionSetting by remember {mutableStateOf(myApp.findSetting("service_charge_type_option"))}
    val serviceChargeTypeSetting by remember {mutableStateOf(myApp.findSetting("service_charge_type"))}
    var orderCompleteModeSetting by remember {mutableStateOf(myApp.findSetting("order_complete_mode"))}

    // Payment settings are looked up by display name. Their disabled field is later compared with
    // the exact string "false".
    var cashPayment by remember { mutableStateOf(myApp.findPaymentSetting("Cash"))}
    var cardPayment by remember { mutableStateOf(myApp.findPaymentSetting("Credit Card Manual"))}
    var voucherPayment by remember { mutableStateOf(myApp.findPaymentSetting("Voucher"))}
    var gratuitySettings by remember { mutableStateOf(myApp.findSetting("gratuity"))}
    // Auto mode starts on. The effect below switches it off only when the service charge is
    // enabled and the option setting is "manual"; it is never switched back on.
    var serviceChargeAutoMode by remember { mutableStateOf(true) }
    var serviceChargeEnabled by remember { mutableStateOf(false) }
    var showPayBtn by remember { mutableStateOf(false) }
    var showPaymentOptions by remember { mutableStateOf(false) }
    var showVoucherOption by remember { mutableStateOf(false) }
    var selectedMenu by remember { mutableStateOf(DineInMenus()) }

    // Builds one OrderPayment and a full Order from the current state, then sends it. Nothing is
    // built unless a payment method is chosen, a voucher is applied or payment was skipped. Any
    // exception inside is caught, so the screen stays up.
    fun createOrder() {
        try {
            // The flag is flipped rather than set to true. While callPlaceOrderApi is true, the
            // observer block forces it to true again.
            showOrderPlaceLoader = !showOrderPlaceLoader
            // && binds tighter than ||, so this reads: selectedPayment set, or (voucherApplied and
            // appliedVoucher set), or skipPayment.
            if (selectedPayment != null || voucherApplied && appliedVoucher != null || skipPayment) {
                val paymentsList = ArrayList<OrderPayment>()
                // true when this payment settles the whole order
                var noWaitingTile = false
                val orderPayment = OrderPayment().apply {
                    orderId = orderModel?.id.toNonNullString()
                    // An applied voucher takes priority over a selected payment method, so the
                    // voucher branch is chosen even when both are set.
                    if (voucherApplied) {
                        paymentMethodId = "5"
                        // Kotlin's toString on a null id gives the string "null"; unlike the other
                        // branch, there is no fallback to the logged-in user here.
                        updaterId = MyApp.ourInstance.eposCustomer?.id.toString()
                        // This pays the voucher amount when it is less than what is still owed,
                        // otherwise the unpaid remainder. With a total of 30 and a voucher of 20
                        // it pays 20. With a total of 15, a voucher of 20 and 0 already paid it
                        // pays 15.
                        amount =
                            if (cartGrandTotal - (orderModel?.total_paid ?: 0f) > appliedVoucher?.voucher_amount!!)
                                appliedVoucher?.voucher_amount.toString()
                            else {
                                (cartGrandTotal - (orderModel?.total_paid ?: 0f)).toString()
                            }

                        // The payment settles the order only when the voucher covers all that is
                        // still owed. This picks "Order Paid" over "Part Payment Received" below.
                        if (appliedVoucher?.voucher_amount!! >= cartGrandTotal - (orderModel?.total_paid ?: 0f)) {
                            noWaitingTile = true
                        }
                        paymentMethodName = "Voucher"
                        voucherId = appliedVoucher?.id.toString()
                        voucherCode = appliedVoucher?.voucher_code.toString()

                    } else {
                        // Uses the EPOS customer's id when present, otherwise the logged-in user's
                        // id.
                        updaterId =
                            MyApp.ourInstance.eposCustomer?.id?.toString() ?: myPreferences.getLoggedInUser()?.id.toString()
                        // The payment covers the whole unpaid remainder. With a total of 40 and 15
                        // already paid, the amount is "25.0".
                        amount =
                            (cartGrandTotal - (orderModel?.total_paid ?: 0f)).toString()
                        // On the skip path no method id or name is set, and noWaitingTile stays
                        // false.
                        if (selectedPayment != null && !skipPayment) {
                            // The method type is compared with "stripe" ignoring case. Any other
                            // type, including null, takes the second value in both this expression
                            // and the next.
                            paymentMethodId =
                                if (selectedPayment?.type.equals(
                                        "stripe",
                                        true
                                    )
                                ) "2" else "1"
                            paymentMethodName =
                                if (selectedPayment?.type.equals(
                                        "stripe",
                                        true
                                    )
                                ) "Credit Card Manual" else "Cash"
                            noWaitingTile = true
                        }
                    }
                }
                paymentsList.add(orderPayment)
                val order: Order = Order().apply {
                    // Epoch seconds, business id and user id are joined with no separator. For
                    // example, seconds 100, business 7 and user 3 give "10073". A missing id
                    // appears as "null".
                    unique_id = "${
                        (System.currentTimeMillis() / 1000)
                    }${myPreferences.businessModel?.id}${myPreferences.getLoggedInUser()?.id}"
                    id = orderModel?.id.toNonNullString()
                    customer = restaurant?.eposCustomer
                    customer_id = restaurant?.eposCustomer?.id.toString()
                    table_id = restaurant?.table?.id.toString()
                    order_type_id = "1"
                    order_type = "Dine in"
                    // A missing table or guest count becomes the string "null".
                    no_guest = restaurant?.table?.totalGuest.toString()
                    updater_id = myApp.eposCustomer?.id?.toString() ?: myPreferences.getLoggedInUser()?.id.toString()

                    // The status depends on which path was taken. A voucher path uses
                    // noWaitingTile to choose between part-paid and paid. A chosen method marks
                    // the order paid. The skip path falls through to "Order Taken".
                    if (voucherApplied) {

                        order_status_id = "7"
                        order_status = if (!noWaitingTile) "Part Payment Received" else "Order Paid"
                    } else if (selectedPayment != null) {
                        order_status_id = "4"
                        order_status = "Order Paid"
                    } else {
                        order_status_id = "2"
                        order_status = "Order Taken"
                    }
                    // A new list holds a snapshot of the cart at this moment. Later edits to
                    // cartItems do not change the order being sent.
                    order_items = ArrayList()
                    order_items!!.addAll(cartItems)
                    // Payments are attached only when payment was not skipped. total_paid adds
                    // this payment to what was already paid: 10 paid plus an amount of "20.0"
                    // gives 30.
                    if (!skipPayment && paymentsList.size > 0) {
                        order_payments!!.addAll(paymentsList)
                        total_paid =
                            (orderModel?.total_paid
                                ?: 0f) + orderPayment.amount.toNonNullString().toFloat()
                    } else {
                        // When payment is skipped, the earlier paid amount carries over unchanged.
                        total_paid = orderModel?.total_paid ?: 0f
                    }
                    // The three timestamps use the same UTC pattern with six fraction digits and a
                    // literal Z. Each call reads the clock separately.
                    created_at = getCurrentUTCTime("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
                    updated_at = getCurrentUTCTime("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
                    delivery_date = getCurrentUTCTime("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
                    sub_total = cartSubtotal
                    total = cartGrandTotal
                }

                // orderModel is updated before the request, so the navigation route and any later
                // payment see this order even before the server replies.
                orderModel = order

                // The flag is set before the request is made, so the next composition starts
                // observing the result.
                callPlaceOrderApi = true
                // This throws when restaurant or its table is null. The catch below prints the
                // stack trace, clears the loader and the request flag, and shows a message.
                baseViewModel.placeDineOrderApi(myPreferences.businessModel?.id.toString(),order,restaurant?.table!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showOrderPlaceLoader = false
            callPlaceOrderApi = false
            MyApp.context.showCustomToast("Something went wrong!")
        }
    }

    // Keeps validVoucher and voucherApplied equal, and picks a message for the current
    // appliedVoucher. Only when shouldToast is true is the message shown. A valid voucher then
    // places the order at once, so the silent call in the LaunchedEffect never places an order.
    fun validateVoucher(shouldToast: Boolean = false) {
        val validationError = if (appliedVoucher != null) {
            // The voucher's order type must be "1", the same value the built order uses for
            // order_type_id. Since the comparison is against a non-null "1", a null type is
            // rejected.
            if (!appliedVoucher?.order_type_id.equals("1", true)) {
                validVoucher = false
                voucherApplied = false
                "Promo code is not application for dine in orders"
            } else if (appliedVoucher?.minimum_value!! > cartSubtotal) {
                validVoucher = false
                voucherApplied = false
                "Minimum order value is ${currency}${appliedVoucher?.minimum_value}"
            } else {
                validVoucher = true
                voucherApplied = true
                "Promo code applied!"
            }
        } else {
            // With no voucher chosen, both flags are cleared and the message is empty, so nothing
            // is shown.
            voucherApplied = false
            validVoucher = false
            ""
        }
        // An empty message, which occurs only when no voucher is chosen, suppresses both the toast
        // and the order.
        if(shouldToast && validationError.toNonNullString() != "")
        {
            MyApp.context.showCustomToast(validationError)
            if (appliedVoucher!=null && voucherApplied && validVoucher) {
                createOrder()
            }
        }
    }

    // The effect restarts whenever any key changes. Several keys are values it writes itself, such
    // as serviceChargeEnabled, showPayBtn and cartServiceFee. A write can therefore restart it
    // once more, and on that run the same inputs give the same values, so the values settle.
    LaunchedEffect(
        serviceChargeEnableSetting,
        serviceChargeEnabled,
        serviceChargeOptionSetting,
        serviceChargeAutoMode,
        showPayBtn,
        cashPayment,
        cardPayment,
        showVoucherOption,
        voucherPayment,
        serviceChargeSetting,
        cartServiceFee,
        serviceChargeTypeSetting,
        cartSubtotal
    ) {
        // The voucher is checked again whenever the subtotal or another key changes.
        validateVoucher()
        // The charge counts as enabled when the setting is "true" or "1", ignoring case. Once set,
        // it is not reset here.
        if(serviceChargeEnableSetting?.value.equals("true",true) || serviceChargeEnableSetting?.value.equals("1",true))
            serviceChargeEnabled = true

        if(serviceChargeEnabled && serviceChargeOptionSetting?.value?.equals("manual",true) == true)
            serviceChargeAutoMode = false

        // The pay flag is true only when both the cash and card settings exist and their disabled
        // field is exactly "false"; a missing setting gives false. Nothing in this function reads
        // it.
        showPayBtn =
            if(cashPayment?.disabled.equals("false") && cardPayment?.disabled.equals("false")) true
            else false
        // The voucher row below appears only when the voucher payment setting's disabled field is
        // exactly "false".
        showVoucherOption = voucherPayment?.disabled.equals("false")


        if(serviceChargeEnabled) {
            // In auto mode the setting's value is parsed as a Float; a non-numeric value throws
            // NumberFormatException inside the effect.
            if(serviceChargeAutoMode && serviceChargeSetting!=null) {
                val gratuityPercent = serviceChargeSetting?.value!!.toFloat()
                var gratuityAmount = 0f

                // The type "flat", ignoring case, uses the value as a fixed amount: "2" gives 2.0.
                // Any other type treats it as a percentage: a subtotal of 50 at 10 gives 5.0. A
                // percentage of zero or less leaves the fee at 0.
                if (serviceChargeTypeSetting?.value.equals("flat", true)) {
                    gratuityAmount =  gratuityPercent
                } else {
                    if(gratuityPercent > 0f) {
                        gratuityAmount =  (cartSubtotal * gratuityPercent) / 100
                    }
                }
                cartServiceFee = gratuityAmount
            }
        } else {
            // When the charge is disabled the fee is cleared. In manual mode the fee is left as it
            // was.
            cartServiceFee = 0f
        }
    }

    // A blank note from the dialog is ignored, so the text entered earlier is kept.
    if (showOrderNoteDialog) {
        OrderInstructionDialog(onDismiss = {
            showOrderNoteDialog = false
        }, orderInstruction = instructionsText, onNoteChange = { note, _instruction ->
            if (note.toNonNullString() != "") {
                instructionsText = note
            }
        })
    }

    if(navigateToMenuPage)
    {
        // Uri.encode escapes slashes and other reserved characters in the JSON, so each model
        // stays one route segment.
        val encodedRestaurantJson = Uri.encode(Gson().toJson(restaurant))
        val encodedOrderModel = Uri.encode(Gson().toJson(orderModel))
        // popUpTo with inclusive removes the home destination and everything above it from the
        // back stack. The builder lambda runs during the navigate call, which resets the flag so
        // navigation is not repeated on the next composition.
        navController?.navigate(NavigationItem.DineInMenuScreen.route+"/"+encodedRestaurantJson+"/"+encodedOrderModel){
            popUpTo(NavigationItem.HOMEPAGE.route) { inclusive = true }
            navigateToMenuPage = false
        }
    }

    if(callPlaceOrderApi)
    {
        // observeAsState subscribes only while this branch is composed. Clearing callPlaceOrderApi
        // ends the observation.
        showOrderPlaceLoader = true
        val placeOrderApi by baseViewModel.placeDineOrderApi.observeAsState(null)
        // No result yet and loading do nothing here. Success handles the result, error the failure.
        when (placeOrderApi?.status) {
            null -> {

            }

            ApiStatus.LOADING -> {

            }

            ApiStatus.SUCCESS -> {
                Log.e("placeOrderApi", "stauts " + getStatus(placeOrderApi?.status ?: 0))

                // The server's reply replaces the locally built order. A null reply leaves
                // orderModel null and skips the basket refresh, but the screen still navigates.
                orderModel = placeOrderApi?.data as Order?

                if (orderModel != null && !orderModel?.order_items.isNullOrEmpty())
                {
                    // The stored basket is replaced by the items the server returned. Each item is
                    // stamped with the current time in milliseconds before it is saved.
                    myPreferences.clearSavedOrderItem()

                    for (i in 0 until orderModel!!.order_items!!.size) {
                        val item = orderModel!!.order_items!![i]
                        item.unique_id = System.currentTimeMillis().toString()
                        myPreferences.addOrderItem(item)
                    }
                }
                showOrderPlaceLoader = false
                callPlaceOrderApi = false
                // The flags are cleared first. The navigation block above then runs on the next
                // composition.
                navigateToMenuPage = true
            }

            ApiStatus.ERROR -> {
                showOrderPlaceLoader = false
                callPlaceOrderApi = false
                // LocalContext is readable here because this branch runs inside composition.
                // createOrder uses MyApp.context because it runs from callbacks.
                LocalContext.current.showCustomToast("Something went wrong!")
            }
        }

    }


    if (showCouponSheet) {
        // Choosing a voucher validates it with the toast on. A valid voucher therefore places the
        // order as soon as the sheet reports it.
        CouponsBottomSheet(orderType = "1", restaurantId = myPreferences.businessModel?.id.toString(), sheetState = sheetState,
            baseViewModel = baseViewModel, onDismiss = { showCouponSheet = false }, fromDineIn = true, cartViewModel = null,
            onDialogDismiss = { voucher, _ ->
                appliedVoucher = voucher
                validateVoucher(true)
            })
    }

    if(showPaymentDialog)
    {
        // Selecting a method only stores it; the user must press Place Order again. Skipping
        // clears the method and places the order at once with status "Order Taken".
        PaymentScreen(model=restaurant,isPaymentEnabled =true,method = selectedPayment, onDismiss = { showPaymentDialog = false }, onSelect = { payment_method ->
            selectedPayment = payment_method
        }, onSkipPayment = {
            selectedPayment = null
            skipPayment = true
            createOrder()
        })
    }


    // Derived from cartItems, so their refill above recomposes nothing unless the sum changes. A
    // null or non-numeric price throws. A missing quantity or multiplier counts as 1. A price of
    // "4.50" with quantity 2 gives 9.0.
    cartSubtotal = remember { derivedStateOf { cartItems.sumOf {
        (it.menu_item?.price!!.toFloat() * (it.quantity ?: 1) * (it.multiplier ?: 1)).toDouble()
    }.toFloat() } }.value
    // The grand total is recomputed on every composition. In this function only the subtotal and
    // service fee change from 0, so a subtotal of 20 with a fee of 2 gives 22.0.
    cartGrandTotal = cartSubtotal + cartServiceFee + cartGratuity + cartCharity - cartDiscount

    Box(modifier = modifier.fillMaxSize().background(offWhite)) {
        Column {
            Card(
                modifier = modifier.fillMaxWidth(),
                shape = RoundedCornerShape(0.dp),
                colors = CardDefaults.cardColors(containerColor = white),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    modifier.padding(horizontal = 8.dp),
                    title = "Checkout",
                    onBackClick = { navController?.popBackStack() }
                )
            }
            Column(modifier = modifier.fillMaxSize()) {
                // weight(1f) lets the list take the space above the button card, so the button
                // stays at the bottom.
                LazyColumn(modifier = modifier.weight(1f)) {
                    // The index passed to changeQuantity is the row's position at composition
                    // time, and each change rewrites the whole stored list.
                    itemsIndexed(cartItems) { index, item ->
                        // A change is stored first and the shown list refilled from the store, so the rows,
                        // the totals and the order all read the same items; a line at 0 is dropped.
                        fun changeQuantity(by: Int) {
                            myPreferences.saveSelectOrderItem(cartItems.mapIndexed { i, it -> if (i == index) it.copy(quantity = it.quantity + by) else it }.filter { it.quantity > 0 })
                            cartItems.clear()
                            cartItems.addAll(myPreferences.selectedOrderItemList)
                        }
                        DineInCartItems(item = item, onAddItemClick = { changeQuantity(1) }, onRemoveItemClick = { changeQuantity(-1) })
                    }
                    item {
                        Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                            // Tapping opens the note dialog. The text shown is the note, or a
                            // placeholder when the note is empty.
                            CommonTextViewSize16(
                                modifier.fillMaxWidth().clickable { showOrderNoteDialog = true }.padding(vertical = 10.dp),
                                instructionsText.ifEmpty { "Order Note" },
                                16.sp
                            )
                            if (showVoucherOption) {
                                CommonTextViewSize16(
                                    modifier.fillMaxWidth().clickable {
                                        // When a voucher is already chosen, tapping validates it
                                        // again with the toast, which can place the order.
                                        // Otherwise the coupon sheet opens.
                                        if (appliedVoucher != null) validateVoucher(true) else showCouponSheet = true
                                    }.padding(vertical = 10.dp),
                                    if (voucherApplied && validVoucher) appliedVoucher?.voucher_code.toNonNullString() else "Apply Voucher",
                                    16.sp
                                )
                            }
                            // The four totals are shown as raw Float strings after the currency
                            // symbol.
                            CommonTextViewSize16(modifier, "Sub Total $currency$cartSubtotal", 16.sp)
                            CommonTextViewSize16(modifier, "Service Fee $currency$cartServiceFee", 16.sp)
                            CommonTextViewSize16(modifier, "Discount $currency$cartDiscount", 16.sp)
                            CommonTextViewSize16(modifier, "Grand Total $currency$cartGrandTotal", 16.sp)
                        }
                    }
                }
                // The button is hidden only when the created order's total_paid equals the grand
                // total exactly, as a Float comparison. While createdOrder is null it is always
                // shown.
                if (uiState.createdOrder == null || (uiState.createdOrder != null && uiState.createdOrder?.total_paid != cartGrandTotal)) {
                    Card(
                        colors = CardDefaults.cardColors(containerColor = white),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                        Row(
                            modifier = modifier
                                .align(Alignment.CenterHorizontally)
                                .fillMaxWidth()
                                .padding(horizontal = 30.dp, vertical = 20.dp)
                                .background(primaryColor, RoundedCornerShape(40.dp))
                                .clip(RoundedCornerShape(40.dp))
                                .debounceClickable(500L, !showOrderPlaceLoader) {
                                    // With a chosen method or a valid voucher, the order is placed
                                    // straight away and any earlier skip is cleared. Otherwise the
                                    // payment dialog opens first.
                                    if (selectedPayment != null || (appliedVoucher != null && voucherApplied && validVoucher)) {
                                        skipPayment = false
                                        createOrder()
                                    } else {
                                        showPaymentDialog = true
                                    }
                                }
                                .padding(horizontal = 20.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // While loading, a spinner replaces the label, and an empty text view
                            // keeps the button's height.
                            if (showOrderPlaceLoader) {
                                CircularProgressIndicator(
                                    modifier = modifier.size(20.dp),
                                    color = Color.White,
                                    strokeWidth = 4.dp,
                                    trackColor = MaterialTheme.colorScheme.surfaceVariant
                                )
                                CommonTextViewSize16(
                                    modifier.padding(vertical = 14.dp),
                                    "",
                                    18.sp,
                                    color = white,
                                    fontFamily = gilroySemiFont
                                )
                            } else {
                                // The weight applies only here, so the label fills the row and is
                                // centred by the Row's arrangement.
                                CommonTextViewSize16(
                                    modifier.weight(1f).padding(vertical = 14.dp),
                                    "Place Order",
                                    18.sp,
                                    color = white,
                                    fontFamily = gilroySemiFont
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
