package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.alvarix.data.repo.UserManagementRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class BaseViewModel @Inject constructor() : ViewModel() {

    private val userManagementRepo = UserManagementRepo()

    private val _userSignUp: MutableLiveData<Any> = MutableLiveData()
    private val _verifyForgotPasswordCode: MutableLiveData<Any> = MutableLiveData()

    val verifyForgotPasswordCode: LiveData<Any> = _verifyForgotPasswordCode

    /**
     * Held in a var, so updateList swaps the instance. Observers on the old object get nothing
     * from the new one and must observe again after each call.
     */
    var favouriteRestaurant: LiveData<Any> = MutableLiveData()
    private var _getTimeSlots: MutableLiveData<Any> = MutableLiveData()
    private var _getBookingTimeSlotsSlots: MutableLiveData<Any> = MutableLiveData()
    private var _getUpcomingBooking: MutableLiveData<Any> = MutableLiveData()
    private var _getPreviousBooking: MutableLiveData<Any> = MutableLiveData()
    private var _getCheckoutMessage: MutableLiveData<Any> = MutableLiveData()
    private var _uploadCartOnline: MutableLiveData<Any> = MutableLiveData()


    fun updateList() {
        favouriteRestaurant = MutableLiveData()
    }

    /*uploadCartOnline*/
    fun uploadCartItems(customer_id: String, carts: String){
        // Runs synchronously before the launch, so the reset always comes before the result is
        // assigned.
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _uploadCartOnline)
        // viewModelScope runs on the main thread, so .value is set directly. Clearing the view
        // model cancels the call and leaves the value unset.
        viewModelScope.launch { _uploadCartOnline.value = userManagementRepo.callUpdateCartOnline(customer_id,carts)
        }
    }


    fun userSignUpApiCall(name: String, emailAddress: String, password: String, mobileNumber: String, referred_by: String, deviceToken: String)
    {
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _userSignUp)
        // A repeat call does not cancel an earlier one. Whichever response finishes last sets the
        // value.
        viewModelScope.launch { _userSignUp.value = userManagementRepo.userSignUpApiCall(name, emailAddress, password, mobileNumber, referred_by, deviceToken)
        }
    }

    fun verifyForgotPasswordCode(userId: String, verifyType: String, otp: String?, emailOTP: String?){
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _verifyForgotPasswordCode)
        viewModelScope.launch {
            // otp and emailOTP may be null and are passed to the repo unchanged.
            _verifyForgotPasswordCode.value = userManagementRepo.verifyForgotPasswordCode(userId, verifyType, otp, emailOTP)
        }
    }

    fun getBookingTimeSlots (restaurantsId: String, date: String){
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _getBookingTimeSlotsSlots)
        viewModelScope.launch {
            _getBookingTimeSlotsSlots.value = userManagementRepo.callGetBookingTimeSlot(restaurantsId,date)
        }

    }

    fun getCheckoutMessage(restaurantsId: String, orderType: String){
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _getCheckoutMessage)
        viewModelScope.launch {
            _getCheckoutMessage.value = userManagementRepo.callGetCheckoutList(restaurantsId,orderType)
        }
    }
    /**
     * Paging values are strings and go to the repo as given, with no range checks.
     */
    fun getPreviousBookings(customer_id: String, previous_status: String, per_page: String, page: String) {
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _getPreviousBooking)
        viewModelScope.launch {
            _getPreviousBooking.value = userManagementRepo.callFetchPreviousBooking(customer_id, previous_status, per_page, page)
        }
    }
    // Each access builds a new paged flow cached in the view model scope
    val callGetPreviousOrders
        get() = userManagementRepo.getPreviousOrders().cachedIn(viewModelScope)

    fun getTimeSlots (restaurantsId: String, date: String){
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _getTimeSlots)
        viewModelScope.launch {
            _getTimeSlots.value = userManagementRepo.callGetTimeSlot(restaurantsId,date)
        }
    }

    fun getUpcomingBookings(customer_id: String, status: String, per_page: String, page: String)
    {
        resetLiveData(loader = true, toast = null, authToken = null, api = null, liveData = _getUpcomingBooking)
        viewModelScope.launch {
            _getUpcomingBooking.value = userManagementRepo.callFetchUpcomingBooking(customer_id, status, per_page, page)
        }
    }



}
