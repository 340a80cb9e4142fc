package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.DienInTableModel
import com.alvarix.model.User

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.launch

/**
 * Runs user-account and booking requests through the repository and publishes each raw result as
 * Any? in its own LiveData, so observers must check the result type themselves.
 */
class BaseViewModel(private val userManagementRepo: UserManagementRepo) : ViewModel() {
    private var _getMenuDetails = MutableLiveData<Any?>(null)
    var getMenuDetails: LiveData<Any?>? = null
    private var _getTimeSlots = MutableLiveData<Any?>(null)
    var getTimeSlots: LiveData<Any?>? = null
    private var _changeBookingStatus = MutableLiveData<Any?>(null)
    val changeBookingStatus: MutableLiveData<Any?> = _changeBookingStatus
    private var _getCheckoutMessage = MutableLiveData<Any?>(null)
    var getCheckoutMessage: LiveData<Any?>? = null
    private var _uploadCartOnline = MutableLiveData<Any?>(null)
    var uploadCartOnline: LiveData<Any?>? = null
    private var _deliervableAddress = MutableLiveData<Any?>(null)
    var deliervableAddress: LiveData<Any?>? = null
    private var _applyPromoCode = MutableLiveData<Any?>(null)
    var applyPromoCode: LiveData<Any?>? = null
    private val _updateProfileDetail = MutableLiveData<Any?>(null)
    val updateProfileDetail: LiveData<Any?>? = null
    private val _getTransactionHistory = MutableLiveData<Any?>(null)
    val getTransactionHistory: LiveData<Any?>? = null
    private val _changeTableStatusApi = MutableLiveData<Any?>(null)
    val changeTableStatusApi: LiveData<Any?> = _changeTableStatusApi

    fun callTransactionHistory(customerId: String, noPaginate: String) {
        // viewModelScope runs on the main dispatcher, so assigning value directly is allowed here;
        // the coroutine is cancelled when the ViewModel is cleared, and then no result is
        // published.
        viewModelScope.launch {
            _getTransactionHistory.value =
                userManagementRepo.callGetWalletHistory(customerId, noPaginate)
        }
    }

    private val _editAddress = MutableLiveData<Any?>()
    val editAddress: LiveData<*>? = null
    fun callUpdateAddressApi(
        address_id: String,
        address: String,
        user_id: String,
        flat_no: String,
        title: String,
        zipcode: String,
        latitude: String,
        longitude: String
    ) {
        // Called before launch, so the loading state is set before the request starts; the
        // repository result later replaces this LiveData's value.
        setLoadingState(true, _editAddress)
        viewModelScope.launch {
            _editAddress.value = userManagementRepo.callUpdateAddressApi(
                address_id,
                address,
                user_id,
                flat_no,
                title,
                zipcode,
                latitude,
                longitude
            )
        }
    }

    private val _updateFcm = MutableLiveData<Any?>()
    val updateFcm: LiveData<*>? = null
    fun callUpdateFCMToken(id: String, device_id: String) {
        setLoadingState(true, _updateFcm)
        viewModelScope.launch {
            _updateFcm.value = userManagementRepo.callUpdateFCMToken(id, device_id)
        }
    }

    private val _changePassword = MutableLiveData<Any?>()
    val changePassword: LiveData<Any?> = _changePassword
    fun changePassword(userid: String, password: String, current_password: String) {
        setLoadingState(true, _changePassword)
        viewModelScope.launch {
            _changePassword.value =
                userManagementRepo.callChangePassword(userid, password, current_password)
        }
    }

    /**
     * LiveData replays its last value to every new observer, so resetting to null keeps a
     * returning screen from handling an old menu response a second time.
     */
    fun clearMenuModel() {
        _getMenuDetails.value = null
    }

    fun clearCheckoutModel() {
        _getCheckoutMessage.value = null
    }

    fun clearUploadCartModel() {
        _uploadCartOnline.value = null
    }

    fun clearDeliverableAddressModel() {
        _deliervableAddress.value = null
    }

    fun clearTimeSlotsModel() {
        _getTimeSlots.value = null
    }

    /**
     * Same reset for the promo code result, so a previous voucher response is not delivered to the
     * next observer.
     */
    fun clearVoucherModel() {
        _applyPromoCode.value = null
    }

    private val _updateProfile = MutableLiveData<Any?>()
    val updateProfile: LiveData<Any?> = _updateProfile
    fun callUpdateProfile(params: HashMap<String, String>) {
        viewModelScope.launch {
            _updateProfile.value = userManagementRepo.updateProfile(params)
        }
    }

    fun callUpdateProfileDetail(user: User, file: File?) {
        setLoadingState(true, _updateProfileDetail)
        viewModelScope.launch {
            _updateProfileDetail.value = userManagementRepo.callUpdateProfileApi(file, user)
        }
    }

    /**
     * The status and reason strings go to the repository unchanged; there is no check here for
     * empty values.
     */
    fun changeBookingStatus(id: String, status: String, reason: String) {
        setLoadingState(true, _changeBookingStatus)
        viewModelScope.launch {
            _changeBookingStatus.value =
                userManagementRepo.callCancelBooking(id, status, reason)
        }
    }

    fun changeTableStatusApi(businessId: String, tableId: String, table: DienInTableModel) {
        setLoadingState(true, _changeTableStatusApi)
        viewModelScope.launch {
            _changeTableStatusApi.value =
                userManagementRepo.changeTableStatus(businessId, tableId, table)
        }
    }
}
