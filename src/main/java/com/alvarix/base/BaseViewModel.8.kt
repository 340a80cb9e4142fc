package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import kotlinx.coroutines.launch

/**
 * Holds one LiveData per request; each fetch runs in viewModelScope, so a request still pending
 * when the ViewModel is cleared is cancelled and posts nothing.
 */
class BaseViewModel : ViewModel() {

    private val userManagementRepo: UserManagementRepo = UserManagementRepo.getInstance()




    val changePassword: LiveData<Any?> = MutableLiveData<Any?>()
    private val _fetchRewards = MutableLiveData<Any?>()
    private val _fetchRestaurantDetail = MutableLiveData<Any?>()
    private val _fetchPostCode = MutableLiveData<Any?>()
    private val _fetchHomePageData = MutableLiveData<Any?>()
    val bookingTimeSlots = MutableLiveData<Any?>()
    val bookTable = MutableLiveData<Any?>()
    val changeBookingStatus = MutableLiveData<Any?>()
    val checkoutMessage = MutableLiveData<Any?>()
    private var _deleteCart = MutableLiveData<Any?>()
    val deleteCart = _deleteCart
    private var _deliervableAddress = MutableLiveData<Any?>()
    val deliervableAddress = _deliervableAddress
    val applyPromoCode = MutableLiveData<Any?>()
    val allOffers = MutableLiveData<Any?>()
    val addAddressList: LiveData<Any?> = MutableLiveData<Any?>()
    val deleteAddress: LiveData<Any?> = MutableLiveData<Any?>()
    val callSendChatResponse: LiveData<Any?> = MutableLiveData<Any?>()
    val deleteCardList: LiveData<Any?> = MutableLiveData<Any?>()
    val addFund: LiveData<Any?> = MutableLiveData<Any?>()
    val deleteAccount: LiveData<Any?> = MutableLiveData<Any?>()
    val becomePartner: LiveData<Any?> = MutableLiveData<Any?>()
    private val _getDineInAddons = MutableLiveData<Any?>()
    val getDineInAddons: LiveData<Any?> = _getDineInAddons
    val changeTableStatusApi: LiveData<Any?> = MutableLiveData<Any?>()
    val applyDineInVouchers: LiveData<Any?> = MutableLiveData<Any?>()
    private val _getCreatedOrder = MutableLiveData<Any?>()
    val getCreatedOrder: LiveData<Any?> = _getCreatedOrder



    /**
     * No loading state is set first, so observers of deleteCart only ever receive the result.
     */
    fun deleteOnlineCart() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here; no postValue is needed.
            _deleteCart.value = userManagementRepo.deleteCartOnline()
        }
    }


    fun fetchHomePageDataApi(postcode: String, customerId: String) {
        // Set before launching so observers get the loading state ahead of the result, which then
        // replaces it.
        setResourceState(
            loading = true,
            liveData = _fetchHomePageData
        )
        viewModelScope.launch {
            // Repeated calls each launch a new request; whichever finishes last leaves its result
            // in the LiveData.
            _fetchHomePageData.value =
                userManagementRepo.fetchHomePageDataApi(postcode, customerId)
        }
    }


    /**
     * Like deleteOnlineCart, sets no loading state before the request.
     */
    fun fetchPostCodeListApi(postCode: String) {
        viewModelScope.launch {
            _fetchPostCode.value = userManagementRepo.fetchPostCodeListApi(postCode)
        }
    }


    fun fetchRestaurantDetailApi(
        restaurantsId: String,
        customer_id: String?,
        latitude: String,
        longitude: String
    ) {
        setResourceState(
            loading = true,
            liveData = _fetchRestaurantDetail
        )
        viewModelScope.launch {
            _fetchRestaurantDetail.value = userManagementRepo.fetchRestaurantDetailApi(
                restaurants_id = restaurantsId,
                customer_id = customer_id,
                latitude = latitude,
                longitude = longitude
            )
        }
    }

    fun fetchRewardsApi() {
        setResourceState(
            loading = true,
            liveData = _fetchRewards
        )
        viewModelScope.launch {
            _fetchRewards.value = userManagementRepo.fetchRewardsApi()
        }
    }

    fun getCreatedOrder(orderId: String) {
        setResourceState(
            loading = true,
            liveData = _getCreatedOrder
        )
        viewModelScope.launch {
            _getCreatedOrder.value = userManagementRepo.getCreatedOrder(
                orderId
            )
        }
    }






    fun getDeliverableAddress(addressId: String, customerId: String, restaurantId: String) {
        setResourceState(
            loading = true,
            liveData = _deliervableAddress
        )
        viewModelScope.launch {
            // The repository takes restaurantId, customerId, addressId in that order, not this
            // method's parameter order.
            _deliervableAddress.value =
                userManagementRepo.callDeliverableAddress(restaurantId, customerId, addressId)
        }
    }

    fun getDineInAddons(businessId: String, productId: String) {
        setResourceState(
            loading = true,
            liveData = _getDineInAddons
        )
        viewModelScope.launch {
            _getDineInAddons.value = userManagementRepo.getDineInAddons(businessId, productId)
        }
    }




}
