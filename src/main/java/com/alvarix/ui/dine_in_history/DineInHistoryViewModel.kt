/*
 * Loads a customer's dine-in order history and exposes it as Compose state, split into upcoming
 * and past orders. At creation it reads a JSON restaurant model from the saved navigation
 * arguments and requests history for that model's customer id. Separately, it fetches the customer
 * list and stores the first entry on the application instance. The screen switches tabs through
 * onEvent. Both requests run in viewModelScope, so they stop when the view model is cleared.
 */
package com.alvarix.ui.dine_in_history

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.base.MyApp
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.Customer
import com.alvarix.model.DienInHistoryModel
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class DineInHistoryViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
    val preferences: MyPreferences, savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Only this class writes the state, and each update replaces the whole UiState with a copy so
     * Compose sees a new value.
     */
    private val _uiState = mutableStateOf(UiState())
    val uiState: State<UiState> = _uiState
    init {
        val dienInRestaurantModelString = savedStateHandle.get<String>("dienInRestaurantModel")
        var dienInRestaurantModel: DienInRestaurantModel? = null
        if (!dienInRestaurantModelString.isNullOrEmpty()){
            val gson = Gson()
            dienInRestaurantModel = gson.fromJson(dienInRestaurantModelString, object :
                TypeToken<DienInRestaurantModel>() {}.type)
        }
        // When the argument is absent or empty, the model stays null and the string "null" is
        // passed as the customer id.
        getDienInHistory(dienInRestaurantModel?.eposCustomer?.id.toString())
        // The two requests are launched independently, so neither waits for the other.
        fetchEposCustomer()
    }
    fun onEvent(event: StateEvent) {
        when (event) {
            is StateEvent.SetActiveTab -> {
                // Copying keeps the loading flag and both order lists while changing only the tab
                // index.
                _uiState.value = uiState.value.copy(activeTab = event.index)
            }
        }
    }

    private fun fetchEposCustomer(){
        viewModelScope.launch {
            val response = userManagementRepo.getEposCustomer()
            // ordinal 1: request succeeded
            when (response.status.ordinal) {
                1 -> {
                    // Only the first customer is kept; an empty list or null data stores null.
                    MyApp.ourInstance.eposCustomer = (response.data as ArrayList<Customer>?)?.firstOrNull()
                }
            }
        }
    }

    private fun getDienInHistory(customerId: String) {
        // The loading flag is set before launching, so the screen shows it at once, until a
        // success or failure response clears it.
        _uiState.value = uiState.value.copy(showLoading = true)
        viewModelScope.launch {
            val response = userManagementRepo.fetchDienInHistory(
                (preferences.getLoggedInUser()?.id.toString()), customerId
            )
            // ordinal 1: request succeeded, ordinal 2: request failed
            when (response.status.ordinal) {
                1 -> {
                    _uiState.value = uiState.value.copy(showLoading = false)
                    val data = (response.data as DienInHistoryModel?)
                    // Upcoming orders have status 1, 2, 7 or 12; past orders have status 4, 5, 6 or 10
                    _uiState.value = uiState.value.copy(
                        upcomingOrders = data?.orderHistory?.orderHistoryData?.filter { data -> (data.orderStatusId.toString().toNonNullString() == "1" || data.orderStatusId.toString().toNonNullString() == "2" || data.orderStatusId.toString().toNonNullString() == "7" || data.orderStatusId.toString().toNonNullString() == "12") } ?: emptyList(),
                        pastOrder = data?.orderHistory?.orderHistoryData?.filter { data -> data.orderStatusId.toString().toNonNullString() == "4" || data.orderStatusId.toString().toNonNullString() == "5" || data.orderStatusId.toString().toNonNullString() == "6" || data.orderStatusId.toString().toNonNullString() == "10" } ?: emptyList()
                    )
                }
                2 -> {
                    _uiState.value = uiState.value.copy(showLoading = false)
                }
            }
        }
    }
}
