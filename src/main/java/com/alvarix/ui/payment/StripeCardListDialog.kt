/*
 * Shows a bottom sheet that lists the user's saved cards and lets them pick one, delete one or add
 * a new one. On entry it asks the view model for the cards. A gated block in the composition body
 * turns the observed response into a local list of rebuilt PaymentMethod items and marks the one
 * whose id equals selectedID. Picking a card by its row or its radio button stores it, calls
 * onDismiss and passes it to onUpdate. A successful delete reopens the gate and reloads the list,
 * while a card from the add-card sheet goes straight to onUpdate.
 */
package com.alvarix.ui.payment

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.utils.ApiStatus as Status
import androidx.compose.material3.TextButton
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PaymentMethod
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.FredokaRegularFont
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.ProgressAnimateValue
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun StripeCardListDialog(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    baseViewModel: BaseViewModel = hiltViewModel(),
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onDismiss: () -> Unit,
    selectedID: Int,
    fromReservation: Boolean = false,
    amount: String = "",
    onUpdate: (PaymentMethod) -> Unit,
) {
    val context = LocalContext.current
    // Built once per composition entry from the application context rather than the composable's
    // context; it supplies the logged-in user's id for both card requests.
    val myPreferences = remember { MyPreferences(MyApp.context) }
    val showAddWalletDialog = remember {
        mutableStateOf(false)
    }
    // Starts true so the spinner shows until the first SUCCESS or ERROR is handled; LOADING sets
    // it back to true, for example during the reload after a delete.
    val showLoader = remember {
        mutableStateOf(true)
    }

    // Stays true until a success or error response has been handled
    val checkResponse = remember {
        mutableStateOf(true)
    }

    // Holds the card shown as checked; the radio buttons compare its id, not the object, because
    // each load rebuilds every item.
    val selectedPayment = remember {
        mutableStateOf<PaymentMethod?>(null)
    }

    // A snapshot list, so clearing and refilling it recomposes the rows below.
    val saveCardList = remember { mutableStateListOf<PaymentMethod>() }

    // Null until the LiveData holds a value, a case the when below ignores.
    val getCardList by baseViewModel.getCardList.observeAsState(null)
    // The response already held when the sheet opened, left over from an earlier load.
    val staleCardList = remember { baseViewModel.getCardList.value }

    if (showAddWalletDialog.value) {
        // The add-card sheet shares this view model; a card it reports is not added to this list
        // but goes straight to onDismiss and onUpdate.
        AddPaymentCardBottomSheet(baseViewModel = baseViewModel, onDismiss = {
            showAddWalletDialog.value = false
        }, onUpdate = {
            selectedPayment.value = it
            onDismiss()
            onUpdate(selectedPayment.value!!)
        })
    }

    val deleteCard by baseViewModel.deleteCardList.observeAsState(null)
    // A deleted card reloads the list through the same gate as the first load.
    LaunchedEffect(deleteCard) {
        // The effect restarts whenever a new delete response object arrives, but only SUCCESS
        // reloads; LOADING and ERROR from a delete do nothing here.
        if (deleteCard?.status == Status.SUCCESS) {
            checkResponse.value = true
            baseViewModel.callGetCards(myPreferences.getLoggedInUser()?.id.toString(), "1")
        }
    }

    // Keyed on Unit, so the request is sent once each time this sheet enters the composition, not
    // on each recomposition.
    LaunchedEffect(Unit)
    {
        baseViewModel.callGetCards(myPreferences.getLoggedInUser()?.id.toString(), "1")
    }

    // Without this gate every recomposition while the status is SUCCESS would clear and rebuild
    // the list and reset the selection. LOADING leaves the gate open, so the later result is still
    // handled. A response already held when the sheet opened is skipped, so this sheet's own load
    // is the one handled.
    if (checkResponse.value && getCardList !== staleCardList) {
        when (getCardList?.status) {
            Status.SUCCESS -> {
                // Cleared before refilling so a reload after a delete drops the removed card and
                // does not duplicate the others.
                saveCardList.clear()
                // With null data the list stays empty, yet the response still counts as handled
                // and the spinner is hidden, so the sheet shows only the add button.
                if (getCardList?.data != null) {
                    (getCardList?.data as ArrayList<*>?)!!.forEach { card ->
                        val cardModel = card as PaymentMethod
                        val cardBrand = cardModel.card_brand.toNonNullString()
                        // An empty brand string gives the generic icon. For example, "American
                        // Express" lowercases to "american express" and maps to
                        // ic_american_express, while "Discover" falls through to ic_payment.
                        val cardIcon = if (cardBrand != "") {
                            val brand = cardBrand.lowercase(Locale.ROOT)
                            when {
                                brand.equals("mastercard", ignoreCase = true) -> R.drawable.ic_mastercard
                                brand.equals("american express", ignoreCase = true) -> R.drawable.ic_american_express
                                brand.equals("visa", ignoreCase = true) -> R.drawable.ic_visa
                                else -> R.drawable.ic_payment
                            }
                        } else {
                            R.drawable.ic_payment
                        }
                        // Each card is rebuilt with type forced to "stripe" and a masked
                        // number, e.g. card_number "4242" gives "•••• 4242". Only a selectedID
                        // above zero can mark a card selected, so 0 selects none.
                        saveCardList.add(
                            PaymentMethod(
                                id = cardModel.id,
                                card_number = cardModel.card_number.toString(),
                                card_id = cardModel.card_id.toString(),
                                stripe_customer_id = cardModel.stripe_customer_id.toString(),
                                stripe_token_id = cardModel.stripe_token_id.toString(),
                                card_brand = cardModel.card_brand.toString(),
                                masked_card_number = "\u2022\u2022\u2022\u2022 ${cardModel.card_number}",
                                exp_month = cardModel.exp_month,
                                exp_year = cardModel.exp_year,
                                isSelected = selectedID > 0 && cardModel.id == selectedID,
                                icon = cardIcon,
                                type = "stripe"
                            )
                        )
                    }
                    // Collects every card marked selected and assigns each in turn, so the last
                    // match wins. For example, selectedID 7 with cards 3 and 7 leaves card 7
                    // selected. If nothing matches, selectedPayment keeps whatever it held before.
                    val list = arrayListOf<PaymentMethod>()
                    saveCardList.forEach {
                        if (it.isSelected)
                            list.add(it)
                    }
                    list.forEach {
                        selectedPayment.value = it
                    }
                }

                // Logs the raw response as JSON at error level under the tag "TAG", even when data
                // is null.
                Log.e("TAG", "Payment: Response ${Gson().toJson(getCardList?.data)}")
                // Closing the gate here stops the rebuild from repeating on later recompositions
                // until a delete reopens it.
                checkResponse.value = false

                showLoader.value = false
            }

            Status.LOADING -> showLoader.value = true

            // On failure the list keeps its earlier contents and the gate closes, so nothing
            // retries until a successful delete.
            Status.ERROR -> {
                showLoader.value = false
                checkResponse.value = false
            }

            null -> {}
        }
    }

    // A scrim tap or back gesture goes to the caller's onDismiss. The container is transparent and
    // has no drag handle, so only the white rounded Column below is visible.
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tranparent,
        modifier = Modifier,
        dragHandle = null,
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        // Bottom alignment plus navigation-bar and IME padding keep the card panel above the
        // system bar and the keyboard.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .background(Tranparent),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Uses the caller's modifier, which the header, spacer and rows also reuse, so a size
            // or padding passed in applies to each of them.
            Column(
                modifier = modifier.background(
                    Color.White,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                )
            ) {
                // The back arrow only calls onDismiss; no card is reported to onUpdate.
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(horizontal = 10.dp),
                    title = stringResource(R.string.select_card),
                    textAlign = TextAlign.Center,
                    showTralingIcon = true,
                    showCloseIcon = false,
                    onBackClick = { onDismiss() },
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = FredokaRegularFont
                )

                Spacer(modifier = modifier.height(8.dp))

                // The spinner and the list never show together; the list, including its add
                // button, is hidden while loading.
                if (showLoader.value)
                    Box(
                        modifier = modifier.fillMaxSize()
                    ) {
                        CircularProgressIndicator(
                            progress = ProgressAnimateValue(LocalContext.current),
                            modifier = Modifier
                                .size(40.dp)
                                .align(Alignment.Center),
                            color = Color.White,
                            strokeWidth = 4.dp,
                            trackColor = MaterialTheme.colorScheme.surfaceVariant,
                            strokeCap = StrokeCap.Butt
                        )
                    }
                else
                    Column(
                        modifier = modifier
                            .fillMaxSize()
                            .background(White)
                            .padding(horizontal = 20.dp)
                    ) {
                        // Overscroll effect is disabled for the card list
                        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                            // A plain forEach composes every card at once, with no lazy list and
                            // no scrolling of its own.
                            saveCardList.forEach { card ->
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // A row tap and a radio tap run the same three steps,
                                            // so choosing a card closes the sheet instead of just
                                            // moving the check.
                                            selectedPayment.value = card
                                            onDismiss()
                                            onUpdate(card)
                                        }
                                        .padding(vertical = 10.dp)
                                ) {
                                    RadioButton(
                                        selected = selectedPayment.value?.id == card.id,
                                        onClick = {
                                            selectedPayment.value = card
                                            onDismiss()
                                            onUpdate(card)
                                        }
                                    )
                                    // A card with no icon falls back to the generic one.
                                    Image(
                                        painter = painterResource(id = card.icon ?: R.drawable.ic_payment),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(35.dp)
                                            .padding(end = 5.dp)
                                    )
                                    Text(text = card.masked_card_number.toNonNullString(), modifier = Modifier.weight(1f))
                                    // Only sends the delete request; the sheet stays open, and the
                                    // list refreshes through the deleteCard effect once the
                                    // response is SUCCESS.
                                    TextButton(onClick = { baseViewModel.callDeleteCards(card.id.toString()) }) { Text("Delete") }
                                }
                            }
                            // Sets the flag that composes the add-card sheet declared near the
                            // top; dismissing that sheet clears the flag again.
                            TextButton(onClick = { showAddWalletDialog.value = true }) { Text("Add new card") }
                        }
                    }
            }
        }
    }
}
