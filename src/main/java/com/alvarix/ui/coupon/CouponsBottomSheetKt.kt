/*
 * Shows a modal bottom sheet that lists vouchers for either a restaurant order or a dine-in order,
 * lets the user pick one or type a code, asks for confirmation and then applies the code through
 * BaseViewModel, reporting the result back to the caller. CouponsBottomSheet keeps all of its UI
 * state in remembered variables. A LaunchedEffect starts the list request, and two flags,
 * callVoucherListApi and callApplyVoucherApi, gate when the view-model result flows are read
 * during recomposition; each flag is cleared once its result reaches SUCCESS or ERROR.
 * CouponsItems draws one ticket-shaped card and passes its clicks back to the sheet, which records
 * the chosen voucher and opens the confirmation dialog. KnowMoreVoucherDialog shows a voucher's
 * code and full message, and fromDineIn decides which pair of view-model calls and flows is used
 * both to load and to apply.
 */
package com.alvarix.ui.coupon

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.RestaurantVoucher
import com.alvarix.ui.checkout.ApplyVoucherConfirmationDialog
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.DashedHorizontalLine
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.online_basket.CartViewModel
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.FredokaNormalFont
import com.alvarix.ui.theme.FredokaRegularFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.format
import com.alvarix.utils.getDeliveryDate
import com.alvarix.utils.showCustomToast

