package com.alvarix.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.ApiResponse
import com.alvarix.data.repo.UserManagementRepo
import javax.inject.Inject
import kotlinx.coroutines.launch

// Holds the LiveData and Compose state that carry the results of the app's API calls.
class BaseViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo
) : ViewModel() {
    /**
     * This Compose state starts false. Reads of isHomeRendered inside a composition recompose when
     * _isHomeRendered changes, since both names share one state object.
     */
    private val _isHomeRendered: MutableState<Boolean> = mutableStateOf(false)
    private val isHomeRendered: State<Boolean> = _isHomeRendered

    /**
     * The read-only view below is the same object, so a write through either name is seen by
     * observers of both. Setting .value must happen on the main thread, so this ViewModel has to
     * be constructed there.
     */
    private val _executeFirstTimeCall: MutableLiveData<Boolean> = MutableLiveData(false)
    private val executeFirstTimeCall: LiveData<Boolean> = _executeFirstTimeCall

    init {
        (executeFirstTimeCall as MutableLiveData<Boolean>).value = true
    }

    /**
     * From here on, each pair is a mutable backing field plus a read-only view of the same
     * instance. A field with no initial value has no value for observers to receive until its call
     * completes.
     */
    private val _siteSetting: MutableLiveData<ApiResponse> = MutableLiveData()
    private val siteSetting: LiveData<ApiResponse> = _siteSetting

    private val _stripeSiteSetting: MutableLiveData<ApiResponse> = MutableLiveData()
    private val stripeSiteSetting: LiveData<ApiResponse> = _stripeSiteSetting

    private val _fetchReferrals: MutableLiveData<ApiResponse> = MutableLiveData()
    private val fetchReferrals: LiveData<ApiResponse> = _fetchReferrals

    private val _fetchRewards: MutableLiveData<ApiResponse> = MutableLiveData()
    private val fetchRewards: LiveData<ApiResponse> = _fetchRewards

    private val _userLogin: MutableLiveData<ApiResponse> = MutableLiveData()
    private val userLogin: LiveData<ApiResponse> = _userLogin

    private val _updateFcm: MutableLiveData<ApiResponse> = MutableLiveData()
    private val updateFcm: LiveData<ApiResponse> = _updateFcm

    private val _socialLogin: MutableLiveData<ApiResponse> = MutableLiveData()
    private val socialLogin: LiveData<ApiResponse> = _socialLogin

    private val _userSignUp: MutableLiveData<ApiResponse> = MutableLiveData()
    private val userSignUp: LiveData<ApiResponse> = _userSignUp

    private val _forgotPassword: MutableLiveData<ApiResponse> = MutableLiveData()
    private val forgotPassword: LiveData<ApiResponse> = _forgotPassword

    private val _verifyForgotPasswordCode: MutableLiveData<ApiResponse> = MutableLiveData()
    private val verifyForgotPasswordCode: LiveData<ApiResponse> = _verifyForgotPasswordCode

    private val _changePassword: MutableLiveData<ApiResponse> = MutableLiveData()
    private val changePassword: LiveData<ApiResponse> = _changePassword

    private val _editAddress: MutableLiveData<ApiResponse> = MutableLiveData()
    private val editAddress: LiveData<ApiResponse> = _editAddress

    private val _sendOtp: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * The read-only name differs from the backing field's name. Both still point at the single
     * _sendOtp instance.
     */
    private val sendOtpApi: LiveData<ApiResponse> = _sendOtp

    private val _sendOtpEmail: MutableLiveData<ApiResponse> = MutableLiveData()
    private val sendOtpApiEmail: LiveData<ApiResponse> = _sendOtpEmail

    private val _updateProfile: MutableLiveData<ApiResponse> = MutableLiveData()
    private val updateProfile: LiveData<ApiResponse> = _updateProfile

    private val _fetchRestaurantDetail: MutableLiveData<ApiResponse> = MutableLiveData()
    private val fetchRestaurantDetail: LiveData<ApiResponse> = _fetchRestaurantDetail

    private val _fetchPostCode: MutableLiveData<ApiResponse> = MutableLiveData()
    private val fetchPostCode: LiveData<ApiResponse> = _fetchPostCode

    /**
     * This starts with a success value whose payload is null, so an observer is called as soon as
     * it subscribes. Fields created with an empty MutableLiveData() stay silent until the first
     * response is written. Observers here must therefore accept a success carrying null.
     */
    private val _fetchHomePageData: MutableLiveData<ApiResponse> = MutableLiveData(ApiResponse.success(null))
    private val fetchHomePageData: LiveData<ApiResponse> = _fetchHomePageData

    /**
     * This starts with a success value holding null, like fetchHomePageData, so observers are
     * called once on subscribe before any removal response.
     */
    private val _removePhoto: MutableLiveData<ApiResponse> = MutableLiveData(ApiResponse.success(null))
    private val removePhoto: LiveData<ApiResponse> = _removePhoto

    private val _favouriteRestaurant: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * This view is a var. It follows _favouriteRestaurant only while it still refers to that same
     * instance. Assigning it another LiveData would cut it off from later writes.
     */
    private var favouriteRestaurant: LiveData<ApiResponse> = _favouriteRestaurant

    private val _removeFavouriteRestaurant: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * This is a var like favouriteRestaurant. It mirrors _removeFavouriteRestaurant only as long
     * as it holds the same instance.
     */
    private var removeFavouriteRestaurant: LiveData<ApiResponse> = _removeFavouriteRestaurant

    private val _menuCategory: MutableLiveData<ApiResponse> = MutableLiveData()
    private val menuCategory: LiveData<ApiResponse> = _menuCategory

    private val _getProfileDetail: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getProfileDetail: LiveData<ApiResponse> = _getProfileDetail

    private var _getMenuDetails: MutableLiveData<ApiResponse> = MutableLiveData()
    /**
     * The view's name drops the trailing s of _getMenuDetails. It is still the same instance.
     */
    private val getMenuDetail: MutableLiveData<ApiResponse> = _getMenuDetails

    private var _getTimeSlots: MutableLiveData<ApiResponse> = MutableLiveData()
    private val timeSlots: MutableLiveData<ApiResponse> = _getTimeSlots

    private var _getBookingTimeSlotsSlots: MutableLiveData<ApiResponse> = MutableLiveData()
    private val bookingTimeSlots: MutableLiveData<ApiResponse> = _getBookingTimeSlotsSlots

    private var _bookTable: MutableLiveData<ApiResponse> = MutableLiveData()
    private val bookTable: MutableLiveData<ApiResponse> = _bookTable

    private var _updateBookingTable: MutableLiveData<ApiResponse> = MutableLiveData()
    private val updateBookingTable: MutableLiveData<ApiResponse> = _updateBookingTable

    private var _getUpcomingBooking: MutableLiveData<ApiResponse> = MutableLiveData()
    private val upcomingBookings: MutableLiveData<ApiResponse> = _getUpcomingBooking

    private var _getPreviousBooking: MutableLiveData<ApiResponse> = MutableLiveData()
    private val previousBookings: MutableLiveData<ApiResponse> = _getPreviousBooking

    private val _getPostCode: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getPostCode: LiveData<ApiResponse> = _getPostCode

    private var _changeBookingStatus: MutableLiveData<ApiResponse> = MutableLiveData()
    private val changeBookingStatus: MutableLiveData<ApiResponse> = _changeBookingStatus

    private var _getCheckoutMessage: MutableLiveData<ApiResponse> = MutableLiveData()
    private val checkoutMessage: MutableLiveData<ApiResponse> = _getCheckoutMessage

    private var _uploadCartOnline: MutableLiveData<ApiResponse> = MutableLiveData()
    private val uploadCart: MutableLiveData<ApiResponse> = _uploadCartOnline

    private var _getCart: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getCart: MutableLiveData<ApiResponse> = _getCart

    private var _deleteCart: MutableLiveData<ApiResponse> = MutableLiveData()
    private val deleteCart: MutableLiveData<ApiResponse> = _deleteCart

    private var _deliervableAddress: MutableLiveData<ApiResponse> = MutableLiveData()
    private val deliervableAddress: MutableLiveData<ApiResponse> = _deliervableAddress

    private var _callOfferCheck: MutableLiveData<ApiResponse> = MutableLiveData()
    private val offerCheckApi: MutableLiveData<ApiResponse> = _callOfferCheck

    private var _applyPromoCode: MutableLiveData<ApiResponse> = MutableLiveData()
    private val applyPromoCode: MutableLiveData<ApiResponse> = _applyPromoCode

    private var _allOffers: MutableLiveData<ApiResponse> = MutableLiveData()
    private val allOffers: MutableLiveData<ApiResponse> = _allOffers

    private val _placeOrder: MutableLiveData<ApiResponse> = MutableLiveData()
    private val placeOrder: LiveData<ApiResponse> = _placeOrder

    private val _trackOrder: MutableLiveData<ApiResponse> = MutableLiveData()
    private val trackOrder: LiveData<ApiResponse> = _trackOrder

    private val _upcomingOrders: MutableLiveData<ApiResponse> = MutableLiveData()
    private val upcomingOrders: LiveData<ApiResponse> = _upcomingOrders

    private val _previousOrders: MutableLiveData<ApiResponse> = MutableLiveData()
    private val previousOrders: LiveData<ApiResponse> = _previousOrders

    private val _updateProfileDetail: MutableLiveData<ApiResponse> = MutableLiveData()
    private val updateProfileDetail: LiveData<ApiResponse> = _updateProfileDetail

    private val _getFavouriteRestaurantList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getFavouriteRestaurantList: LiveData<ApiResponse> = _getFavouriteRestaurantList

    private val _getAddressList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getAddressList: LiveData<ApiResponse> = _getAddressList

    private val _getCheckoutAddress: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getCheckOutAddressApi: LiveData<ApiResponse> = _getCheckoutAddress

    private val _addAddressList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val addAddressList: LiveData<ApiResponse> = _addAddressList

    private val _deleteAddress: MutableLiveData<ApiResponse> = MutableLiveData()
    private val deleteAddress: LiveData<ApiResponse> = _deleteAddress

    private val _referralList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val referralList: LiveData<ApiResponse> = _referralList

    private val _systemNotifications: MutableLiveData<ApiResponse> = MutableLiveData()
    private val systemNotifications: LiveData<ApiResponse> = _systemNotifications

    private val _systemNotificationsRead: MutableLiveData<ApiResponse> = MutableLiveData()
    private val systemNotificationsRead: LiveData<ApiResponse> = _systemNotificationsRead

    /**
     * This starts false until something sets it. It is the same object as isNewNotification, so
     * Compose readers of either name recompose together.
     */
    private var _isNewNotification: MutableState<Boolean> = mutableStateOf(false)
    private val isNewNotification: State<Boolean> = _isNewNotification

    private val _faqList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val faqList: LiveData<ApiResponse> = _faqList

    private val _getCardList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getCardList: LiveData<ApiResponse> = _getCardList

    private val _getReviewList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getReviewList: LiveData<ApiResponse> = _getReviewList

    private val _sendReview: MutableLiveData<ApiResponse> = MutableLiveData()
    private val sendReview: LiveData<ApiResponse> = _sendReview

    private val _getOrder: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getOrder: LiveData<ApiResponse> = _getOrder

    private val _getAllChatList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getAllChatList: LiveData<ApiResponse> = _getAllChatList

    private val _getChatResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getChatResponse: LiveData<ApiResponse> = _getChatResponse

    private val _getChatOrderResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getChatOrderResponse: LiveData<ApiResponse> = _getChatOrderResponse

    private val _getChatRestaurantResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getChatRestaurantResponse: LiveData<ApiResponse> = _getChatRestaurantResponse

    private val _getAllChatRestaurantResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getAllChatRestaurantResponse: LiveData<ApiResponse> =
        _getAllChatRestaurantResponse

    private val _sendOrderChatResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val sendOrderChatResponse: LiveData<ApiResponse> = _sendOrderChatResponse

    private val _callSendChatResponse: MutableLiveData<ApiResponse> = MutableLiveData()
    private val callSendChatResponse: LiveData<ApiResponse> = _callSendChatResponse

    private val _saveCardList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val saveCardList: LiveData<ApiResponse> = _saveCardList

    private val _deleteCardList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val deleteCardList: LiveData<ApiResponse> = _deleteCardList

    private val _getTransactionHistory: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getTransactionHistory: LiveData<ApiResponse> = _getTransactionHistory

    private val _addFund: MutableLiveData<ApiResponse> = MutableLiveData()
    private val addFund: LiveData<ApiResponse> = _addFund

    private val _paymentIntent: MutableLiveData<ApiResponse> = MutableLiveData()
    private val paymentIntent: LiveData<ApiResponse> = _paymentIntent

    private val _getHelpList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getHelpList: LiveData<ApiResponse> = _getHelpList

    private val _deleteAccount: MutableLiveData<ApiResponse> = MutableLiveData()
    private val deleteAccount: LiveData<ApiResponse> = _deleteAccount

    private val _sendFeedback: MutableLiveData<ApiResponse> = MutableLiveData()
    private val sendFeedback: LiveData<ApiResponse> = _sendFeedback

    private val _getCuisineList: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getCuisineList: LiveData<ApiResponse> = _getCuisineList

    private val _becomePartner: MutableLiveData<ApiResponse> = MutableLiveData()
    private val becomePartner: LiveData<ApiResponse> = _becomePartner

    private val _getDineInEposCategories: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getDineInEposCategories: LiveData<ApiResponse> = _getDineInEposCategories

    private val _getDineInEposMenu: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getDineInEposMenu: LiveData<ApiResponse> = _getDineInEposMenu

    private val _getDineInAddons: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getDineInAddons: LiveData<ApiResponse> = _getDineInAddons

    private val _getDineInIngredients: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getDineInIngredients: LiveData<ApiResponse> = _getDineInIngredients

    private val _placeDineOrderApi: MutableLiveData<ApiResponse> = MutableLiveData()
    private val placeDineOrderApi: LiveData<ApiResponse> = _placeDineOrderApi

    private val _changeTableStatusApi: MutableLiveData<ApiResponse> = MutableLiveData()
    private val changeTableStatusApi: LiveData<ApiResponse> = _changeTableStatusApi

    private val _getDineInVouchers: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getDineInVouchers: LiveData<ApiResponse> = _getDineInVouchers

    private val _applyDineinVoucher: MutableLiveData<ApiResponse> = MutableLiveData()
    private val applyDineInVouchers: LiveData<ApiResponse> = _applyDineinVoucher

    private val _getCreatedOrder: MutableLiveData<ApiResponse> = MutableLiveData()
    private val getCreatedOrder: LiveData<ApiResponse> = _getCreatedOrder


    //dineIn
    fun applyDineInVoucher(code: String) {
        _applyDineinVoucher.setLoading()
        // viewModelScope dispatches on the main thread, which allows the plain .value assignment
        // below. It is cancelled when the ViewModel is cleared, so a response arriving after that
        // is never written.
        viewModelScope.launch {
            val response = userManagementRepo.applyDineInPromoCode(code)
            // Each call launches its own coroutine. If two vouchers are applied in quick
            // succession, the call that finishes last decides the final value, whichever was
            // started first.
            _applyDineinVoucher.value = response
        }
    }

    /**
     * Unlike applyDineInVoucher, nothing is set before launching. Observers keep the previous
     * add-fund result, or none, until this response arrives. Both arguments go to the repo as
     * strings, unchanged.
     */
    fun callAddFund(customerId: String,amount:String) {
        viewModelScope.launch {
            val response = userManagementRepo.callAddFund(customerId,amount)
            _addFund.value = response
        }
    }


   
}
