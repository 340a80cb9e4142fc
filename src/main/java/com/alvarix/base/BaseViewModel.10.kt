package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import api.ApiStatus
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.DienInTableModel
import com.alvarix.model.Order
import com.alvarix.ui.common_widget.toNonNullString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the account, order, booking and notification results for the screens. Repository flows are
 * exposed as LiveData, and one-shot calls write their result into private MutableLiveData fields.
 */
class BaseViewModel(private val userManagementRepo: UserManagementRepo) : ViewModel() {
    private val _isHomeRendered = MutableStateFlow(false)
    val isHomeRendered = _isHomeRendered.asStateFlow()

    private val _executeFirstTimeCall = MutableLiveData<Any>()
    val executeFirstTimeCall: LiveData<Any>
        get() = _executeFirstTimeCall

    /**
     * asLiveData collects the repository flow only while this LiveData has active observers.
     * Collection stops a short timeout after the last observer leaves and restarts on the next
     * one.
     */
    val siteSetting: LiveData<Any> =
        userManagementRepo.siteSetting.asLiveData(viewModelScope.coroutineContext)

    val stripeSiteSetting: LiveData<Any> =
        userManagementRepo.stripeSiteSetting.asLiveData(viewModelScope.coroutineContext)

    private val _userLogin = MutableLiveData<Any>()
    val userLogin: LiveData<Any>
        get() = _userLogin

    val updateFcm: LiveData<Any> =
        userManagementRepo.updateFcm.asLiveData(viewModelScope.coroutineContext)

    private val _socialLogin = MutableLiveData<Any>()
    val socialLogin: LiveData<Any>
        get() = _socialLogin

    val userSignUp: LiveData<Any> =
        userManagementRepo.userSignUp.asLiveData(viewModelScope.coroutineContext)

    val verifyForgotPasswordCode: LiveData<Any> =
        userManagementRepo.verfiyCodeForgotPassword.asLiveData(viewModelScope.coroutineContext)

    val sendOtpApi: LiveData<Any> =
        userManagementRepo.sendOtpApi.asLiveData(viewModelScope.coroutineContext)

    val sendOtpApiEmail: LiveData<Any> =
        userManagementRepo.sendOtpApiEmail.asLiveData(viewModelScope.coroutineContext)

    val updateProfile: LiveData<Any> = userManagementRepo
            .updateProfile
            .asLiveData(viewModelScope.coroutineContext)

    val removePhoto: LiveData<Any> = userManagementRepo
            .removePhoto
            .asLiveData(viewModelScope.coroutineContext)

    var favouriteRestaurant: LiveData<Any> =
        userManagementRepo.favouriteRestaurant.asLiveData(viewModelScope.coroutineContext)

    private val _removeFavouriteRestaurant = MutableLiveData<Any>()
    var removeFavouriteRestaurant: LiveData<Any> = _removeFavouriteRestaurant

    val timeSlots = MutableLiveData<Any>()

    private var _updateBookingTable = MutableLiveData<Any>()
    val updateBookingTable: MutableLiveData<Any> = _updateBookingTable

    val upcomingBookings = MutableLiveData<Any>()

    val uploadCart = MutableLiveData<Any>()

    val trackOrder: LiveData<Any> =
        userManagementRepo.trackOrder.asLiveData(viewModelScope.coroutineContext)

    val upcomingOrders: LiveData<Any> =
        userManagementRepo.upcomingOrders.asLiveData(viewModelScope.coroutineContext)

    val updateProfileDetail: LiveData<Any> =
        userManagementRepo.updateProfileDetail.asLiveData(viewModelScope.coroutineContext)

    val systemNotifications: LiveData<Any> = userManagementRepo
            .systemNotifications
            .asLiveData(viewModelScope.coroutineContext)

    val systemNotificationsRead: LiveData<Any> = userManagementRepo
            .systemNotificationsRead
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Stays false until onCheckUnReadNotification gets a SUCCESS or ERROR response.
     */
    private var _isNewNotification = MutableStateFlow(false)
    val isNewNotification = _isNewNotification.asStateFlow()


    val sendReview: LiveData<Any> = userManagementRepo
            .createReview
            .asLiveData(viewModelScope.coroutineContext)

    val sendOrderChatResponse: LiveData<Any> = userManagementRepo
            .sendOrderChat
            .asLiveData(viewModelScope.coroutineContext)

    val saveCardList: LiveData<Any> = userManagementRepo
            .getSavedCardList
            .asLiveData(viewModelScope.coroutineContext)

