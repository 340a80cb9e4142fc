/*
 * Shows a dine-in bottom panel where the user types a code and submits it, then reacts to scan
 * results that the view model emits on its state flow. Text edits and the submit click go to
 * viewModel.onEvent, while the text field and the button loader read their values back from
 * uiState. A successful scan either opens DineInRestaurantBottomSheet in place, when pageType is
 * 0, or encodes the restaurant model as JSON and navigates to the dine-in history route. A failed
 * scan shows a toast. Whether the restaurant sheet is visible is held in a local remembered flag,
 * which is cleared only after the sheet's hide animation has finished.
 */
package com.alvarix.ui.dine_in

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.theme.fredokaRegularFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.tranparent
import com.alvarix.ui.theme.white
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The opt-in is needed for rememberModalBottomSheetState, which is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DineInScanBottomSheet(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    pageType: Int?,
    viewModel: DienInViewModel,
) {
    // Read once per composition, this snapshot supplies the field text and the loading flag used
    // below.
    val state = viewModel.uiState.value
    val context = LocalContext.current
    // Held with remember rather than rememberSaveable, so it survives recomposition but not the
    // recreation of the activity.
    var showRestaurantSheet by remember { mutableStateOf(false) }
    // With skipPartiallyExpanded set to true, the restaurant sheet opens straight to full height
    // and has no half-open stop.
    val restaurantSheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
    val scope = rememberCoroutineScope()


    // The constant key starts this collector once, when the composable enters the composition. It
    // is not restarted on recomposition and is cancelled when the composable leaves.
    LaunchedEffect(key1 = true) {
        // collectLatest would cancel an unfinished handler if a newer state arrived, but each
        // branch here finishes without suspending.
        viewModel.state.collectLatest { currentState ->
            when (currentState) {

                is UiState.OnSuccessCodeScan -> {
                    // Page type 0 shows the restaurant sheet in place, any other opens the dine-in history
                    if (pageType == 0)
                        showRestaurantSheet = true
                    else {
                        // Uri.encode escapes characters such as slashes and question marks in the
                        // JSON. The whole model then travels as a single path segment instead of
                        // breaking the route apart.
                        val json = Uri.encode(Gson().toJson(currentState.restaurantModel))
                        navController?.navigate(
                            "${NavigationItem.DineInHistoryScreen.route}/$json"
                        ) {
                            // launchSingleTop stops a repeated success emission from pushing a
                            // second copy of the history screen when it is already on top.
                            launchSingleTop = true
                        }
                    }
                }
                is UiState.OnErrorCodeScan -> {
                    // States other than the two scan results fall through this when and are
                    // ignored by the collector.
                    context.showCustomToast(currentState.message)
                }
            }
        }
    }


    // The transparent full-size box pins the panel to the bottom centre, and imePadding lifts it
    // above the soft keyboard so the code field stays visible while typing.
    Box(
        modifier = modifier
            .background(tranparent, RectangleShape)
            .then(Modifier.fillMaxSize(1.0f))
            .imePadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = modifier
                .padding()
                .background(
                    white, RoundedCornerShape(
                        topStart = 24.dp,
                        topEnd = 24.dp
                    )
                )
        ) {
            CommonTextViewSize24(
                modifier = modifier.padding(top = 32.dp),
                text = stringResource(id = R.string.dining_in),
                fontFamily = gilroySemiFont
            )
            CommonTextViewSize14(
                modifier = modifier
                    .padding(top = 27.dp)
                    .padding(horizontal = 30.dp)
                    .alpha(0.5f),
                text = stringResource(id = R.string.easily_order_from_the_app_when_dining_in_at_one_of_our_supported_restaurants),
                color = mateBlack
            )
            CommonTextViewSize24(
                modifier = modifier.padding(top = 16.dp),
                text = stringResource(
                    id = R.string.scan_qr
                ),
                fontWeight = FontWeight(700),
                fontFamily = fredokaRegularFont
            )
            // With weights of 1, 0.3 and 1, the total is 2.3. Each divider gets about 43% of the
            // row's width and the "or" label about 13%.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = modifier
                    .fillMaxWidth(1.0f)
                    .padding(horizontal = 40.dp, vertical = 25.dp)
            ) {
                Divider(
                    thickness = 0.5.dp,
                    color = grey, modifier = modifier.weight(1f, true)
                )
                Text(
                    text = stringResource(id = R.string.or),
                    color = mateBlack,
                    modifier = modifier
                        .weight(0.3f, true)
                        .alpha(0.5f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Center
                )
                Divider(
                    thickness = 0.5.dp,
                    color = grey, modifier = modifier.weight(1f, true)
                )
            }
            // The field shows state.code. Each keystroke is sent as OnCodeTextChange, so the text
            // only changes once the view model stores the new value back into uiState.
            CommonTextField(
                modifier = modifier
                    .fillMaxWidth(1.0f)
                    .padding(horizontal = 16.dp)
                    .height(50.dp)
                    .background(
                        offWhite,
                        shape = RoundedCornerShape(40.dp)
                    ),

                hint = "Enter Code",
                value = state.code,
                enable = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                onValueChange = {
                    viewModel.onEvent(StateEvent.OnCodeTextChange(it))
                },
            )
            // A Spacer has no size of its own, so the top padding is what produces the 16 dp gap.
            Spacer(modifier = modifier.padding(top = 16.dp))
            // The loader shows while state.isLoading is true.
            AppThemeButton(
                modifier = modifier.align(Alignment.CenterHorizontally),
                isLoading = state.isLoading,
                text = stringResource(id = R.string.submit),
                fontFamily = gilroySemiFont, onClick = {
                    viewModel.onEvent(StateEvent.OnSubmitClick)
                }
            )
            Spacer(modifier = modifier.padding(top = 40.dp))
        }
    }


    // The restaurant sheet is composed only while the flag is true, and it is removed from the
    // composition once the flag is cleared.
    if (showRestaurantSheet) {
        DineInRestaurantBottomSheet(
            sheetState = restaurantSheetState,
            navController = navController,
            viewModel = viewModel,
            onDismiss = {
                scope.launch {
                    // hide suspends until the slide-out animation ends. Clearing the flag before
                    // that would remove the sheet mid-animation.
                    restaurantSheetState.hide()
                }.invokeOnCompletion {
                    // invokeOnCompletion runs when the launched job completes, including if it is
                    // cancelled, so the flag is also reset in that case.
                    showRestaurantSheet = false
                }
            })
    }
}
