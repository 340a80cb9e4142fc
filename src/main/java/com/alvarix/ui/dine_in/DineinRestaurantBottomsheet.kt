/*
 * Shows a full-screen bottom sheet that names the restaurant the user is at and offers a button to
 * continue to table reservation. Pressing the button sends FetchRestaurant to the view model. A
 * long-running collector of the view model's state flow waits for OnSuccessGetTable, then sends
 * CovertFloorWiseTable and sets a local flag that shows DineInSelectTableBottomSheet inside this
 * sheet. Dismissing that inner sheet only clears the flag, so this sheet stays open until its own
 * onDismiss runs.
 */
package com.alvarix.ui.dine_in

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import kotlinx.coroutines.flow.collect

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DineInRestaurantBottomSheet(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    navController: NavHostController? = null,
    viewModel: DienInViewModel,
    onDismiss: () -> Unit = {}
) {
    // Visibility flag for the inner table sheet; remember keeps it across recompositions, but it
    // resets to false whenever this composable leaves and re-enters composition.
    var showTableSheet by remember { mutableStateOf(false) }
    // Read during composition, so the restaurant name and the button's enabled state follow the
    // value current at each recomposition.
    val uiState = viewModel.uiState.value
    // Created here rather than inside the if, so the table sheet's state outlives each toggle of
    // showTableSheet; skipPartiallyExpanded makes it open straight to full height.
    val tableSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Opens the table selection sheet once the tables have been loaded
    LaunchedEffect(key1 = true, block = {
        viewModel.state.collect {
            // Only OnSuccessGetTable is handled and other states are ignored. Because the effect
            // key is the constant true, the collector starts once and keeps running while this
            // composable is shown, so every later OnSuccessGetTable reopens the table sheet.
            when (it) {
                is UiState.OnSuccessGetTable -> {
                    viewModel.onEvent(StateEvent.CovertFloorWiseTable)
                    showTableSheet = true
                }
            }
        }
    })

    // The transparent container lets the rounded white Column below act as the visible sheet
    // surface.
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tranparent,
        modifier = modifier.fillMaxSize(),
    ) {

        // The caller's modifier is the base for this Box and every child below, so anything passed
        // in is applied to each of them, not just to the sheet.
        Box(
            modifier = modifier
                .background(
                    color = Tranparent
                )
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = modifier
                    .fillMaxWidth(1f)
                    .background(
                        color = White,
                        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Spacer at the top (100 dp) and matching bottom spacer keep the content
                // vertically padded inside the white panel.
                Spacer(modifier = modifier.height(100.dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_location_pin),
                    contentDescription = null,
                    modifier = modifier.size(38.dp)
                )
                CommonTextViewSize14(
                    modifier = modifier
                        .padding(top = 10.dp)
                        .alpha(0.5f),
                    text = stringResource(id = R.string.you_re_at),
                    color = MateBlack,
                    fontFamily = gilroyNormalFont
                )

                CommonTextViewSize24(
                    modifier = modifier
                        .padding(top = 16.dp),
                    text = uiState.restaurantModel.restaurantName,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroySemiFont
                )

                // Padding on an empty Spacer gives it a 30 dp height, separating the name from the
                // button.
                Spacer(modifier = modifier.padding(top = 30.dp))

                // The button stays disabled while uiState.isLoading is true.
                AppThemeButton(
                    onClick = {
                        viewModel.onEvent(StateEvent.FetchRestaurant)
                    },
                    text = stringResource(id = R.string.continue_with_table_reservation),
                    modifier = modifier.align(Alignment.CenterHorizontally),
                    enable = !uiState.isLoading,
                    fontFamily = gilroySemiFont
                )

                Spacer(modifier = modifier.height(100.dp))
            }

            if (showTableSheet) {
                // showSheet is always true because visibility is controlled by the surrounding if;
                // onDismiss clears the flag, which removes this sheet from composition.
                DineInSelectTableBottomSheet(
                    showSheet = true,
                    sheetState = tableSheetState,
                    viewModel = viewModel,
                    onDismiss = { showTableSheet = false },
                    navController = navController
                )
            }
        }
    }

}
