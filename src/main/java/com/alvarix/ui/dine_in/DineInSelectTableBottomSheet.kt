/*
 * A bottom sheet where the user picks a floor, a table and a guest count for dine-in. Each tap is
 * sent as a StateEvent to DienInViewModel, and the sheet redraws from the uiState it returns.
 * Continue builds the restaurant model with the chosen table and the app's epos customer. It then
 * serializes that model into the DineInMenuScreen route.
 */
package com.alvarix.ui.dine_in

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.google.gson.Gson
import androidx.compose.ui.res.stringResource

/** Floor, table and guest choice; continue opens the dine-in menu for the chosen table. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DineInSelectTableBottomSheet(
    showSheet: Boolean,
    sheetState: SheetState,
    viewModel: DienInViewModel,
    onDismiss: () -> Unit,
    navController: NavHostController?,
) {
    // When hidden, nothing is composed, including the sheet itself.
    if (!showSheet) return
    // One snapshot of the view model's state is used for the floors, tables, guest count and
    // button in this composition.
    val uiState = viewModel.uiState.value
    CustomModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        LazyRow(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Selection is read from each model's isSelected flag. Changing floor goes through the
            // view model, which supplies the tableList shown below.
            items(uiState.florList) { floor ->
                FilterChip(
                    selected = floor.isSelected,
                    onClick = { viewModel.onEvent(StateEvent.OnFloorChange(floor)) },
                    label = { Text(floor.floorName.orEmpty()) })
            }
        }
        LazyRow(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(uiState.tableList) { table ->
                FilterChip(
                    selected = table.isSelected,
                    onClick = { viewModel.onEvent(StateEvent.OnTableChange(table)) },
                    label = { Text(table.number.orEmpty()) })
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The guest count is kept as a string in state. Any limits on adding or removing
            // guests are applied in the view model, not here.
            TextButton(onClick = { viewModel.onEvent(StateEvent.RemoveGuest) }) { Text("-") }
            CommonTextViewSize14(text = uiState.totalGuest)
            TextButton(onClick = { viewModel.onEvent(StateEvent.AddGuest) }) { Text("+") }
        }
        // The first selected table is used. If none is selected the press does nothing, which
        // backs up the enable check below.
        AppThemeButton(
            onClick = {
                val table = uiState.tableList.firstOrNull { it.isSelected } ?: return@AppThemeButton
                val restaurant = uiState.restaurantModel.copy(
                    eposCustomer = MyApp.ourInstance.eposCustomer,
                    table = table.copy(totalGuest = uiState.totalGuest.toInt())
                )
                onDismiss()
                navController?.navigate(
                    NavigationItem.DineInMenuScreen.route + "/" + Uri.encode(Gson().toJson(restaurant)) + "/" + Uri.encode(Gson().toJson(null))
                )
            },
            text = stringResource(id = R.string.continue_with_table_reservation),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 40.dp),
            enable = uiState.tableList.any { it.isSelected } && !uiState.isLoading,
        )
    }
}
