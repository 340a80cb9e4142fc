package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alvarix.data.repo.UserManagementRepo

import java.io.File

import kotlinx.coroutines.launch

/**
 * Each call overwrites its MutableLiveData from viewModelScope, which runs on the main thread, so
 * assigning .value directly is valid. Jobs are cancelled when the ViewModel is cleared, so late
 * responses are dropped.
 */
class BaseViewModel : ViewModel() {
    /**
     * Each BaseViewModel instance builds its own repo around the shared RetrofitClient.instance.
     */
    private val userManagementRepo: UserManagementRepo = UserManagementRepo(RetrofitClient.instance)

    /**
     * Results are typed Any?, so observers must check or cast the value themselves.
     */
    private val _siteSetting = MutableLiveData<Any?>()
    val siteSetting: LiveData<Any?>
        get() = _siteSetting


    private val _stripeSiteSetting = MutableLiveData<Any?>()
    val stripeSiteSetting: LiveData<Any?>
        get() = _stripeSiteSetting

    private val _sendOtp = MutableLiveData<Any?>()
    val sendOtpApi: LiveData<Any?>
        get() = _sendOtp


    private val _sendOtpEmail = MutableLiveData<Any?>()
    val sendOtpApiEmail: LiveData<Any?>
        get() = _sendOtpEmail

    private val _trackOrder =
        MutableLiveData<Any?>()

    private val _systemNotifications =
        MutableLiveData<Any?>()

    private val _sendReview =
        MutableLiveData<Any?>()

    private val _sendOrderChatResponse =
        MutableLiveData<Any?>()

    private val _callSendChatResponse =
        MutableLiveData<Any?>()

    fun callSendRatings(
        orderId: String,
        restaurantId: String,
        customerId: String,
        orderType: String,
        rating: Int,
        message: String,
        response: String,
    ) {
        // resetState runs synchronously before the launch, so it always completes before the
        // response is assigned.
        resetState(
            sendReview = _sendReview
        )
        viewModelScope.launch {
            // Inside this initializer, `response = response` still passes the method parameter.
            // The local val is not in scope until its initializer finishes.
            val response = userManagementRepo.callSendRatings(
                orderId = orderId,
                restaurantId = restaurantId,
                customerId = customerId,
                orderType = orderType,
                rating = rating,
                message = message,
                response = response
            )
            // Earlier launches are not cancelled, so if two calls overlap, the response that
            // arrives last wins.
            _sendReview.value = response
        }
    }

    fun callSiteSettingApi() {
        // No resetState here, so observers keep seeing the previous setting until the new response
        // replaces it.
        viewModelScope.launch {
            val response = userManagementRepo.getSiteSetting()
            _siteSetting.value = response
        }
    }

    fun callStripeSiteSettingApi() {
        viewModelScope.launch {
            val response = userManagementRepo.getStripeSiteSetting()
            _stripeSiteSetting.value = response
        }
    }

    // Unlike the other calls, the previous chat response is not reset here.
    fun callSendMessageToApp(
        userId: String,
        admin: String,
        message: String?,
        isAttach: String,
        status: String,
        attach: File?
    ) {
        viewModelScope.launch {
            val response =
                userManagementRepo.callSendMessageToApp(
                    userId = userId,
                    admin = admin,
                    message = message,
                    isAttach = isAttach,
                    status = status,
                    attach = attach
                )
            _callSendChatResponse.value = response
        }
    }

    fun callSendMessageOrder(
        customerId: String,
        orderId: String,
        restaurantId: String,
        admin: String,
        message: String?,
        isAttach: String,
        status: String,
        attach: File?
    ) {
        resetState(
            callSendMessageOrderApi = _sendOrderChatResponse
        )
        viewModelScope.launch {
            val response =
                userManagementRepo.callSendMessageOrder(
                    customerId = customerId,
                    orderId = orderId,
                    restaurantId = restaurantId,
                    admin = admin,
                    message = message,
                    isAttach = isAttach,
                    status = status,
                    attach = attach
                )
            _sendOrderChatResponse.value = response
        }
    }

    fun callTrackOrder(orderId: String) {
        resetState(
            trackOrder = _trackOrder
        )
        viewModelScope.launch {
            val response = userManagementRepo.callFetchOrderDetails(orderId)
            _trackOrder.value = response
        }
    }

    fun callSystemNotifications(user_id: String) {
        // Only user_id varies; the other two entries are fixed string flags sent on every request.
        val params = hashMapOf<String, String>(
            "user_id" to user_id,
            "nopaginate" to "1",
            "is_read" to "1"
        )
        resetState(
            systemNotifications = _systemNotifications
        )
        viewModelScope.launch {
            val response = userManagementRepo.callSystemNotifications(params)
            _systemNotifications.value = response
        }
    }

    /*****************************************************************************************************
     *                                          Send Otp
     *****************************************************************************************************/

    fun callSendOtp(verifyType: String) {
        resetState(
            sendOtp = _sendOtp
        )
        viewModelScope.launch {
            val response = userManagementRepo.sendOtpApi(verifyType)
            _sendOtp.value = response
        }
    }

    /*****************************************************************************************************
     *                                          Send Otp Email
     *****************************************************************************************************/

    fun callSendOtpEmail(verifyType: String) {
        resetState(
            sendOtpEmail = _sendOtpEmail
        )
        viewModelScope.launch {
            val response = userManagementRepo.sendOtpApiEmail(verifyType)
            _sendOtpEmail.value = response
        }
    }

}
