/*
 * Fetches a page of the customer's past orders from the repository in the view model's scope and
 * keeps it in Compose state for the order-help list. The screen calls callGetLastOrders and
 * recomposes when uiEvent changes, because uiEvent is the same state object as _uiState.
 */
package com.alvarix.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.state.HelpOrderState
import com.alvarix.utils.ApiStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Loads the user's recent orders for the help-with-an-order list. */
@HiltViewModel
class HelpOrderViewmodel @Inject constructor(
    private val repo: UserManagementRepo,
) : ViewModel() {
    private val _uiState = mutableStateOf(HelpOrderState())
    val uiEvent = _uiState

    fun callGetLastOrders(perPage: String, page: String, customerId: String) {
        viewModelScope.launch {
            val response = repo.callGetLastOrders(perPage, page, customerId)
            // Only a SUCCESS status changes the state, so any other status keeps the previous
            // list. A success without data sets the list to an empty one.
            if (response.status == ApiStatus.SUCCESS) {
                _uiState.value = _uiState.value.copy(
                    listOfOrders = response.data?.orderhistory ?: arrayListOf()
                )
            }
        }
    }
}