    val sendFeedback: LiveData<Any> = userManagementRepo
            .sendFeedback
            .asLiveData(viewModelScope.coroutineContext)

    private val _placeDineOrderApi = MutableLiveData<Any>()
    val placeDineOrderApi: LiveData<Any>
        get() = _placeDineOrderApi


    val changeTableStatusApi: LiveData<Any> = userManagementRepo
            .changeTableStatusApi
            .asLiveData(viewModelScope.coroutineContext)


    fun loginApiCall(userName: String, password: String, deviceToken: String) {
        // This is called before the coroutine launches, so it runs ahead of the result assignment
        // below.
        setLoadingState(1, liveData = _userLogin)
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, so setting value directly here is
            // allowed.
            _userLogin.value =
                userManagementRepo.callLoginApi(
                    userName = userName,
                    password = password,
                    token = deviceToken
                )
        }
    }

    fun onCheckUnReadNotification() {
        viewModelScope.launch {
            val params = HashMap<String, String>()
            // With no signed-in user, the safe call yields null, and toString() then sends the
            // text "null" as user_id.
            params["user_id"] = MyApp.getUser()?.id.toString()
            params["nopaginate"] = "1"
            params["status"] = "1"
            val response = userManagementRepo.callSystemNotifications(params)
            // SUCCESS and ERROR both set the flag from the returned data, which is true only when
            // the list is non-null and non-empty. Any other status leaves the previous value in
            // place.
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    _isNewNotification.value =
                        response.data.let { it != null && it.isNotEmpty() }
                }

                ApiStatus.ERROR -> {
                    _isNewNotification.value =
                        response.data.let { it != null && it.isNotEmpty() }
                }

                else -> {
                }
            }
        }
    }

    fun performSocialLogin(
        name: String,
        emailAddress: String,
        device_id: String,
        social_id: String
    ) {
        setLoadingState(1, liveData = _socialLogin)
        viewModelScope.launch {
            _socialLogin.value = userManagementRepo.performSocialLogin(
                name,
                emailAddress,
                device_id,
                social_id
            )
        }
    }

    fun updateBooking(
        booking_id: String,
        cardId: String,
        txnId: String,
        bookingAmount: String,
        customer_id: String,
        restaurant_id: String,
        customer_name: String,
        guest_count: String,
        booking_email: String,
        booking_phone: String,
        booking_instruction: String,
        booking_date: String,
        booking_time:String
    ) {
        setLoadingState(1, liveData = _updateBookingTable)
        viewModelScope.launch {
            _updateBookingTable.value =
                userManagementRepo.updateBooking(
                    booking_id,
                    cardId,
                    txnId,
                    bookingAmount,
                    customer_id,
                    restaurant_id,
                    customer_name,
                    guest_count,
                    booking_email,
                    booking_phone,
                    booking_instruction,
                    booking_date,
                    booking_time
                )
        }

    }

    fun placeDineOrderApi(businessId: String, order: Order, table: DienInTableModel) {
        setLoadingState(1, liveData = _placeDineOrderApi)
        viewModelScope.launch {
            // The table status update runs in the same coroutine after this call returns, so it
            // always follows the order response, whatever that response's status.
            _placeDineOrderApi.value = userManagementRepo.placeDineOrderApi(businessId, order)
            // Mark the table as having an order taken and push the new table status
            table.tableStatusId = 3
            table.status = "Order Taken"
            // Falls back to 0 when there is no eposCustomer.
            table.updaterId = MyApp.ourInstance.eposCustomer?.id ?: 0
            changeTableStatusApi(businessId, toNonNullString(order.table_id), table)
        }

    }

    fun removeFavRestaurant(params: HashMap<String, String>) {
        setLoadingState(1, liveData = _removeFavouriteRestaurant)
        viewModelScope.launch {
            // The caller-built params are passed through unchanged, and the result replaces
            // whatever was there before.
            _removeFavouriteRestaurant.value = userManagementRepo.callFavouriteActionApi(
                params = params
            )
        }
    }

    fun setFirstTimeCall(executeFirstTime: Boolean) {
        // This sets value directly, so it must be called from the main thread.
        _executeFirstTimeCall.value = executeFirstTime
    }

    fun setHomeRendered(rendered: Boolean) {
        // StateFlow skips values equal to the current one, so setting the same flag twice notifies
        // collectors only once.
        _isHomeRendered.value = rendered
        println("setHomeRendered is $rendered")
    }
}
