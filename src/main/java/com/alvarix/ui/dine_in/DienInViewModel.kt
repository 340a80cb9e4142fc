/*
 * Holds the state of a dine-in screen where a user enters a code, then picks a floor, a table and
 * a guest count. Screen data lives in a Compose State snapshot, and one-off success and error
 * events go out through a shared flow. Every screen action enters through onEvent. Loading is a
 * chain: fetchDienInTable, then fetchDineInSiteSettings, fetchDineInPaymentMethods and
 * fetchEposCustomer, each starting only after the previous one succeeds. Settings, payment methods
 * and the first customer are also copied into MyApp.ourInstance, while table and floor selection
 * show only tables whose tableStatusId is 1.
 */
package com.alvarix.ui.dine_in

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.base.MyApp
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.DienInTableModel
import com.alvarix.model.FloorWiseTableModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import com.alvarix.utils.ApiStatus as Status

@HiltViewModel
class DienInViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
    private val preferences: MyPreferences
) : ViewModel() {

    /**
     * Each update replaces the snapshot with a copy of the state rather than changing it in place,
     * so Compose sees a new value and recomposes.
     */
    private val _uiState = mutableStateOf(DienInState())
    val uiState: State<DienInState> = _uiState

    /**
     * Built with no replay and no extra buffer, so an event emitted while no collector is active
     * is lost, and emit suspends until every active collector has taken it.
     */
    private val _state = MutableSharedFlow<UiState>()
    val state = _state.asSharedFlow()

    /**
     * If no user is logged in, the safe call yields null and toString sends the text "null" as the
     * id. The code is sent as typed, untrimmed, and the third argument is always empty.
     */
    private fun fetchDienInDetails() {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isLoading = true)
            val result = userManagementRepo.fetchDienInDetails(
                preferences.getLoggedInUser()?.id.toString(),
                uiState.value.code, ""
            )
            when (result.status) {
                Status.SUCCESS -> {
                    // The business is saved to preferences before the state update and the success
                    // event.
                    preferences.setBusinessModel(result.data?.business)
                    _uiState.value =
                        uiState.value.copy(isLoading = false, restaurantModel = result.data ?: DienInRestaurantModel())
                    _state.emit(UiState.OnSuccessCodeScan(result.data!!))
                }
                Status.ERROR -> {
                    _state.emit(UiState.OnErrorCodeScan(result.message.toNonNullString()))
                    _uiState.value = uiState.value.copy(isLoading = false)
                }
                // Nothing happens here because isLoading was already set to true before the call.
                Status.LOADING -> {

                }
            }
        }
    }

    /**
     * First link of the loading chain, started by the FetchRestaurant event. A failure stops the
     * chain.
     */
    private fun fetchDienInTable() {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isLoading = true)
            val result = userManagementRepo.fetchDienInTable()
            when (result.status) {
                Status.SUCCESS -> {
                    // The tables are stored before the event, so its collectors can already group them.
                    _uiState.value =
                        uiState.value.copy(
                            isLoading = false,
                            tableModel = result.data ?: emptyList()
                        )
                    _state.emit(UiState.OnSuccessGetTable)
                    // Starts the next link, site settings, only after the tables are stored.
                    fetchDineInSiteSettings()
                }
                Status.ERROR -> {
                    _state.emit(UiState.OnErrorCodeScan(result.message.toNonNullString()))
                    _uiState.value = uiState.value.copy(isLoading = false)
                }
                Status.LOADING -> {

                }
            }
        }
    }

    private fun fetchDineInPaymentMethods() {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isLoading = true)
            val result = userManagementRepo.getDineInPaymentMethods()
            when (result.status) {
                Status.SUCCESS -> {
                    // Unlike the table step, the event is emitted before the payment methods are
                    // stored in the state.
                    _state.emit(UiState.OnSuccessGetTable)
                    _uiState.value =
                        uiState.value.copy(
                            isLoading = false,
                            paymentMethods = result.data ?: emptyList()
                        )
                    // Clear then addAll replaces the contents of the shared list. If the list is
                    // null, both safe calls do nothing.
                    MyApp.ourInstance.listOfDineInPayments?.clear()
                    MyApp.ourInstance.listOfDineInPayments?.addAll(result.data ?: listOf())
                    // Final link of the chain after payment methods.
                    fetchEposCustomer()
                }
                Status.ERROR -> {
                    _state.emit(UiState.OnErrorCodeScan(result.message.toNonNullString()))
                    _uiState.value = uiState.value.copy(isLoading = false)
                }
                Status.LOADING -> {

                }
            }
        }
    }

    /**
     * Second link of the chain, reached only from a successful table fetch.
     */
    private fun fetchDineInSiteSettings() {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isLoading = true)
            val result = userManagementRepo.getDineInSiteSetting()
            when (result.status) {
                Status.SUCCESS -> {
                    _state.emit(UiState.OnSuccessGetTable)
                    _uiState.value =
                        uiState.value.copy(
                            isLoading = false,
                            siteSettings = result.data ?: emptyList()
                        )
                    MyApp.ourInstance.listOfDineInSettings?.clear()
                    MyApp.ourInstance.listOfDineInSettings?.addAll(result.data ?: listOf())
                    // Moves on to payment methods only after the settings are stored.
                    fetchDineInPaymentMethods()
                }
                Status.ERROR -> {
                    _state.emit(UiState.OnErrorCodeScan(result.message.toNonNullString()))
                    _uiState.value = uiState.value.copy(isLoading = false)
                }
                Status.LOADING -> {

                }
            }
        }
    }

    /**
     * Last link of the chain. It leaves isLoading false on both success and error.
     */
    private fun fetchEposCustomer() {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isLoading = true)
            val result = userManagementRepo.getEposCustomer()
            when (result.status) {
                Status.SUCCESS -> {
                    _state.emit(UiState.OnSuccessGetTable)
                    _uiState.value =
                        uiState.value.copy(
                            isLoading = false,
                            customers = result.data ?: emptyList()
                        )
                    // Only the first customer is kept globally, and it becomes null when the list
                    // is empty.
                    MyApp.ourInstance.eposCustomer = result.data?.firstOrNull()
                }
                Status.ERROR -> {
                    _state.emit(UiState.OnErrorCodeScan(result.message.toNonNullString()))
                    _uiState.value = uiState.value.copy(isLoading = false)
                }
                Status.LOADING -> {

                }
            }
        }
    }

    /**
     * Holds the coroutine of the latest table selection, so a newer selection can cancel it.
     */
    private var job: Job? = null
    private fun onTableChange(model: DienInTableModel) {
        // A newer table selection replaces any still running one
        job?.cancel()
        job = viewModelScope.launch {
            // Only the entry whose id matches is marked selected. For example, with ids 4, 7 and 9
            // and id 7 chosen, only 7 ends up selected.
            val res = uiState.value.tableList.map {
                if (it.id == model.id) {
                    it.copy(isSelected = true)
                } else {
                    it.copy(isSelected = false)
                }
            }
            // tableList keeps only tables with status 1. The call to first requires the chosen id
            // to be in the current tableList; otherwise it throws NoSuchElementException inside
            // the coroutine.
            _uiState.value = uiState.value.copy(
                tableList = res.filter { it.tableStatusId == 1 },
                tableNumber = res.first { it.isSelected }.number
            )
        }
    }

    /**
     * Single entry point for screen actions. Each branch updates the state right away or starts a
     * coroutine.
     */
    fun onEvent(event: StateEvent) {
        when (event) {
            is StateEvent.OnSubmitClick -> {
                // A blank or whitespace-only code raises an error event without any network call.
                if (uiState.value.code.trim().isEmpty()) {
                    viewModelScope.launch {
                        _state.emit(UiState.OnErrorCodeScan("Please enter code"))
                    }
                } else {
                    fetchDienInDetails()
                }
            }
            is StateEvent.OnCodeTextChange -> {
                // The code is stored exactly as typed. Trimming is used only for the emptiness
                // check.
                _uiState.value = uiState.value.copy(code = event.text)
            }
            is StateEvent.FetchRestaurant -> {
                fetchDienInTable()
            }
            is StateEvent.CovertFloorWiseTable -> {
                // groupBy keeps floors in the order in which they first appear among the tables.
                val grouped = uiState.value.tableModel.groupBy {
                    it.floorName
                }
                var res = grouped.map {
                    FloorWiseTableModel(it.key, it.value)
                }.mapIndexed { index, floorWiseTableModel ->
                    if (index == 0) {
                        floorWiseTableModel.copy(isSelected = true)
                    } else {
                        floorWiseTableModel.copy(isSelected = false)
                    }
                }
                _uiState.value = uiState.value.copy(
                    florList = res,
                    tableList = res.firstOrNull { it.isSelected }?.tableList?.filter { it.tableStatusId == 1 } ?: emptyList()
                )
            }
            is StateEvent.OnFloorChange -> {
                // Floors are matched by name, and the names are unique because they come from
                // groupBy keys.
                val list = uiState.value.florList.map {
                    if (it.floorName == event.model.floorName) {
                        it.copy(isSelected = true)
                    } else {
                        it.copy(isSelected = false)
                    }
                }
                _uiState.value = uiState.value.copy(
                    florList = list,
                    tableList = event.model.tableList.filter { it.tableStatusId == 1 }
                )
            }
            is StateEvent.OnTableChange -> {
                onTableChange(event.table)
            }
            is StateEvent.AddGuest -> {
                // The guest count is stored as text and parsed on each change, so "3" becomes "4".
                // toInt throws if the text is not a number.
                _uiState.value = uiState.value.copy(totalGuest = (uiState.value.totalGuest.toInt()
                    .plus(1)).toString())
            }
            is StateEvent.RemoveGuest -> {
                // The count never drops below 1: "2" becomes "1", and "1" stays unchanged.
                if (uiState.value.totalGuest.toInt() > 1) {
                    _uiState.value =
                        uiState.value.copy(totalGuest = (uiState.value.totalGuest.toInt()
                            .minus(1)).toString())
                }
            }
        }
    }

}