/**
 * onDialogDismiss is called with the returned voucher and true only when an apply call succeeds
 * with non-null data, and onDismiss then closes the sheet. cartViewModel may be null, in which
 * case the promo call receives a null date passed through getDeliveryDate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CouponsBottomSheet(
    modifier: Modifier = Modifier,
    orderType: String,
    restaurantId: String,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    baseViewModel: BaseViewModel,
    onDismiss: () -> Unit = {},
    fromDineIn: Boolean = false,
    cartViewModel: CartViewModel? = viewModel(),
    onDialogDismiss: (RestaurantVoucher, Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Starts as true so the spinner shows from the first frame until the list flow reports SUCCESS
    // or ERROR.
    var showLoader by remember {
        mutableStateOf(true)
    }
    // Set only when a completed load leaves the list empty or the load fails; it switches the body
    // from the list to the empty illustration.
    var showEmptyUi by remember {
        mutableStateOf(false)
    }
    // A snapshot state list, so the LazyColumn recomposes when items are added. It is filled by
    // appending while callVoucherListApi is true, which happens only once per load.
    val voucherList = remember {
        mutableStateListOf<RestaurantVoucher>()
    }
    var callVoucherListApi by remember {
        mutableStateOf(false)
    }
    // Works with title and message. The know-more dialog opens only when this is true and title is
    // not blank.
    var showDialog by remember {
        mutableStateOf(false)
    }
    var title by remember {
        mutableStateOf("")
    }
    var message by remember {
        mutableStateOf("")
    }

    // True while an apply request is in flight. It turns the apply button of the card that equals
    // appliedVoucher into a small spinner.
    var showApiLoader by remember {
        mutableStateOf(false)
    }
    var callApplyVoucherApi by remember {
        mutableStateOf(false)
    }
    // Opened by a card's apply-now click and by the Apply text next to the code field.
    var showCouponConfirmationDialog by remember {
        mutableStateOf(false)
    }
    var promoCode by remember {
        mutableStateOf("")
    }
    // The last voucher card clicked. Its code is used when the typed promo code is blank, and it
    // is compared with == to decide which card shows the loader.
    var appliedVoucher by remember {
        mutableStateOf<RestaurantVoucher?>(null)
    }

    // collectAsState turns each view-model flow into state, so a new emission recomposes the sheet
    // and re-runs the status checks below.
    val allOffers by baseViewModel.allOffers.collectAsState()
    val dineInVouchers by baseViewModel.getDineInVouchers.collectAsState()
    // fromDineIn picks between the dine-in apply flow and the promo-code flow. Both start as null,
    // which the result block treats as no answer yet.
    val applyResult by
        if (fromDineIn) baseViewModel.applyDineInVouchers.collectAsState(initial = null) else baseViewModel.applyPromoCode.collectAsState(initial = null)
    // Keyed on Unit, so it runs once while the sheet stays in composition. It sends the list
    // request first and then opens the gate that reads the list result.
    LaunchedEffect(Unit){
        if (fromDineIn) baseViewModel.getDineInVouchers()
        else baseViewModel.callGetAllOffer(restaurantId = restaurantId)
        callVoucherListApi = true
    }

    // An empty title keeps the dialog hidden even when showDialog is true. Dismissing it clears
    // all three values so the next know-more click starts fresh.
    if (showDialog && !title.toNonNullString().equals("")) {
        KnowMoreVoucherDialog(
            modifier,
            onDismiss = {
                showDialog = false
                title = ""
                message = ""
            },
            message = message,
            title = title,
        )
    }
    // The third argument closes the dialog. The trailing lambda runs on confirm and starts the
    // apply request.
    if (showCouponConfirmationDialog)
        ApplyVoucherConfirmationDialog(modifier,
            "If you redeem a voucher, any existing offers will be removed",
            "Redeem Voucher",
            { showCouponConfirmationDialog = false }) {
                // Both flags are set before the request is sent, so the loader is visible and the
                // result block is armed by the time the flow emits.
                showApiLoader = true
                callApplyVoucherApi = true

                // a typed promo code takes precedence over the selected voucher
                val code = if (!promoCode.toNonNullString().equals("")) promoCode
                else appliedVoucher?.voucher_code.toNonNullString()

                // Dine-in sends only the code. Other orders also send the restaurant id, the order
                // type and a delivery date built from the cart's firstDate.
                if (fromDineIn)
                    baseViewModel.applyDineInVoucher(
                        code
                    )
                else {
                    val date = cartViewModel?.firstDate?.value
                    baseViewModel.callApplyPromoApi(
                        restaurant_id = restaurantId,
                        code,
                        orderType,
                        date.getDeliveryDate().toNonNullString()
                    )
                }
            }

    // response status: 1 = loading, 2 = success, 3 = error
    if (callApplyVoucherApi && applyResult != null) {
        // LOADING and any other status fall through to the empty branch, so the flags stay set and
        // the spinner keeps showing until SUCCESS or ERROR arrives.
        when (applyResult?.status) {
            ApiStatus.SUCCESS -> {
                callApplyVoucherApi = false
                showApiLoader = false
                // A success with null data clears the loader but neither calls onDialogDismiss nor
                // closes the sheet.
                if (applyResult?.data != null) {
                    onDialogDismiss(applyResult?.data!!, true)
                    onDismiss()
                }
            }

            ApiStatus.ERROR -> {
                callApplyVoucherApi = false
                showApiLoader = false
                // The toast runs during composition, and clearing callApplyVoucherApi first keeps
                // it from repeating on the next recomposition.
                LocalContext.current.showCustomToast(applyResult?.message.toString())
            }

            else -> {}
        }
    }

    // List results are handled inline during composition, once per emission, for as long as the
    // gate is open.
    if (callVoucherListApi) {
        if (fromDineIn) {
            // A null value means the flow has not emitted yet, so nothing changes and showLoader
            // keeps the spinner up.
            if (dineInVouchers != null) {
                when (dineInVouchers!!.status) {
                    ApiStatus.LOADING -> {
                        showLoader = true
                    }

                    ApiStatus.SUCCESS -> {
                        if (dineInVouchers!!.data != null) {
                            // The returned vouchers are appended to the existing list. When data
                            // is null, nothing is added and showEmptyUi stays false, so an empty
                            // list area is shown instead of the empty illustration.
                            voucherList.addAll(dineInVouchers!!.data!!)
                            if (voucherList.size == 0) {
                                showEmptyUi = true
                            }
                        }
                        showLoader = false
                        callVoucherListApi = false
                    }

                    ApiStatus.ERROR -> {
                        LocalContext.current.showCustomToast(dineInVouchers?.message.toString())
                        showLoader = false
                        showEmptyUi = true
                        callVoucherListApi = false
                    }
                }
            }
        } else {
            if (allOffers != null) {
                when (allOffers!!.status) {
                    ApiStatus.LOADING -> {
                        showLoader = true
                    }

                    // User vouchers are added before restaurant vouchers. For example, 2 user
                    // vouchers and 3 restaurant vouchers give 5 cards with the user ones first,
                    // and the empty UI appears only when both lists are null or empty.
                    ApiStatus.SUCCESS -> {
                        if (allOffers!!.data != null) {
                            if (allOffers!!.data?.user_vouchers != null) {
                                if (allOffers!!.data?.user_vouchers!!.size > 0) {
                                    voucherList.addAll(allOffers!!.data?.user_vouchers!!)
                                }
                            }
                            if (allOffers!!.data?.restaurant_vouchers != null) {
                                if (allOffers!!.data?.restaurant_vouchers!!.size > 0) {
                                    voucherList.addAll(allOffers!!.data?.restaurant_vouchers!!)
                                }
                            }
                            if (voucherList.size == 0) {
                                showEmptyUi = true
                            }
                        }
                        showLoader = false
                        callVoucherListApi = false
                    }

                    ApiStatus.ERROR -> {
                        // The failure is shown as a toast, and the empty illustration replaces the
                        // list.
                        LocalContext.current.showCustomToast(allOffers?.message.toString())
                        showLoader = false
                        showEmptyUi = true
                        callVoucherListApi = false
                    }
                }
            }
        }
    }

    // The container is transparent and has no drag handle, so the white rounded column below gives
    // the sheet its visible shape. The scrim is 50% black, and a swipe or outside tap calls
    // onDismiss.
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tranparent,
        modifier = Modifier,
        dragHandle = null,
        scrimColor = Color.Black.copy(alpha = 0.5f),
    ) {
        // Bottom alignment plus navigation-bar and IME padding keep the promo field at the bottom
        // of the sheet and above the keyboard while typing.
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .navigationBarsPadding()
                .imePadding()
                .background(Tranparent),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The caller's modifier is reused here and on most children below, so anything it
            // carries is applied to each of them.
            Column(
                modifier.background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            ) {
                // The header's back action closes the sheet without applying anything.
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(horizontal = 10.dp),
                    title = stringResource(id = R.string.available_coupons),
                    textAlign = TextAlign.Center,
                    showTralingIcon = true,
                    showCloseIcon = false,
                    onBackClick = { onDismiss() },
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = FredokaRegularFont,
                )

                // The body has three states, checked in order: spinner while loading, then the
                // empty illustration, then the voucher list.
                if(showLoader){
                    Box(modifier = modifier.fillMaxSize()){
                        Box(modifier = modifier.fillMaxSize()) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(40.dp)
                                    .align(Alignment.Center),
                                color = PrimaryColor,
                                strokeWidth = 4.dp,
                                trackColor = MaterialTheme.colorScheme.surfaceVariant
                            )
                        }
                    }
                }else{
                    if(showEmptyUi){
                        // weight(1f) makes the empty state and the list fill the remaining height
                        // of the column, which keeps the promo card pinned below them.
                        Box(
                            modifier = modifier
                                .background(White)
                                .fillMaxWidth()
                                .weight(1f),
                            contentAlignment = Alignment.Center
                        ){
                            Column {
                                Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_shape),
                                        contentDescription = null,
                                        modifier = modifier.size(200.dp)
                                    )
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_favourite_empty),
                                        contentDescription = null,
                                        modifier = modifier.align(Alignment.BottomCenter)
                                    )
                                }
                                CommonTextViewSize16(
                                    modifier = modifier
                                        .alpha(0.5f)
                                        .padding(50.dp),
                                    text = "Seems like you don't have any voucher yet.",
                                    fontWeight = FontWeight(600),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }else{
                        LazyColumn(
                            modifier = modifier
                                .background(OffWhite)
                                .padding(top = 8.dp)
                                .weight(1f)
                        ){
                            // Items are keyed by position. Only the card equal to appliedVoucher
                            // shows a spinner, and only while showApiLoader is true.
                            items(voucherList) { voucher ->
                                CouponsItems(
                                    showLoader = showApiLoader && appliedVoucher == voucher,
                                    voucher = voucher,
                                    onItemClick = {
                                        appliedVoucher = it
                                        showCouponConfirmationDialog = true
                                    },
                                    knowMoreClick = { code, voucherMessage ->
                                        title = code
                                        message = voucherMessage
                                        showDialog = true
                                    }
                                )
                            }
                        }
                    }
                }

                // The promo-code row is shown in every state, including while the list is loading
                // or empty.
                Card(
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier =
                        modifier
                            .fillMaxWidth()
                            .padding(10.dp)) {
                        OutlinedTextField(
                            value = promoCode,
                            onValueChange = { promoCode = it },
                            modifier = Modifier.weight(1f),
                            singleLine = true
                        )
                        // Apply opens the same confirmation dialog without changing
                        // appliedVoucher. The code to send is resolved only when the user
                        // confirms.
                        Text(
                            text = "Apply",
                            color = PrimaryColor,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .clickable { showCouponConfirmationDialog = true }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one voucher as a fixed-height ticket and raises two events: apply (onItemClick) and know
 * more (knowMoreClick). showLoader swaps the apply text for a spinner.
 */
