package com.alvarix.ui.booking

import android.util.Patterns
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.booking_history.StoredReservation
import com.alvarix.ui.booking_history.fromAny
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.MultiWeightStyleText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.showCustomToast
import com.alvarix.utils.currencySymbol
import com.alvarix.model.PaymentMethod
import com.alvarix.ui.credit.CreatePaymentIntent
import com.alvarix.ui.payment.StripeCardListDialog
import com.alvarix.ui.payment.rememberPaymentLauncher
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.payments.paymentlauncher.PaymentResult

/**
 * The last page of the table booking: the chosen date and time (changeable through page 2 in
 * preview mode), the contact details, and Confirm, which books the table. A sent booking shows the
 * confirmation and leads to the reservations.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TableBookingPage3(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    navController: NavHostController? = null,
    baseViewModel: BaseViewModel = hiltViewModel(),
    restaurantId: String,
    restaurantName: String,
    guest: Int,
    days: Int = 1,
    name: String? = null,
    email: String? = null,
    phone: String? = null,
    pSelectedDate: String,
    selectTime: String,
    onDismiss: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val user = MyApp.ourInstance.myPreferences.loggedInUser
    // A rebooking passes the earlier contact details; otherwise the signed-in user's are offered.
    val customerName = remember { mutableStateOf(name ?: user?.first_name.toNonNullString()) }
    val customerEmail = remember { mutableStateOf(email ?: user?.username.toNonNullString()) }
    val customerPhone = remember { mutableStateOf(phone ?: user?.phone_number.toNonNullString()) }
    val instruction = remember { mutableStateOf("") }
    val selectedDate = remember { mutableStateOf(pSelectedDate) }
    // "category | time", as page 2 builds it.
    val selectedTime = remember { mutableStateOf(selectTime) }
    val showTimePage = remember { mutableStateOf(false) }
    val callBookApi = remember { mutableStateOf(false) }
    // bookTable posts no loading state, so the answer is the first value that differs from the one
    // held when Confirm was tapped.
    val lastAnswer = remember { mutableStateOf<Any?>(null) }
    val booked = remember { mutableStateOf<StoredReservation?>(null) }
    val bookTable by baseViewModel.bookTable.observeAsState()

    if (showTimePage.value) {
        TableBookingPage2(
            navController = navController,
            baseViewModel = baseViewModel,
            restaurantId = restaurantId,
            restaurantName = restaurantName,
            guest = guest,
            fromPreview = true,
            pSelectedDate = selectedDate.value,
            selectTime = selectedTime.value,
            onDismiss = { showTimePage.value = false },
            onTimeUpdate = { date, time ->
                selectedDate.value = date
                selectedTime.value = time
            }
        )
    }

    if (callBookApi.value && bookTable != null && bookTable !== lastAnswer.value) {
        callBookApi.value = false
        when (bookTable?.status) {
            ApiStatus.SUCCESS -> booked.value = fromAny(bookTable?.data, StoredReservation::class.java)
            else -> showCustomToast(context, bookTable?.message)
        }
    }

    // The deposit that a pending booking asks: a saved card, the stand-in's payment intent, Stripe's
    // confirm, then updateBooking.
    val showCards = remember { mutableStateOf(false) }
    val depositCard = remember { mutableStateOf<PaymentMethod?>(null) }
    val intentId = remember { mutableStateOf("") }
    val cardId = remember { mutableStateOf("") }
    val deposit = booked.value?.booking_amount ?: 0.0
    val paymentLauncher = rememberPaymentLauncher { result ->
        val reservation = booked.value
        if (result is PaymentResult.Completed && reservation != null) {
            baseViewModel.updateBooking(
                reservation.id.toString(), cardId.value, intentId.value, deposit.toString(), user?.id.toString(), restaurantId,
                customerName.value.trim(), reservation.guest_count.toString(), customerEmail.value.trim(), customerPhone.value.trim(),
                instruction.value.trim(), selectedDate.value, reservation.booking_time.toNonNullString()
            )
            booked.value = reservation.copy(status = "confirmed")
        } else showCustomToast(context, "Card authentication failed, Please retry")
    }
    if (showCards.value) {
        StripeCardListDialog(baseViewModel = baseViewModel, onDismiss = { showCards.value = false }, selectedID = 0,
            fromReservation = true, amount = deposit.toString(), onUpdate = { depositCard.value = it })
    }
    depositCard.value?.let { card ->
        CreatePaymentIntent(baseViewModel, card, deposit.toString(), restaurantId = restaurantId, bookingId = booked.value?.id.toString()) { response, _ ->
            depositCard.value = null
            if (response != null) {
                intentId.value = response.payment_intent_id.toNonNullString()
                cardId.value = card.id.toString()
                paymentLauncher.confirm(ConfirmPaymentIntentParams.createWithPaymentMethodId(card.stripe_token_id.toNonNullString(), intentId.value))
            }
        }
    }

    fun isValid(): Boolean {
        if (customerName.value.isBlank()) {
            showCustomToast(context, "Please enter your name")
            return false
        }
        if (customerEmail.value.isBlank()) {
            showCustomToast(context, "Please enter your email")
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(customerEmail.value.trim()).matches()) {
            showCustomToast(context, "Please enter a valid email")
            return false
        }
        if (customerPhone.value.isBlank()) {
            showCustomToast(context, "Please enter your phone number")
            return false
        }
        return true
    }

    ReserveTableSheet(modifier, sheetState, showBack = booked.value == null, onDismiss = onDismiss) {
        Column(
            modifier = modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            val reservation = booked.value
            if (reservation == null) {
                CommonTextViewSize16(text = restaurantName, fontWeight = FontWeight(600), color = MateBlack)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CommonTextViewSize14(
                        text = "$guest guests, ${selectedDate.value}, ${selectedTime.value.substringAfter(" | ")}",
                        color = MateBlack
                    )
                    CommonTextViewSize14(
                        modifier = Modifier.clickable { showTimePage.value = true },
                        text = "Change",
                        fontWeight = FontWeight(600),
                        color = PrimaryColor
                    )
                }
                CommonTextField(hint = "Name", value = customerName.value, singleLine = true) { customerName.value = it }
                CommonTextField(
                    hint = "Email",
                    value = customerEmail.value,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                ) { customerEmail.value = it }
                CommonTextField(
                    hint = "Phone number",
                    value = customerPhone.value,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                ) { customerPhone.value = it }
                CommonTextField(hint = "Special instructions (optional)", value = instruction.value) { instruction.value = it }
            } else {
                MultiWeightStyleText(restaurantName = restaurantName, noOfPerson = "${reservation.guest_count} guests")
                CommonTextViewSize14(
                    modifier = Modifier.fillMaxWidth(),
                    text = "${selectedDate.value} at ${reservation.booking_time.toNonNullString()}",
                    color = MateBlack
                )
            }
        }
        ReserveTableFooter(modifier, progress = if (booked.value == null) 0.9f else 1f) {
            if (booked.value == null) {
                AppThemeButton(
                    onClick = {
                        if (!callBookApi.value && isValid()) {
                            lastAnswer.value = bookTable
                            callBookApi.value = true
                            baseViewModel.callBookTable(
                                customer_id = user?.id.toString(),
                                restaurant_id = restaurantId,
                                booking_id = "",
                                customer_name = customerName.value.trim(),
                                guest_count = guest.toString(),
                                booking_email = customerEmail.value.trim(),
                                booking_phone = customerPhone.value.trim(),
                                booking_instruction = instruction.value.trim(),
                                booking_date = selectedDate.value,
                                booking_time = selectedTime.value.substringAfter(" | "),
                                status = "pending",
                            )
                        }
                    },
                    text = "Confirm booking",
                    isLoading = callBookApi.value,
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                )
            } else {
                if (booked.value?.status == "pending" && deposit > 0) AppThemeButton(
                    onClick = { showCards.value = true },
                    text = "Pay deposit ${MyApp.ourInstance.myPreferences.currencySymbol()}${"%.2f".format(deposit)}",
                    modifier = modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 20.dp)
                )
                // The reservations screen replaces any open one, so the new booking is listed.
                AppThemeButton(
                    onClick = {
                        onDismiss()
                        navController?.navigate(NavigationItem.BOOKING_HISTORY.route) {
                            popUpTo(NavigationItem.BOOKING_HISTORY.route) { inclusive = true }
                        }
                    },
                    text = "View reservations",
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                )
            }
        }
    }
}
