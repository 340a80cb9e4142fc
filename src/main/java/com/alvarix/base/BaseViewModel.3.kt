package com.alvarix.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * Every request runs in viewModelScope, so unfinished requests are cancelled when this ViewModel
 * is cleared.
 */
class BaseViewModel(private val userManagementRepo: UserManagementRepo) : ViewModel() {

    private val _forgotPassword = MutableLiveData<Any?>()

    private var _allOffers = MutableLiveData<Any?>()

    private val _upcomingOrders = MutableLiveData<Any?>()

    private val _previousOrders = MutableLiveData<Any?>()

    private val _getAddressList = MutableLiveData<Any?>()

    private val _getCardList = MutableLiveData<Any?>()

    private val _getAllChatList = MutableLiveData<Any?>()

    private val _getAllChatRestaurantResponse = MutableLiveData<Any?>()

    private val _getCuisineList = MutableLiveData<Any?>()

    fun callFetchAddressApi(restaurantId: String, customerId: String) {
        // setLoadingState runs before the coroutine starts, so whatever it puts on the LiveData is
        // emitted before the repository result replaces it.
        setLoadingState(1, null, null, null, _getAddressList)
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, which is why value can be assigned
            // directly rather than posted.
            _getAddressList.value = userManagementRepo.callFetchAddressApi(restaurantId, customerId)
        }
    }

    fun callFetchCuisineApi(noPage: String) {
        // No loading state is set here, so observers only ever receive the final result.
        viewModelScope.launch {
            _getCuisineList.value = userManagementRepo.callFetchCuisineApi(noPage)
        }
    }

    fun callFetchPreviousOrders(
        customer_id: String,
        previous_status: String,
        per_page: String,
        page: String
    ) {
        setLoadingState(1, null, null, null, _previousOrders)
        // Repeated calls are not merged: each overlapping request writes its own result, and the
        // one that finishes last wins.
        viewModelScope.launch {
            _previousOrders.value = userManagementRepo.callFetchPreviousOrders(
                customer_id,
                previous_status,
                per_page,
                page
            )
        }
    }

    fun callFetchUpcomingOrders(
        customer_id: String,
        upcoming_status: String,
        per_page: String,
        page: String
    ) {
        setLoadingState(1, null, null, null, _upcomingOrders)
        viewModelScope.launch {
            _upcomingOrders.value = userManagementRepo.callFetchUpcomingOrders(
                customer_id,
                upcoming_status,
                per_page,
                page
            )
        }
    }

    fun callForgotPassword(email: String) {
        setLoadingState(1, null, null, null, _forgotPassword)
        viewModelScope.launch {
            _forgotPassword.value = userManagementRepo.callForgotPassword(email)
        }
    }

    fun callGetAllChat(params: HashMap<String, String>) {
        setLoadingState(1, null, null, null, _getAllChatList)
        viewModelScope.launch {
            _getAllChatList.value = userManagementRepo.callGetAllChat(params)
        }
    }

    fun callGetAllMessages(params: HashMap<String, String>) {
        setLoadingState(1, null, null, null, _getAllChatRestaurantResponse)
        viewModelScope.launch {
            _getAllChatRestaurantResponse.value = userManagementRepo.callGetAllMessages(params)
        }
    }

    fun callGetAllOffer(restaurantId: String) {
        setLoadingState(1, null, null, null, _allOffers)
        viewModelScope.launch {
            _allOffers.value = userManagementRepo.callGetAllOffer(restaurantId)
        }
    }

    fun callGetCards(customerId: String, noPaginate: String) {
        setLoadingState(1, null, null, null, _getCardList)
        viewModelScope.launch {
            _getCardList.value = userManagementRepo.callGetCards(customerId, noPaginate)
        }
    }

}
