/*
 * Connects the app's screens to UserManagementRepo. A typical public method first marks a private
 * holder as loading, then launches a coroutine in viewModelScope, awaits the repository's
 * ApiResponse and assigns it to that holder, while screens read the read-only property paired with
 * it. Holders mix LiveData, StateFlow and Compose State, and they deliver differently: LiveData
 * dispatches every assignment, whereas StateFlow and Compose State drop a value equal to the one
 * they hold. Coroutines belong to viewModelScope, so a request still running when the view model
 * is cleared never publishes its result. Beyond that pattern, placeDineOrderApi chains a table
 * status update after a successful order, the clear methods and updateList null out single
 * holders, and onCheckUnReadNotification reduces a notification list to a flag.
 */
package com.alvarix.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.AddressModel
import com.alvarix.model.AllOffers
import com.alvarix.model.BecomePartner
import com.alvarix.model.BookingTimeSlotResponse
import com.alvarix.model.ChatMainQuestion
import com.alvarix.model.DienInTableModel
import com.alvarix.model.DineInCategory
import com.alvarix.model.DineInMenus
import com.alvarix.model.FAQCategory
import com.alvarix.model.FavouriteActionResponse
import com.alvarix.model.FavouriteRst
import com.alvarix.model.FetchCartItems
import com.alvarix.model.Menu
import com.alvarix.model.MenuItem
import com.alvarix.model.Message
import com.alvarix.model.OfferCheckOrder
import com.alvarix.model.Order
import com.alvarix.model.OrderDetail
import com.alvarix.model.OrderHistoryResponse
import com.alvarix.model.PaymentIntentResponce
import com.alvarix.model.PaymentMethod
import com.alvarix.model.Postcode
import com.alvarix.model.ProductAddon
import com.alvarix.model.ProductIngredient
import com.alvarix.model.Referral
import com.alvarix.model.ReferredList
import com.alvarix.model.Restaurant
import com.alvarix.model.RestaurantChatMessage
import com.alvarix.model.RestaurantListResponse
import com.alvarix.model.RestaurantVoucher
import com.alvarix.model.Review
import com.alvarix.model.RewardPoint
import com.alvarix.model.SavedCard
import com.alvarix.model.SiteSetting
import com.alvarix.model.TimeSlots
import com.alvarix.model.User
import com.alvarix.model.WalletHistory
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiResponse
import com.alvarix.utils.ApiStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Holds the LiveData and Compose state that carry the results of the app's API calls.
@HiltViewModel
class BaseViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo
) : ViewModel() {
    /**
     * Starts false and changes only through setHomeRendered. As Compose state, reads inside
     * composition are tracked, so a reader recomposes and picks up the new flag.
     */
    private val _isHomeRendered: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Kept private. Outside code reaches it through the isHomeRendered() function, which Kotlin
     * allows because a property and a function may share a name.
     */
    private val isHomeRendered: State<Boolean> = _isHomeRendered

    /**
     * The false given here is replaced with true by the init block during construction, so the
     * first observer sees true until setFirstTimeCall stores something else.
     */
    private val _executeFirstTimeCall: MutableLiveData<Boolean> = MutableLiveData(false)
    val executeFirstTimeCall: LiveData<Boolean> = _executeFirstTimeCall

    /**
     * Initializers and init blocks run in textual order, so this block must stay below the two
     * declarations above. Moved above them, executeFirstTimeCall would still be null and the cast
     * would throw. The cast succeeds because the property holds the very object created for
     * _executeFirstTimeCall. LiveData.setValue must run on the main thread, so the view model has
     * to be created there.
     */
    init {
        (executeFirstTimeCall as MutableLiveData<Boolean>).value = true
    }

    /**
     * Null until callSiteSettingApi first completes, so collectors must treat null as not
     * requested yet. No loading value is ever placed here.
     */
    private val _siteSetting: MutableStateFlow<ApiResponse<SiteSetting>?> = MutableStateFlow(null)
    val siteSetting: StateFlow<ApiResponse<SiteSetting>?> = _siteSetting

    /**
     * Typed as Any, so readers must cast the payload themselves. Written only by
     * callStripeSiteSettingApi.
     */
    private val _stripeSiteSetting: MutableStateFlow<ApiResponse<Any>?> = MutableStateFlow(null)
    val stripeSiteSetting: StateFlow<ApiResponse<Any>?> = _stripeSiteSetting

    /**
     * Filled by getReferralsApi, which skips the loading step, so the value stays null until the
     * first response arrives.
     */
    private val _fetchReferrals: MutableStateFlow<ApiResponse<Referral>?> = MutableStateFlow(null)
    val fetchReferrals: StateFlow<ApiResponse<Referral>?> = _fetchReferrals

    private val _fetchRewards: MutableStateFlow<ApiResponse<RewardPoint>?> = MutableStateFlow(null)
    val fetchRewards: StateFlow<ApiResponse<RewardPoint>?> = _fetchRewards

    /**
     * Written by loginApiCall, and performLogin simply forwards to it, so both entry points share
     * this one flow.
     */
    private val _userLogin: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val userLogin: StateFlow<ApiResponse<User>?> = _userLogin

    /**
     * A MutableLiveData built without a value dispatches nothing to observers until
     * callUpdateFCMToken first assigns one. The other holders created with MutableLiveData()
     * behave the same way.
     */
    private val _updateFcm: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val updateFcm: LiveData<ApiResponse<Any>?> = _updateFcm

    /**
     * Shared by performSocialLogin and socialLoginApiCall; the latter only reorders its arguments
     * before forwarding.
     */
    private val _socialLogin: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val socialLogin: StateFlow<ApiResponse<User>?> = _socialLogin

    private val _userSignUp: MutableLiveData<ApiResponse<User>?> = MutableLiveData()
    val userSignUp: LiveData<ApiResponse<User>?> = _userSignUp

    private val _forgotPassword: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val forgotPassword: StateFlow<ApiResponse<User>?> = _forgotPassword

    private val _verifyForgotPasswordCode: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val verifyForgotPasswordCode: StateFlow<ApiResponse<User>?> = _verifyForgotPasswordCode

    private val _changePassword: MutableLiveData<ApiResponse<User>?> = MutableLiveData()
    val changePassword: LiveData<ApiResponse<User>?> = _changePassword

    /**
     * Receives the result of callUpdateAddressApi. It is kept apart from addAddressList and
     * deleteAddress, so each address action can be tracked on its own.
     */
    private val _editAddress: MutableStateFlow<ApiResponse<AddressModel>?> = MutableStateFlow(null)
    val editAddress: StateFlow<ApiResponse<AddressModel>?> = _editAddress

    /**
     * Published under the name sendOtpApi. Both callSendOtp and callSendOtpApi write here, while
     * the email variants use _sendOtpEmail.
     */
    private val _sendOtp: MutableStateFlow<ApiResponse<Any>?> = MutableStateFlow(null)
    val sendOtpApi: StateFlow<ApiResponse<Any>?> = _sendOtp

    private val _sendOtpEmail: MutableStateFlow<ApiResponse<Any>?> = MutableStateFlow(null)
    val sendOtpApiEmail: StateFlow<ApiResponse<Any>?> = _sendOtpEmail

    private val _updateProfile: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val updateProfile: StateFlow<ApiResponse<User>?> = _updateProfile

    private val _fetchRestaurantDetail: MutableLiveData<ApiResponse<Restaurant>?> = MutableLiveData()
    val fetchRestaurantDetail: LiveData<ApiResponse<Restaurant>?> = _fetchRestaurantDetail

    /**
     * fetchPostCodeListApi fills this LiveData without a loading step. getPostCodeListApi runs the
     * same repository call into the _getPostCode StateFlow with one, so pick the holder whose
     * screen observes it.
     */
    private val _fetchPostCode: MutableLiveData<ApiResponse<Postcode>?> = MutableLiveData()
    val fetchPostCode: LiveData<ApiResponse<Postcode>?> = _fetchPostCode

    /**
     * Seeded with a success carrying null data, so an observer attached before
     * fetchHomePageDataApi runs receives a success at once and must handle a null payload.
     */
    private val _fetchHomePageData: MutableLiveData<ApiResponse<RestaurantListResponse>?> = MutableLiveData(ApiResponse.success(null))
    val fetchHomePageData: LiveData<ApiResponse<RestaurantListResponse>?> = _fetchHomePageData

    /**
     * Seeded the same way as the home page data, so a success with null data arrives before any
     * removal is requested.
     */
    private val _removePhoto: MutableLiveData<ApiResponse<Any>?> = MutableLiveData(ApiResponse.success(null))
    val removePhoto: LiveData<ApiResponse<Any>?> = _removePhoto

    private val _favouriteRestaurant: MutableLiveData<ApiResponse<FavouriteActionResponse>?> = MutableLiveData()
    /**
     * Declared var, yet every method writes to _favouriteRestaurant. Assigning another LiveData to
     * this property would leave its observers without later results.
     */
    var favouriteRestaurant: LiveData<ApiResponse<FavouriteActionResponse>?> = _favouriteRestaurant

    private val _removeFavouriteRestaurant: MutableLiveData<ApiResponse<FavouriteActionResponse>?> = MutableLiveData()
    /**
     * Kept apart from favouriteRestaurant. removeFavRestaurant writes here while
     * callFavouriteActionApi writes there, though both call the same repository method.
     */
    var removeFavouriteRestaurant: LiveData<ApiResponse<FavouriteActionResponse>?> = _removeFavouriteRestaurant

    private val _menuCategory: MutableLiveData<ApiResponse<List<MenuItem>>?> = MutableLiveData()
    val menuCategory: LiveData<ApiResponse<List<MenuItem>>?> = _menuCategory

    private val _getProfileDetail: MutableLiveData<ApiResponse<User>?> = MutableLiveData()
    val getProfileDetail: LiveData<ApiResponse<User>?> = _getProfileDetail

    private var _getMenuDetails: MutableLiveData<ApiResponse<Menu>?> = MutableLiveData()
    /**
     * Exposed as MutableLiveData rather than LiveData, so outside code may assign it directly.
     * clearMenuModel resets it to null.
     */
    val getMenuDetail: MutableLiveData<ApiResponse<Menu>?> = _getMenuDetails

    private var _getTimeSlots: MutableLiveData<ApiResponse<TimeSlots>?> = MutableLiveData()
    /**
     * Written by getTimeSlots and reset by clearTimeSlotsModel. getBookingTimeSlots uses the
     * separate _getBookingTimeSlotsSlots flow instead.
     */
    val timeSlots: MutableLiveData<ApiResponse<TimeSlots>?> = _getTimeSlots

    private var _getBookingTimeSlotsSlots: MutableStateFlow<ApiResponse<BookingTimeSlotResponse>?> = MutableStateFlow(null)
    val bookingTimeSlots: StateFlow<ApiResponse<BookingTimeSlotResponse>?> = _getBookingTimeSlotsSlots

    /**
     * callBookTable writes here without first setting loading, so between calls observers hold the
     * previous booking result.
     */
    private var _bookTable: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val bookTable: MutableLiveData<ApiResponse<Any>?> = _bookTable

    private var _updateBookingTable: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val updateBookingTable: MutableLiveData<ApiResponse<Any>?> = _updateBookingTable

    private var _getUpcomingBooking: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    /**
     * Upcoming and previous bookings are typed as Any, so their observers cast the payload
     * themselves.
     */
    val upcomingBookings: MutableLiveData<ApiResponse<Any>?> = _getUpcomingBooking

    private var _getPreviousBooking: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val previousBookings: MutableLiveData<ApiResponse<Any>?> = _getPreviousBooking

    private val _getPostCode: MutableStateFlow<ApiResponse<Postcode>?> = MutableStateFlow(null)
    val getPostCode: StateFlow<ApiResponse<Postcode>?> = _getPostCode

    private var _changeBookingStatus: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    /**
     * Receives the result of changeBookingStatus, which calls the repository's callCancelBooking.
     */
    val changeBookingStatus: MutableLiveData<ApiResponse<Any>?> = _changeBookingStatus

    private var _getCheckoutMessage: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    /**
     * Written by getCheckoutMessage and reset to null by clearCheckoutModel.
     */
    val checkoutMessage: MutableLiveData<ApiResponse<Any>?> = _getCheckoutMessage

    private var _uploadCartOnline: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    /**
     * Written by uploadCartItems and reset to null by clearUploadCartModel.
     */
    val uploadCart: MutableLiveData<ApiResponse<Any>?> = _uploadCartOnline

    private var _getCart: MutableLiveData<ApiResponse<List<FetchCartItems>>?> = MutableLiveData()
    /**
     * callGetCartItems assigns here with no loading step.
     */
    val getCart: MutableLiveData<ApiResponse<List<FetchCartItems>>?> = _getCart

    private var _deleteCart: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val deleteCart: MutableLiveData<ApiResponse<Any>?> = _deleteCart

    private var _deliervableAddress: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    /**
     * getDeliverableAddress writes here, and clearDeliverableAddressModel nulls it.
     */
    val deliervableAddress: MutableLiveData<ApiResponse<Any>?> = _deliervableAddress

    private var _callOfferCheck: MutableLiveData<ApiResponse<OfferCheckOrder>?> = MutableLiveData()
    val offerCheckApi: MutableLiveData<ApiResponse<OfferCheckOrder>?> = _callOfferCheck

    private var _applyPromoCode: MutableStateFlow<ApiResponse<RestaurantVoucher>?> = MutableStateFlow(null)
    /**
     * Holds the result of callApplyPromoApi, and clearVoucherModel nulls it. The dine-in voucher
     * result lives in _applyDineinVoucher and is not cleared by that method.
     */
    val applyPromoCode: StateFlow<ApiResponse<RestaurantVoucher>?> = _applyPromoCode

    private var _allOffers: MutableStateFlow<ApiResponse<AllOffers>?> = MutableStateFlow(null)
    val allOffers: StateFlow<ApiResponse<AllOffers>?> = _allOffers

    private val _placeOrder: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val placeOrder: LiveData<ApiResponse<Any>?> = _placeOrder

    private val _trackOrder: MutableStateFlow<ApiResponse<OrderDetail>?> = MutableStateFlow(null)
    val trackOrder: StateFlow<ApiResponse<OrderDetail>?> = _trackOrder

    /**
     * Upcoming and previous orders use separate holders, and callGetLastOrders fills a third one,
     * _getOrder, so three order lists can load side by side.
     */
    private val _upcomingOrders: MutableLiveData<ApiResponse<OrderHistoryResponse>?> = MutableLiveData()
    val upcomingOrders: LiveData<ApiResponse<OrderHistoryResponse>?> = _upcomingOrders

    private val _previousOrders: MutableLiveData<ApiResponse<OrderHistoryResponse>?> = MutableLiveData()
    val previousOrders: LiveData<ApiResponse<OrderHistoryResponse>?> = _previousOrders

    private val _updateProfileDetail: MutableStateFlow<ApiResponse<User>?> = MutableStateFlow(null)
    val updateProfileDetail: StateFlow<ApiResponse<User>?> = _updateProfileDetail

    private val _getFavouriteRestaurantList: MutableLiveData<ApiResponse<List<FavouriteRst>>?> = MutableLiveData()
    val getFavouriteRestaurantList: LiveData<ApiResponse<List<FavouriteRst>>?> = _getFavouriteRestaurantList

    /**
     * callFetchAddressApi fills this list, and callGetCheckOutAddressApi fills _getCheckoutAddress
     * below. Both pass a restaurant id and a customer id but reach different repository methods.
     */
    private val _getAddressList: MutableStateFlow<ApiResponse<List<AddressModel>>?> = MutableStateFlow(null)
    val getAddressList: StateFlow<ApiResponse<List<AddressModel>>?> = _getAddressList

    private val _getCheckoutAddress: MutableStateFlow<ApiResponse<List<AddressModel>>?> = MutableStateFlow(null)
    val getCheckOutAddressApi: StateFlow<ApiResponse<List<AddressModel>>?> = _getCheckoutAddress

    private val _addAddressList: MutableStateFlow<ApiResponse<AddressModel>?> = MutableStateFlow(null)
    val addAddressList: StateFlow<ApiResponse<AddressModel>?> = _addAddressList

    private val _deleteAddress: MutableStateFlow<ApiResponse<AddressModel>?> = MutableStateFlow(null)
    val deleteAddress: StateFlow<ApiResponse<AddressModel>?> = _deleteAddress

    private val _referralList: MutableStateFlow<ApiResponse<List<ReferredList>>?> = MutableStateFlow(null)
    val referralList: StateFlow<ApiResponse<List<ReferredList>>?> = _referralList

    /**
     * Filled by callSystemNotifications. onCheckUnReadNotification makes its own request and never
     * writes here.
     */
    private val _systemNotifications: MutableStateFlow<ApiResponse<List<Any>>?> = MutableStateFlow(null)
    val systemNotifications: StateFlow<ApiResponse<List<Any>>?> = _systemNotifications

    private val _systemNotificationsRead: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val systemNotificationsRead: LiveData<ApiResponse<Any>?> = _systemNotificationsRead

    /**
     * Set only by onCheckUnReadNotification, so it holds a plain flag, never loading or null. It
     * is read through isNewNotification.
     */
    private var _isNewNotification: MutableState<Boolean> = mutableStateOf(false)
    val isNewNotification: State<Boolean> = _isNewNotification

    private val _faqList: MutableStateFlow<ApiResponse<ArrayList<String>>?> = MutableStateFlow(null)
    val faqList: StateFlow<ApiResponse<ArrayList<String>>?> = _faqList

    private val _getCardList: MutableLiveData<ApiResponse<List<PaymentMethod>>?> = MutableLiveData()
    val getCardList: LiveData<ApiResponse<List<PaymentMethod>>?> = _getCardList

    private val _getReviewList: MutableStateFlow<ApiResponse<List<Review>>?> = MutableStateFlow(null)
    val getReviewList: StateFlow<ApiResponse<List<Review>>?> = _getReviewList

    private val _sendReview: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val sendReview: LiveData<ApiResponse<Any>?> = _sendReview

    /**
     * Filled by callGetLastOrders. Each call replaces the whole response instead of appending a
     * page.
     */
    private val _getOrder: MutableStateFlow<ApiResponse<OrderHistoryResponse>?> = MutableStateFlow(null)
    val getOrder: StateFlow<ApiResponse<OrderHistoryResponse>?> = _getOrder

    private val _getAllChatList: MutableLiveData<ApiResponse<ArrayList<Message>>?> = MutableLiveData()
    val getAllChatList: LiveData<ApiResponse<ArrayList<Message>>?> = _getAllChatList

    /**
     * callGetGeneralQuestion and callGetOrderQuestionMessages fill this flow and the next one
     * without a loading step.
     */
    private val _getChatResponse: MutableStateFlow<ApiResponse<ArrayList<ChatMainQuestion>>?> = MutableStateFlow(null)
    val getChatResponse: StateFlow<ApiResponse<ArrayList<ChatMainQuestion>>?> = _getChatResponse

    private val _getChatOrderResponse: MutableStateFlow<ApiResponse<ArrayList<ChatMainQuestion>>?> = MutableStateFlow(null)
    val getChatOrderResponse: StateFlow<ApiResponse<ArrayList<ChatMainQuestion>>?> = _getChatOrderResponse

    private val _getChatRestaurantResponse: MutableStateFlow<ApiResponse<List<RestaurantChatMessage>>?> = MutableStateFlow(null)
    val getChatRestaurantResponse: StateFlow<ApiResponse<List<RestaurantChatMessage>>?> = _getChatRestaurantResponse

    private val _getAllChatRestaurantResponse: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val getAllChatRestaurantResponse: LiveData<ApiResponse<Any>?> =
        _getAllChatRestaurantResponse

    private val _sendOrderChatResponse: MutableLiveData<ApiResponse<Message>?> = MutableLiveData()
    val sendOrderChatResponse: LiveData<ApiResponse<Message>?> = _sendOrderChatResponse

    /**
     * Filled by callSendMessageToApp, while the result of sending an order chat message goes to
     * the LiveData above.
     */
    private val _callSendChatResponse: MutableStateFlow<ApiResponse<Message>?> = MutableStateFlow(null)
    val callSendChatResponse: StateFlow<ApiResponse<Message>?> = _callSendChatResponse

    private val _saveCardList: MutableStateFlow<ApiResponse<SavedCard>?> = MutableStateFlow(null)
    /**
     * Private in both forms. getSaveCardList() is the only way out, and it returns this read-only
     * flow.
     */
    private val saveCardList: StateFlow<ApiResponse<SavedCard>?> = _saveCardList

    private val _deleteCardList: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val deleteCardList: LiveData<ApiResponse<Any>?> = _deleteCardList

    private val _getTransactionHistory: MutableStateFlow<ApiResponse<List<WalletHistory>>?> = MutableStateFlow(null)
    val getTransactionHistory: StateFlow<ApiResponse<List<WalletHistory>>?> = _getTransactionHistory

    /**
     * Filled by callAddFund, which sets no loading value first.
     */
    private val _addFund: MutableStateFlow<ApiResponse<Any>?> = MutableStateFlow(null)
    val addFund: StateFlow<ApiResponse<Any>?> = _addFund

    /**
     * Filled by callCreatePaymentIntent without a loading step.
     */
    private val _paymentIntent: MutableStateFlow<ApiResponse<PaymentIntentResponce>?> = MutableStateFlow(null)
    val paymentIntent: StateFlow<ApiResponse<PaymentIntentResponce>?> = _paymentIntent

    private val _getHelpList: MutableStateFlow<ApiResponse<List<FAQCategory>>?> = MutableStateFlow(null)
    val getHelpList: StateFlow<ApiResponse<List<FAQCategory>>?> = _getHelpList

    private val _deleteAccount: MutableStateFlow<ApiResponse<Any>?> = MutableStateFlow(null)
    val deleteAccount: StateFlow<ApiResponse<Any>?> = _deleteAccount

    private val _sendFeedback: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val sendFeedback: LiveData<ApiResponse<Any>?> = _sendFeedback

    private val _getCuisineList: MutableStateFlow<ApiResponse<List<String>>?> = MutableStateFlow(null)
    val getCuisineList: StateFlow<ApiResponse<List<String>>?> = _getCuisineList

    private val _becomePartner: MutableLiveData<ApiResponse<User>?> = MutableLiveData()
    val becomePartner: LiveData<ApiResponse<User>?> = _becomePartner

    private val _getDineInEposCategories: MutableLiveData<ApiResponse<List<DineInCategory>>?> = MutableLiveData()
    val getDineInEposCategories: LiveData<ApiResponse<List<DineInCategory>>?> = _getDineInEposCategories

    private val _getDineInEposMenu: MutableLiveData<ApiResponse<List<DineInMenus>>?> = MutableLiveData()
    val getDineInEposMenu: LiveData<ApiResponse<List<DineInMenus>>?> = _getDineInEposMenu

    private val _getDineInAddons: MutableLiveData<ApiResponse<List<ProductAddon>>?> = MutableLiveData()
    val getDineInAddons: LiveData<ApiResponse<List<ProductAddon>>?> = _getDineInAddons

    private val _getDineInIngredients: MutableLiveData<ApiResponse<List<ProductIngredient>>?> = MutableLiveData()
    val getDineInIngredients: LiveData<ApiResponse<List<ProductIngredient>>?> = _getDineInIngredients

    private val _placeDineOrderApi: MutableLiveData<ApiResponse<Order>?> = MutableLiveData()
    val placeDineOrderApi: LiveData<ApiResponse<Order>?> = _placeDineOrderApi

    /**
     * Written by changeTableStatusApi when called directly and also by placeDineOrderApi after a
     * successful order, so observers cannot tell the two sources apart.
     */
    private val _changeTableStatusApi: MutableLiveData<ApiResponse<Any>?> = MutableLiveData()
    val changeTableStatusApi: LiveData<ApiResponse<Any>?> = _changeTableStatusApi

    private val _getDineInVouchers: MutableStateFlow<ApiResponse<List<RestaurantVoucher>>?> = MutableStateFlow(null)
    val getDineInVouchers: StateFlow<ApiResponse<List<RestaurantVoucher>>?> = _getDineInVouchers

    /**
     * Filled by applyDineInVoucher. clearVoucherModel leaves it alone.
     */
    private val _applyDineinVoucher: MutableStateFlow<ApiResponse<RestaurantVoucher>?> = MutableStateFlow(null)
    val applyDineInVouchers: StateFlow<ApiResponse<RestaurantVoucher>?> = _applyDineinVoucher

    private val _getCreatedOrder: MutableLiveData<ApiResponse<Order>?> = MutableLiveData()
    val getCreatedOrder: LiveData<ApiResponse<Order>?> = _getCreatedOrder


    //dineIn
    fun applyDineInVoucher(code: String) {
        // Only the code is sent. The restaurant id, order type and date that callApplyPromoApi
        // passes are not part of this request.
        _applyDineinVoucher.setLoading()
        viewModelScope.launch {
            val response = userManagementRepo.applyDineInPromoCode(code)
            _applyDineinVoucher.value = response
        }
    }

    /**
     * No loading value is set, and a StateFlow ignores a value equal to its current one, so a
     * second response equal to the first is not emitted again.
     */
    fun callAddFund(userId: String,amount:String) {
        viewModelScope.launch {
            val response = userManagementRepo.callAddFund(userId,amount)
            _addFund.value = response
        }
    }

    /**
     * The params map goes to the repository as the caller built it. removeFavRestaurant builds its
     * own map for the same repository call but publishes to a different holder.
     */
    fun callFavouriteActionApi(
        params: HashMap<String, String>,
    ) {
        _favouriteRestaurant.setLoading()
        viewModelScope.launch {
            _favouriteRestaurant.value = userManagementRepo.callFavouriteActionApi(params)
        }
    }

    /**
     * The snake_case parameters are passed by name, with order_type sent as activeOrderType and
     * deliveryDate as date, so reordering these parameters cannot misroute them.
     */
    fun callApplyPromoApi(
        restaurant_id: String,
        voucherCode: String,
        order_type: String,
        deliveryDate: String,
    ) {
        _applyPromoCode.setLoading()
        viewModelScope.launch {
            _applyPromoCode.value =
                userManagementRepo.callApplyPromoCode(
                    restaurantId = restaurant_id,
                    voucherCode = voucherCode,
                    activeOrderType = order_type,
                    date = deliveryDate
                )
        }
    }

    /**
     * logo may be null and menuImages may be empty. Both are handed to the repository as they are.
     */
    fun callBecomePartnerApi(partner: BecomePartner, logo: File? = null, menuImages: List<File> = emptyList()) {
        _becomePartner.setLoading()
        viewModelScope.launch {
            _becomePartner.value =
                userManagementRepo.callBecomePartnerApi(partner, logo, menuImages)
        }
    }

    fun callBookTable(
        customer_id: String,
        restaurant_id: String,
        booking_id: String,
        customer_name: String,
        guest_count: String,
        booking_email: String,
        booking_phone: String,
        booking_instruction: String,
        booking_date: String,
        booking_time: String,
        status: String,
    ) {
        // The eleven strings are passed by position, so their order here must match the
        // repository's parameter order. No loading value comes before the result.
        viewModelScope.launch {
            _bookTable.value = userManagementRepo.callBookTable(
                customer_id,
                restaurant_id,
                booking_id,
                customer_name,
                guest_count,
                booking_email,
                booking_phone,
                booking_instruction,
                booking_date,
                booking_time,
                status
            )
        }
    }

    fun callCreatePaymentIntent(
        orderID: String,
        restaurant_id: String,
        user_id: String,
        stripeToken: String,
        stripe_customer: String,
        payment_type: String,
        amount: String,
        booking_id: String
    ) {
        // All eight arguments go through by position, in the order declared above, and the
        // response lands in a StateFlow without a loading step.
        viewModelScope.launch {
            _paymentIntent.value = userManagementRepo.callCreatePaymentIntent(
                orderID,
                restaurant_id,
                user_id,
                stripeToken,
                stripe_customer,
                payment_type,
                amount,
                booking_id
            )
        }
    }

    fun callDeleteAccount(
        userId: String
    ) {
        // Loading is posted first, so an answer equal to the previous one still reaches observers.
        _deleteAccount.setLoading()
        viewModelScope.launch {
            _deleteAccount.value = userManagementRepo.callDeleteUserApi(userId)
        }
    }

    fun callDeleteAddressApi(
        addressId: String
    ) {
        _deleteAddress.setLoading()
        viewModelScope.launch {
            // The address list is not refreshed here, so a screen that wants the updated list must
            // call callFetchAddressApi again.
            _deleteAddress.value = userManagementRepo.callDeleteAddressApi(addressId)
        }
    }

    fun callDeleteCards(cardId: String) {
        _deleteCardList.setLoading()
        viewModelScope.launch {
            // Card deletion publishes only to deleteCardList. getCardList keeps the old list until
            // callGetCards runs again.
            _deleteCardList.value = userManagementRepo.callDeleteCards(cardId)
        }
    }

    fun callFetchAddressApi(restaurantId: String, customerId: String) {
        // setLoading runs before the coroutine starts, so whatever it puts in the state is
        // emitted before the repository result replaces it.
        _getAddressList.setLoading()
        viewModelScope.launch {
            _getAddressList.value = userManagementRepo.callFetchAddressApi(restaurantId, customerId)
        }
    }

    /**
     * noPage defaults to "1" and is passed on unchanged. No loading value is shown while the
     * cuisine list loads.
     */
    fun callFetchCuisineApi(noPage: String = "1") {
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
        _previousOrders.setLoading()
        viewModelScope.launch {
            // The four strings go to the repository in this order. Each call replaces
            // previousOrders with one response rather than merging pages.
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
        _upcomingOrders.setLoading()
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
        _forgotPassword.setLoading()
        viewModelScope.launch {
            _forgotPassword.value = userManagementRepo.callForgotPassword(email)
        }
    }

    fun callGetAllChat(params: HashMap<String, String>) {
        _getAllChatList.setLoading()
        viewModelScope.launch {
            // The params map is forwarded unchanged, so its keys are whatever the caller put in.
            _getAllChatList.value = userManagementRepo.callGetAllChat(params)
        }
    }

    fun callGetAllMessages(params: HashMap<String, String>) {
        _getAllChatRestaurantResponse.setLoading()
        viewModelScope.launch {
            _getAllChatRestaurantResponse.value = userManagementRepo.callGetAllMessages(params)
        }
    }

    fun callGetAllOffer(restaurantId: String) {
        _allOffers.setLoading()
        viewModelScope.launch {
            _allOffers.value = userManagementRepo.callGetAllOffer(restaurantId)
        }
    }

    fun callGetCards(customerId: String, noPaginate: String) {
        _getCardList.setLoading()
        viewModelScope.launch {
            // noPaginate travels as a string, and the result replaces the whole card list.
            _getCardList.value = userManagementRepo.callGetCards(customerId, noPaginate)
        }
    }

    /**
     * Takes no arguments, so the repository decides which cart to fetch. No loading step comes
     * before the result.
     */
    fun callGetCartItems() {
        viewModelScope.launch {
            _getCart.value =
                userManagementRepo.callGetCartItems()
        }
    }    
    fun callGetCheckOutAddressApi(restaurantId: String, customerId: String) {
        // Marks the state as loading before the request starts
        _getCheckoutAddress.setLoading()
        viewModelScope.launch {
            _getCheckoutAddress.value =
                userManagementRepo.callGetCheckOutAddressApi(restaurantId, customerId)
        }
    }
    fun callGetReferralsHistory(nopaging: String) {
        _referralList.setLoading()
        viewModelScope.launch {
            _referralList.value =
                userManagementRepo.callGetReferralsHistory(nopaging)
        }
    }
    fun callGetFaqList() {
        _faqList.setLoading()
        viewModelScope.launch {
            _faqList.value =
                userManagementRepo.callGetFaqList()
        }
    }
    /**
     * The page argument selects one page, and the new response replaces the list held before. To
     * show several pages, the caller must keep the earlier ones.
     */
    fun callGetReview(restaurantId: String, page: String) {
        _getReviewList.setLoading()
        viewModelScope.launch {
            _getReviewList.value =
                userManagementRepo.callGetReviews(restaurantId, page)
        }
    }

    fun callGetLastOrders(perPage: String, page: String, customerId: String) {
        _getOrder.setLoading()
        viewModelScope.launch {
            _getOrder.value =
                userManagementRepo.callGetLastOrders(perPage, page, customerId)
        }
    }
    /**
     * The restaurant chat list is loaded by restaurantGroup and customerId and published to
     * getChatRestaurantResponse.
     */
    fun callGetOrdersRestaurant(restaurantGroup: String, customerId: String, noPaginate: String) {
        _getChatRestaurantResponse.setLoading()
        viewModelScope.launch {
            _getChatRestaurantResponse.value =
                userManagementRepo.callGetOrdersRestaurant(restaurantGroup, customerId, noPaginate)
        }
    }
    /**
     * No loading value comes before these results, so a repeated identical answer leaves the flow
     * unchanged and triggers no new emission.
     */
    fun callGetGeneralQuestion(page: String, id: String) {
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
    /**
     * Same pattern with no loading step, so an unchanged help list is not re-emitted.
     */
    fun callGetHelpCategories() {
        viewModelScope.launch {
            _getHelpList.value =
                userManagementRepo.callGetHelpCategories()
        }
    }

    // Start callNotificationRead in a coroutine and store its result in systemNotificationsRead.
    fun callNotificationRead(userId: String) {
        // setLoading is called before the coroutine is launched, so it runs ahead of the
        // request. Every method except callPlaceOrder follows this order.
        _systemNotificationsRead.setLoading()
        viewModelScope.launch {
            _systemNotificationsRead.value = userManagementRepo.callNotificationRead(userId)
        }
    }

    // Start callOfferCheckApi in a coroutine and store its result in offerCheckApi.
    fun callOfferCheckApi(params: HashMap<String, String>) {
        _callOfferCheck.setLoading()
        viewModelScope.launch {
            _callOfferCheck.value = userManagementRepo.callOfferCheck(params)
        }
    }

    // Start callPlaceOrder in a coroutine and store its result in placeOrder.
    fun callPlaceOrder(params: HashMap<String, String>) {
        // No setLoading call comes before this launch, so placeOrder keeps its previous result
        // until the new one is assigned.
        viewModelScope.launch {
            // LiveData dispatches every assignment, so each finished order request reaches active
            // observers even if it equals the last one.
            _placeOrder.value = userManagementRepo.callPlaceOrder(params)
        }
    }

    // Start callProfileDetail in a coroutine and store its result in getProfileDetail.
    fun callProfileDetail() {
        _getProfileDetail.setLoading()
        viewModelScope.launch {
            _getProfileDetail.value = userManagementRepo.callProfileDetailApi()
        }
    }

    // Start callProfileRemoveApi in a coroutine and store its result in removePhoto.
    fun callProfileRemoveApi(customerId: String) {
        // The loading value replaces the success(null) that removePhoto was seeded with.
        _removePhoto.setLoading()
        viewModelScope.launch {
            _removePhoto.value = userManagementRepo.callProfileRemoveApi(customerId)
        }
    }

    // Start callRestaurantMenuDetails in a coroutine and store its result in menuCategory.
    fun callRestaurantMenuDetails(restaurantsId: String, orderType: String) {
        _menuCategory.setLoading()
        viewModelScope.launch {
            // The resulting list goes to menuCategory, while the details of a single item come
            // from getMenuDetails instead.
            _menuCategory.value = userManagementRepo.callRestaurantMenuDetails(restaurantsId, orderType)
        }
    }

    // Start callSaveAddressApi in a coroutine and store its result in addAddressList.
    fun callSaveAddressApi(
        address: String,
        countryId: String,
        title: String,
        type: String,
        postcode: String,
        lat: String,
        lng: String
    ) {
        _addAddressList.setLoading()
        viewModelScope.launch {
            // Seven strings go by position, with lat and lng as text. callUpdateAddressApi sends
            // the same set plus an addressId.
            _addAddressList.value = userManagementRepo.callSaveAddressApi(address, countryId, title, type,postcode,lat,lng)
        }
    }

    // Start callSaveCards in a coroutine and store its result in saveCardList.
    fun callSaveCards(params: HashMap<String, String>) {
        // The result can be read only through getSaveCardList(). saveCard builds the params map
        // for this method.
        _saveCardList.setLoading()
        viewModelScope.launch {
            _saveCardList.value = userManagementRepo.callSaveCard(params)
        }
    }

    // Start callSendFeedback in a coroutine and store its result in sendFeedback.
    fun callSendFeedback(customerId: String, subject: String, message: String) {
        _sendFeedback.setLoading()
        viewModelScope.launch {
            _sendFeedback.value = userManagementRepo.callSendFeedback(customerId, subject, message)
        }
    }

    fun callSendRatings(
        orderId: String,
        restaurantId: String,
        customerId: String,
        orderType: String,
        rating: Int,
        message: String,
        response: String,
    ) {
        // setLoading runs synchronously before the launch, so it always completes before the
        // response is assigned.
        _sendReview.setLoading()
        viewModelScope.launch {
            // Inside this initializer, the name response still refers to the String parameter,
            // because the local val is not in scope until its declaration ends. From the next
            // statement on, response means the repository result.
            val response = userManagementRepo.callSendRatings(
                orderId = orderId,
                restaurantId = restaurantId,
                customerId = customerId,
                orderType = orderType,
                rating = rating,
                message = message,
                response = response
            )
            // Here response is the local ApiResponse, not the String parameter it shadows.
            _sendReview.value = response
        }
    }

    fun callSiteSettingApi() {
        // No setLoading here, so observers keep seeing the previous setting until the new response
        // replaces it.
        viewModelScope.launch {
            val response = userManagementRepo.getSiteSetting()
            _siteSetting.value = response
        }
    }

    fun callStripeSiteSettingApi() {
        viewModelScope.launch {
            // There is no loading step, so an answer equal to the stored one is dropped by the
            // StateFlow.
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
        // Both message and attach may be null and are passed as given. isAttach and status are
        // strings the caller chooses.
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
        // Loading is set on this LiveData before the request. callSendMessageToApp writes to a
        // different holder.
        _sendOrderChatResponse.setLoading()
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
        _trackOrder.setLoading()
        viewModelScope.launch {
            // Loads the order details through callFetchOrderDetails once per call; nothing here
            // repeats the request.
            val response = userManagementRepo.callFetchOrderDetails(orderId)
            _trackOrder.value = response
        }
    }

    fun callSystemNotifications(user_id: String) {
        // Requests the whole list unpaginated with is_read set to "1". onCheckUnReadNotification
        // sends status "1" instead, so the two requests carry different filters.
        val params = hashMapOf<String, String>(
            "user_id" to user_id,
            "nopaginate" to "1",
            "is_read" to "1"
        )
        _systemNotifications.setLoading()
        viewModelScope.launch {
            val response = userManagementRepo.callSystemNotifications(params)
            _systemNotifications.value = response
        }
    }

    /*****************************************************************************************************
     *                                          Send Otp
     *****************************************************************************************************/

    fun callSendOtp(verifyType: String) {
        _sendOtp.setLoading()
        viewModelScope.launch {
            val response = userManagementRepo.sendOtpApi(verifyType)
            _sendOtp.value = response
        }
    }

    /** Page type 2 verifies the phone number; any other page type verifies the email. */
    fun callSendOtpApi(pageType: Int) = callSendOtp(if (pageType == 2) "phone" else "email")

    /*****************************************************************************************************
     *                                          Send Otp Email
     *****************************************************************************************************/

    fun callSendOtpEmail(verifyType: String) {
        _sendOtpEmail.setLoading()
        viewModelScope.launch {
            val response = userManagementRepo.sendOtpApiEmail(verifyType)
            _sendOtpEmail.value = response
        }
    }

    /**
     * Always asks for the email channel, unlike callSendOtpApi, which picks the channel by page
     * type.
     */
    fun callSendOtpApiEmail() = callSendOtpEmail("email")

    /**
     * Runs user-account and booking requests through the repository and publishes each result in
     * its own holder.
     */
    fun callTransactionHistory(userId: String, noPaginate: String) {
        _getTransactionHistory.setLoading()
        viewModelScope.launch {
            // Reads the wallet history through callGetWalletHistory, and noPaginate travels as a
            // string.
            _getTransactionHistory.value =
                userManagementRepo.callGetWalletHistory(userId, noPaginate)
        }
    }

    fun callUpdateAddressApi(
        addressId: String,
        address: String,
        countryId: String,
        title: String,
        type: String,
        postcode: String,
        lat: String,
        lng: String
    ) {
        // Called before launch, so the loading state is set before the request starts; the
        // repository result later replaces this state's value.
        _editAddress.setLoading()
        viewModelScope.launch {
            _editAddress.value = userManagementRepo.callUpdateAddressApi(
                addressId,
                address,
                countryId,
                title,
                type,
                postcode,
                lat,
                lng
            )
        }
    }

    fun callUpdateFCMToken(userId: String, fcmToken: String) {
        _updateFcm.setLoading()
        viewModelScope.launch {
            // userId and fcmToken are sent as given, and the result goes to updateFcm, a LiveData.
            _updateFcm.value = userManagementRepo.callUpdateFCMToken(userId, fcmToken)
        }
    }

    fun changePassword(userid: String, password: String, current_password: String) {
        _changePassword.setLoading()
        viewModelScope.launch {
            // The new password comes before current_password both in this signature and in the
            // repository call, so callers must not swap them.
            _changePassword.value =
                userManagementRepo.callChangePassword(userid, password, current_password)
        }
    }

    fun clearMenuModel() {
        // A LiveData dispatches null to active observers, so screens watching getMenuDetail must
        // treat null as cleared.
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
        // Only the restaurant time slots are cleared. bookingTimeSlots keeps its value.
        _getTimeSlots.value = null
    }

    fun clearVoucherModel() {
        // Only the promo code result is nulled. applyDineInVouchers keeps its last value.
        _applyPromoCode.value = null
    }

    fun callUpdateProfile(params: HashMap<String, String>) {
        // Loading is posted first, so an answer equal to the previous one still reaches observers.
        _updateProfile.setLoading()
        viewModelScope.launch {
            _updateProfile.value = userManagementRepo.updateProfile(params)
        }
    }

    fun callUpdateProfileDetail(user: User, file: File?) {
        _updateProfileDetail.setLoading()
        viewModelScope.launch {
            // The repository takes the file first and the user second, the reverse of this
            // method's parameters. file may be null.
            _updateProfileDetail.value = userManagementRepo.callUpdateProfileApi(file, user)
        }
    }

    fun changeBookingStatus(id: String, status: String, reason: String) {
        _changeBookingStatus.setLoading()
        viewModelScope.launch {
            _changeBookingStatus.value =
                userManagementRepo.callCancelBooking(id, status, reason)
        }
    }

    /**
     * table is sent as given. placeDineOrderApi also calls this method after editing the table's
     * status fields.
     */
    fun changeTableStatusApi(businessId: String, tableId: String, table: DienInTableModel) {
        _changeTableStatusApi.setLoading()
        viewModelScope.launch {
            _changeTableStatusApi.value =
                userManagementRepo.changeTableStatus(businessId, tableId, table)
        }
    }

    fun deleteOnlineCart() {
        viewModelScope.launch {
            // No arguments and no loading step. getCart is not refreshed afterwards.
            _deleteCart.value = userManagementRepo.deleteCartOnline()
        }
    }


    fun fetchHomePageDataApi(postcode: String, customerId: String) {
        // The loading value replaces the seeded success(null) before postcode and customerId go to
        // the repository.
        _fetchHomePageData.setLoading()
        viewModelScope.launch {
            _fetchHomePageData.value =
                userManagementRepo.fetchHomePageDataApi(postcode, customerId)
        }
    }


    /**
     * Uses the same repository call as getPostCodeListApi, but without loading and into the
     * fetchPostCode LiveData.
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
        _fetchRestaurantDetail.setLoading()
        viewModelScope.launch {
            // Named arguments map restaurantsId to restaurants_id. customer_id may be null and is
            // passed through.
            _fetchRestaurantDetail.value = userManagementRepo.fetchRestaurantDetailApi(
                restaurants_id = restaurantsId,
                customer_id = customer_id,
                latitude = latitude,
                longitude = longitude
            )
        }
    }

    fun fetchRewardsApi() {
        _fetchRewards.setLoading()
        viewModelScope.launch {
            _fetchRewards.value = userManagementRepo.fetchRewardsApi()
        }
    }

    fun getCreatedOrder(orderId: String) {
        _getCreatedOrder.setLoading()
        viewModelScope.launch {
            _getCreatedOrder.value = userManagementRepo.getCreatedOrder(
                orderId
            )
        }
    }

    fun getDeliverableAddress(addressId: String, customerId: String, restaurantId: String) {
        _deliervableAddress.setLoading()
        viewModelScope.launch {
            // The repository takes restaurantId, customerId and addressId, the reverse of this
            // method's parameter order. No named arguments are used, so swapping either list
            // silently misroutes the ids.
            _deliervableAddress.value =
                userManagementRepo.callDeliverableAddress(restaurantId, customerId, addressId)
        }
    }

    fun getDineInAddons(businessId: String, productId: String) {
        _getDineInAddons.setLoading()
        viewModelScope.launch {
            _getDineInAddons.value = userManagementRepo.getDineInAddons(businessId, productId)
        }
    }

    /**
     * Each fetcher publishes Loading at once, then publishes whatever the repository returns,
     * whether that is data or an error. Calling one again while a call is still running starts a
     * second coroutine without cancelling the first, so the call that finishes last sets the final
     * value. The property and the fetcher can share a name because the property's JVM getter is
     * getGetDineInEposCategories.
     */
    fun getDineInEposCategories() {
        _getDineInEposCategories.setLoading()
        viewModelScope.launch {
            _getDineInEposCategories.value = userManagementRepo.getDineInEposCategories()
        }
    }

    /**
     * categoryId may be null and is passed on unchanged.
     */
    fun getDineInEposMenu(businessId: String, categoryId: String?) {
        _getDineInEposMenu.setLoading()
        viewModelScope.launch {
            _getDineInEposMenu.value = userManagementRepo.getDineInEposMenus(businessId, categoryId)
        }
    }

    fun getDineInIngredients(businessId: String, productId: String) {
        _getDineInIngredients.setLoading()
        viewModelScope.launch {
            _getDineInIngredients.value =
                userManagementRepo.getDineInIngredients(businessId, productId)
        }
    }

    fun getDineInVouchers() {
        _getDineInVouchers.setLoading()
        viewModelScope.launch {
            _getDineInVouchers.value = userManagementRepo.getDineInVouchers()
        }
    }

    fun getFavRestaurantList(userId: String) {
        _getFavouriteRestaurantList.setLoading()
        viewModelScope.launch {
            _getFavouriteRestaurantList.value =
                userManagementRepo.callFavouriteRestaurantsApi(userId)
        }
    }

    fun getMenuDetails(menuItemId: String) {
        _getMenuDetails.setLoading()
        viewModelScope.launch {
            // menuItemId selects one item. The result lands in getMenuDetail, which clearMenuModel
            // nulls.
            _getMenuDetails.value = userManagementRepo.getMenuDetails(menuItemId)
        }
    }


    fun getPostCodeListApi(postCode: String) {
        // Publishes loading first into the _getPostCode flow. fetchPostCodeListApi runs the same
        // request into a LiveData.
        _getPostCode.setLoading()
        viewModelScope.launch {
            _getPostCode.value = userManagementRepo.fetchPostCodeListApi(postCode)
        }
    }

    fun getReferralsApi() {
        viewModelScope.launch {
            // No loading value is set, so fetchReferrals stays null until the first response
            // arrives.
            _fetchReferrals.value = userManagementRepo.getReferrals()
        }
    }

    /** The bottom bar reads this to know whether the home page has rendered. */
    fun isHomeRendered(): State<Boolean> = isHomeRendered

    fun loginApiCall(userName: String, password: String, deviceToken: String) {
        _userLogin.setLoading()
        viewModelScope.launch {
            // deviceToken is passed to the repository under the name token. Named arguments keep
            // the three values from being swapped.
            _userLogin.value =
                userManagementRepo.callLoginApi(
                    userName = userName,
                    password = password,
                    token = deviceToken
                )
        }
    }

    /**
     * A plain alias, so a login started under either name publishes to userLogin.
     */
    fun performLogin(userName: String, password: String, deviceToken: String) = loginApiCall(userName, password, deviceToken)

    /**
     * Makes its own notification request and keeps only whether the returned list has entries,
     * writing that flag to _isNewNotification. No loading value is set, and systemNotifications is
     * left untouched.
     */
    fun onCheckUnReadNotification() {
        viewModelScope.launch {
            val params = HashMap<String, String>()
            // When no user is stored, the safe call yields null, and toString() on it gives the
            // text "null", which is then sent as user_id.
            params["user_id"] = MyApp.getUser()?.id.toString()
            params["nopaginate"] = "1"
            params["status"] = "1"
            val response = userManagementRepo.callSystemNotifications(params)
            // SUCCESS and ERROR set the flag the same way, and any other status leaves it as it
            // was. For example, a list of two items gives true, while an empty list or null data
            // gives false.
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
        email: String,
        fcmToken: String,
        socialId: String
    ) {
        _socialLogin.setLoading()
        viewModelScope.launch {
            _socialLogin.value = userManagementRepo.performSocialLogin(
                name,
                email,
                fcmToken,
                socialId
            )
        }
    }

    /**
     * The parameters arrive as name, email, socialId, fcmToken and are passed on as name, email,
     * fcmToken, socialId to match performSocialLogin.
     */
    fun socialLoginApiCall(name: String, email: String, socialId: String, fcmToken: String) =
        performSocialLogin(name, email, fcmToken, socialId)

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
        _updateBookingTable.setLoading()
        viewModelScope.launch {
            // Thirteen strings go by position, booking_id first and booking_time last, so this
            // order must match the repository's updateBooking.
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

    /**
     * On success, the table object passed in is changed in place before it is sent, so the caller
     * sees the new status fields too.
     */
    fun placeDineOrderApi(businessId: String, order: Order, table: DienInTableModel) {
        _placeDineOrderApi.setLoading()
        viewModelScope.launch {
            // The table status update runs in the same coroutine after this call returns, and only
            // when the order response succeeded.
            val orderResponse = userManagementRepo.placeDineOrderApi(businessId, order)
            _placeDineOrderApi.value = orderResponse
            // return@launch leaves only this coroutine. On failure, the table keeps its old fields
            // and no status request is made.
            if (orderResponse.status != ApiStatus.SUCCESS) return@launch
            // Mark the table as having an order taken and push the new table status
            table.tableStatusId = 3
            table.status = "Order Taken"
            // Falls back to 0 when no epos customer is stored on the app instance.
            table.updaterId = MyApp.ourInstance.eposCustomer?.id ?: 0
            // changeTableStatusApi sets its own loading value and launches a second coroutine, so
            // this one finishes without waiting for the table update.
            changeTableStatusApi(businessId, toNonNullString(order.table_id), table)
        }

    }

    fun removeFavRestaurant(restaurantId: String, favrite: Boolean) {
        // is_favourite is "1" when favrite is true and "0" otherwise. With no stored user,
        // customer_id becomes the text "null", as in onCheckUnReadNotification.
        val params = hashMapOf(
            "restaurant_id" to restaurantId,
            "customer_id" to MyApp.getUser()?.id.toString(),
            "is_favourite" to if (favrite) "1" else "0"
        )
        _removeFavouriteRestaurant.setLoading()
        viewModelScope.launch {
            // The params built above are passed through unchanged, and the result replaces
            // whatever was there before.
            _removeFavouriteRestaurant.value = userManagementRepo.callFavouriteActionApi(
                params = params
            )
        }
    }

    /** Saves a Stripe card for the customer; the result arrives through getSaveCardList(). */
    fun saveCard(paymentId: String, stripeCustomerId: String, stripeTokenId: String) = callSaveCards(
        hashMapOf(
            "customer_id" to paymentId,
            "stripe_customer_id" to stripeCustomerId,
            "stripe_token_id" to stripeTokenId
        )
    )

    /**
     * Gives read-only access to the card-save result, since the property itself is private.
     */
    fun getSaveCardList(): StateFlow<ApiResponse<SavedCard>?> = saveCardList

    fun setFirstTimeCall(executeFirstTime: Boolean) {
        // Observers of executeFirstTimeCall are notified even when the same value is stored again,
        // because LiveData dispatches every assignment.
        _executeFirstTimeCall.value = executeFirstTime
    }

    fun setHomeRendered(rendered: Boolean) {
        // Compose state skips values equal to the current one, so setting the same flag twice
        // notifies readers only once.
        _isHomeRendered.value = rendered
        // Writes to standard output on every call, including repeats that leave the state
        // unchanged.
        println("setHomeRendered is $rendered")
    }

    /**
     * Clears the last favourite result; observers keep the same instance and receive later results.
     */
    fun updateList() {
        _favouriteRestaurant.value = null
    }

    /*uploadCartOnline*/
    fun uploadCartItems(customer_id: String, carts: String){
        // carts is sent as one string. The result goes to uploadCart, which clearUploadCartModel
        // resets.
        _uploadCartOnline.setLoading()
        viewModelScope.launch { _uploadCartOnline.value = userManagementRepo.callUpdateCartOnline(customer_id,carts)
        }
    }


    fun userSignUpApiCall(name: String, emailAddress: String, password: String, mobileNumber: String, referred_by: String, deviceToken: String)
    {
        _userSignUp.setLoading()
        // The six strings are passed by position, with referred_by and deviceToken last.
        viewModelScope.launch { _userSignUp.value = userManagementRepo.userSignUpApiCall(name, emailAddress, password, mobileNumber, referred_by, deviceToken)
        }
    }

    fun verifyForgotPasswordCode(userId: String, verifyType: String, otp: String?, emailOTP: String?){
        _verifyForgotPasswordCode.setLoading()
        viewModelScope.launch {
            // Either OTP may be null, and both go through unchanged together with verifyType.
            _verifyForgotPasswordCode.value = userManagementRepo.verifyForgotPasswordCode(userId, verifyType, otp, emailOTP)
        }
    }

    fun getBookingTimeSlots (restaurantsId: String, date: String){
        // Booking slots go to the bookingTimeSlots flow, while getTimeSlots uses the timeSlots
        // LiveData and a different repository method.
        _getBookingTimeSlotsSlots.setLoading()
        viewModelScope.launch {
            _getBookingTimeSlotsSlots.value = userManagementRepo.callGetBookingTimeSlot(restaurantsId,date)
        }

    }

    fun getCheckoutMessage(restaurantsId: String, orderType: String){
        _getCheckoutMessage.setLoading()
        viewModelScope.launch {
            _getCheckoutMessage.value = userManagementRepo.callGetCheckoutList(restaurantsId,orderType)
        }
    }
    fun getPreviousBookings(customer_id: String, previous_status: String, per_page: String, page: String) {
        _getPreviousBooking.setLoading()
        viewModelScope.launch {
            _getPreviousBooking.value = userManagementRepo.callFetchPreviousBooking(customer_id, previous_status, per_page, page)
        }
    }
    // Each access builds a new paged flow cached in the view model scope
    val callGetPreviousOrders
        get() = userManagementRepo.getPreviousOrders().cachedIn(viewModelScope)

    fun getTimeSlots (restaurantsId: String, date: String){
        _getTimeSlots.setLoading()
        viewModelScope.launch {
            _getTimeSlots.value = userManagementRepo.callGetTimeSlot(restaurantsId,date)
        }
    }

    fun getUpcomingBookings(customer_id: String, status: String, per_page: String, page: String)
    {
        _getUpcomingBooking.setLoading()
        viewModelScope.launch {
            // The four strings are passed by position, and the result replaces the previous
            // upcoming bookings wholesale.
            _getUpcomingBooking.value = userManagementRepo.callFetchUpcomingBooking(customer_id, status, per_page, page)
        }
    }
}

/** Marks a request as started. */
private fun <T> MutableLiveData<ApiResponse<T>?>.setLoading() {
    // Assigning value on a MutableLiveData calls setValue, which must run on the main thread. Each
    // method above calls this before launching its coroutine.
    value = ApiResponse.loading()
}

/**
 * Same helper for StateFlow holders. A separate overload is needed because MutableLiveData and
 * MutableStateFlow share no common setter type, and both helpers are private to this file.
 */
private fun <T> MutableStateFlow<ApiResponse<T>?>.setLoading() {
    value = ApiResponse.loading()
}