@Composable
fun CouponsItems(showLoader: Boolean, voucher: RestaurantVoucher, onItemClick: (RestaurantVoucher) -> Unit, knowMoreClick: ((String, String) -> Unit), modifier: Modifier = Modifier) {
    // Builds the headline from offer_mode. A percentage value goes through format(), a price value
    // is shown raw after MyApp.currencySymbol, and any other mode gives an empty headline.
    val offerText = when (voucher.offer_mode) {
        "percentage" -> "FLAT ${voucher.offer_value.format()}% OFF"
        "free_delivery" -> "FREE DELIVERY"
        "price" -> "FLAT ${MyApp.currencySymbol}${voucher.offer_value} OFF"
        else -> ""
    }
    // The card is a fixed 180dp tall, with the ticket image stretched by FillBounds to fill it
    // behind the text column.
    Box(
        modifier = modifier
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .background(Tranparent)
            .height(180.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_ticket),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier
                .background(Tranparent)
                .align(Alignment.Center)
        ) {
            CommonTextViewSize24(
                modifier = modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                text = offerText,
                fontSize = 20.sp,
                fontWeight = FontWeight(700),
                color = PrimaryColor,
                fontFamily = GilroyNormalFont
            )
            CommonTextViewSize16(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                text = voucher.voucher_code.toNonNullString(),
                fontWeight = FontWeight(600),
                fontFamily = GilroyNormalFont
            )

            Row(
                modifier = modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The message is cut to two lines with an ellipsis. The know-more link shows it in
                // full in a dialog.
                Text(
                    text = voucher.voucher_message.toNonNullString(),
                    modifier = Modifier.weight(1f),
                    fontSize = 14.sp,
                    fontFamily = GilroyNormalFont,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                CommonTextViewSize14(
                    modifier =
                    modifier.clickable {
                        // Passes the code and message, which the sheet uses as the dialog's title
                        // and body.
                        knowMoreClick(
                            voucher.voucher_code.toNonNullString(), voucher.voucher_message.toNonNullString()
                        )
                    },
                    text = stringResource(id = R.string.know_more),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    color = Black,
                    textDecoration = TextDecoration.Underline
                )
            }
            DashedHorizontalLine(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
            // While this voucher is being applied, the spinner replaces the apply text, so the
            // card offers no apply click until the request finishes.
            if (showLoader)
                CircularProgressIndicator(
                    modifier = modifier
                        .size(20.dp)
                        .align(Alignment.CenterHorizontally),
                    color = PrimaryColor,
                    strokeWidth = 4.dp,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant
                )
            else
                CommonTextViewSize16(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable(interactionSource = null, indication = null) { onItemClick(voucher) },
                    text = stringResource(id = R.string.apply_now),
                    fontWeight = FontWeight(700),
                    color = PrimaryColor,
                    fontFamily = FredokaNormalFont
                )
        }

    }

}

/**
 * Shows a centered dialog with an optional title, a message and one button that calls onDismiss.
 * The same modifier is applied to the column, the title, the message and the button.
 */
@Composable
fun KnowMoreVoucherDialog(
    modifier: Modifier =Modifier,
    message: String,
    title: String,
    buttonText: String = "Okay",
    onDismiss: () -> Unit,
) {
    // A back press or an outside tap calls onDismiss, just like the button.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier
                .fillMaxWidth()
                .background(White, RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty title drops the heading, leaving only the message and the button.
            if (!title.toNonNullString().equals(""))
                CommonTextViewSize24(
                    modifier = modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
                    text = title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight(700),
                    color = PrimaryColor,
                    textAlign = TextAlign.Center,
                    fontFamily = GilroyNormalFont
                )
            CommonTextViewSize14(
                modifier = modifier.padding(bottom = 30.dp),
                text = message,
                fontWeight = FontWeight(600),
                fontFamily = GilroyNormalFont,
                textAlign = TextAlign.Center
            )

            AppThemeButton(
                onClick = { onDismiss() },
                text = buttonText, modifier =
                modifier.align(Alignment.CenterHorizontally),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp)
            )
        }
    }

}
