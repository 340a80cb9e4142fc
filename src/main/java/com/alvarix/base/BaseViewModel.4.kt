package com.alvarix.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Each call fills one private live data holder with the raw repository result, typed as Any, so
 * observers must check the type themselves.
 */
class BaseViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo
) : ViewModel() {
    
    
    private var _getCart = MutableLiveData<Any>()
    private val _getCheckoutAddress = MutableLiveData<Any>()    
    private val _referralList = MutableLiveData<Any>()
    private val _faqList = MutableLiveData<Any>()
    private val _getReviewList = MutableLiveData<Any>()
    private val _getOrder = MutableLiveData<Any>()
    private val _getChatResponse = MutableLiveData<Any>()
    private val _getChatOrderResponse = MutableLiveData<Any>()
    private val _getChatRestaurantResponse = MutableLiveData<Any>()
    private val _getHelpList = MutableLiveData<Any>()
    

    
    fun callGetCartItems() {
        // viewModelScope runs on the main dispatcher, so setting value directly is allowed, and
        // the request is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            _getCart.value =
                userManagementRepo.callGetCartItems()
        }
    }    
    fun callGetCheckOutAddressApi(restaurantId: String, customerId: String) {
        // Marks the live data as loading before the request starts
        LiveDataHelper.setLoading(1, null, null, null, _getCheckoutAddress)
        viewModelScope.launch {
            _getCheckoutAddress.value =
                userManagementRepo.callGetCheckOutAddressApi(restaurantId, customerId)
        }
    }
    fun callGetReferralsHistory(nopaging: String) {
        LiveDataHelper.setLoading(1, null, null, null, _referralList)
        // Earlier requests are not cancelled, so overlapping calls can finish out of order and the
        // last one to complete wins.
        viewModelScope.launch {
            _referralList.value =
                userManagementRepo.callGetReferralsHistory(nopaging)
        }
    }
    fun callGetFaqList() {
        LiveDataHelper.setLoading(1, null, null, null, _faqList)
        viewModelScope.launch {
            _faqList.value =
                userManagementRepo.callGetFaqList()
        }
    }
    fun callGetReview(restaurantId: String, noPaginate: String) {
        LiveDataHelper.setLoading(1, null, null, null, _getReviewList)
        viewModelScope.launch {
            _getReviewList.value =
                userManagementRepo.callGetReviews(restaurantId, noPaginate)
        }
    }

    fun callGetLastOrders(perPage: String, page: String, customerId: String) {
        LiveDataHelper.setLoading(1, null, null, null, _getOrder)
        viewModelScope.launch {
            _getOrder.value =
                userManagementRepo.callGetLastOrders(perPage, page, customerId)
        }
    }
    fun callGetOrdersRestaurant(restaurantGroup: String, customerId: String, noPaginate: String) {
        // The result goes into the chat restaurant holder, not into _getOrder.
        LiveDataHelper.setLoading(1, null, null, null, _getChatRestaurantResponse)
        viewModelScope.launch {
            _getChatRestaurantResponse.value =
                userManagementRepo.callGetOrdersRestaurant(restaurantGroup, customerId, noPaginate)
        }
    }
    fun callGetGeneralQuestion(page: String, id: String) {
        // No loading state is set first, so observers receive only the final result.
        viewModelScope.launch {
            _getChatResponse.value =
                userManagementRepo.callGetGeneralQuestion(page, id)
        }
    }
    fun callGetOrderQuestionMessages(page: String, id: String) {
        viewModelScope.launch {
            _getChatOrderResponse.value =
                userManagementRepo.callGetOrderQuestionMessages(page, id)
        }
    }
    fun callGetHelpCategories() {
        viewModelScope.launch {
            _getHelpList.value =
                userManagementRepo.callGetHelpCategories()
        }
    }

}
