package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import kotlinx.coroutines.launch

/**
 * Holds one LiveData per request. A launched request is cancelled with viewModelScope when this
 * ViewModel is cleared, so its result is never published after that.
 */
class BaseViewModel(private val userManagementRepo: UserManagementRepo) : ViewModel() {

    val executeFirstTimeCall: LiveData<Datasource<FirstTimeCall>> = MutableLiveData()

    private val _fetchReferrals: MutableLiveData<Datasource<FetchReferrals>> = MutableLiveData()
    val fetchReferrals: LiveData<Datasource<FetchReferrals>> = _fetchReferrals

    val fetchRewards: LiveData<Datasource<FetchRewards>> = MutableLiveData()

    val forgotPassword: LiveData<Datasource<Any>> = MutableLiveData()

    val editAddress: LiveData<Datasource<AddUpdateProfileResponse>> = MutableLiveData()

    val fetchHomePageData: LiveData<Datasource<RestaurantListResponse>> = MutableLiveData()

    val fetchRestaurantDetail: LiveData<Datasource<SingleRestaurantDetailResponse>> = MutableLiveData()

    val fetchPostCode: LiveData<Datasource<PostCodeListResponse>> = MutableLiveData()

    var favouriteRestaurant: LiveData<Datasource<Any>> = MutableLiveData()

    val menuCategory: LiveData<Datasource<Any>> = MutableLiveData()

    val getProfileDetail: LiveData<Datasource<UserDetailsData>> = MutableLiveData()

    private var _getMenuDetails: MutableLiveData<Datasource<SingleMenuItemResponse>> = MutableLiveData()
    /**
     * This is the same object as _getMenuDetails, exposed as MutableLiveData rather than LiveData.
     */
    val getMenuDetail: MutableLiveData<Datasource<SingleMenuItemResponse>> = _getMenuDetails

    val previousBookings: MutableLiveData<Datasource<FetchRestaurantOrderResponse>> = MutableLiveData()

    private val _getPostCode: MutableLiveData<Datasource<PostCodeListResponse>> = MutableLiveData()
    val getPostCode: LiveData<Datasource<PostCodeListResponse>> = _getPostCode

    val getCart: MutableLiveData<Datasource<CartListItem>> = MutableLiveData()

    val offerCheckApi: MutableLiveData<Datasource<Any>> = MutableLiveData()

    val placeOrder: LiveData<Datasource<PlaceOrderApiResponse>> = MutableLiveData()

    val previousOrders: LiveData<Datasource<ResponsePreviousOrders>> = MutableLiveData()

    private val _getFavouriteRestaurantList: MutableLiveData<Datasource<FavouriteList>> = MutableLiveData()
    val getFavouriteRestaurantList: LiveData<Datasource<FavouriteList>> = _getFavouriteRestaurantList

    val getAddressList: LiveData<Datasource<AddressResponse>> = MutableLiveData()

    val getCheckOutAddressApi: LiveData<Datasource<AddressResponse>> = MutableLiveData()

    val referralList: LiveData<Datasource<ReferralResponse>> = MutableLiveData()

    val faqList: LiveData<Datasource<FaqResponse>> = MutableLiveData()

    val getCardList: LiveData<Datasource<CardListModel>> = MutableLiveData()

    val getReviewList: LiveData<Datasource<ReviewResponse>> = MutableLiveData()

    val getOrder: LiveData<Datasource<ShowOrderResponse>> = MutableLiveData()

    val getAllChatList: LiveData<Datasource<ShowChatCallResponseModel>> = MutableLiveData()

    val getChatResponse: LiveData<Datasource<UserChatResponseModel>> = MutableLiveData()

    val getChatOrderResponse: LiveData<Datasource<OrderChatResponseModel>> = MutableLiveData()

    val getChatRestaurantResponse: LiveData<Datasource<ChatResponseModel>> = MutableLiveData()

    val getAllChatRestaurantResponse: LiveData<Datasource<ChatRestaurantResponseModel>> = MutableLiveData()

    val getTransactionHistory: LiveData<Datasource<TransactionHistoryResponse>> = MutableLiveData()

    val paymentIntent: LiveData<Datasource<PaymentDetailResponse>> = MutableLiveData()

    val getHelpList: LiveData<Datasource<HelpListResponse>> = MutableLiveData()

    val getCuisineList: LiveData<Datasource<Any>> = MutableLiveData()

    /**
     * The property and the fetcher can share a name because the property's JVM getter is
     * getGetDineInEposCategories.
     */
    private val _getDineInEposCategories: MutableLiveData<Datasource<Any>> = MutableLiveData()
    val getDineInEposCategories: LiveData<Datasource<Any>> = _getDineInEposCategories

    private val _getDineInEposMenu: MutableLiveData<Datasource<Any>> = MutableLiveData()
    val getDineInEposMenu: LiveData<Datasource<Any>> = _getDineInEposMenu

    val getDineInAddons: LiveData<Datasource<Any>> = MutableLiveData()

    private val _getDineInIngredients: MutableLiveData<Datasource<Any>> = MutableLiveData()
    val getDineInIngredients: LiveData<Datasource<Any>> = _getDineInIngredients

    val placeDineOrderApi: LiveData<Datasource<Any>> = MutableLiveData()

    private val _getDineInVouchers: MutableLiveData<Datasource<Any>> = MutableLiveData()
    val getDineInVouchers: LiveData<Datasource<Any>> = _getDineInVouchers

    val getCreatedOrder: LiveData<Datasource<Any>> = MutableLiveData()

    /**
     * Each fetcher publishes Loading at once, then publishes whatever the repository returns,
     * whether that is data or an error. Calling one again while a call is still running starts a
     * second coroutine without cancelling the first, so the call that finishes last sets the final
     * value.
     */
    fun getDineInEposCategories() {
        // Loading is set synchronously, before launch, so observers see it ahead of the result.
        // LiveData.value must be set on the main thread, which means these fetchers must be called
        // from it.
        _getDineInEposCategories.value = Datasource.Loading()
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so this assignment stays on the main
            // thread after the suspend call returns.
            _getDineInEposCategories.value = userManagementRepo.getDineInEposCategories()
        }
    }

    /**
     * A null categoryId is passed to the repository unchanged.
     */
    fun getDineInEposMenu(businessId: String, categoryId: String?) {
        _getDineInEposMenu.value = Datasource.Loading()
        viewModelScope.launch {
            _getDineInEposMenu.value = userManagementRepo.getDineInEposMenus(businessId, categoryId)
        }
    }

    fun getDineInIngredients(businessId: String, productId: String) {
        _getDineInIngredients.value = Datasource.Loading()
        viewModelScope.launch {
            _getDineInIngredients.value =
                userManagementRepo.getDineInIngredients(businessId, productId)
        }
    }

    fun getDineInVouchers() {
        _getDineInVouchers.value = Datasource.Loading()
        viewModelScope.launch {
            _getDineInVouchers.value = userManagementRepo.getDineInVouchers()
        }
    }

    fun getFavRestaurantList(userId: String) {
        _getFavouriteRestaurantList.value = Datasource.Loading()
        viewModelScope.launch {
            _getFavouriteRestaurantList.value =
                userManagementRepo.callFavouriteRestaurantsApi(userId)
        }
    }

    fun getMenuDetails(menuItemId: String) {
        _getMenuDetails.value = Datasource.Loading()
        viewModelScope.launch {
            _getMenuDetails.value = userManagementRepo.getMenuDetails(menuItemId)
        }
    }


    fun getPostCodeListApi(postCode: String) {
        _getPostCode.value = Datasource.Loading()
        viewModelScope.launch {
            _getPostCode.value = userManagementRepo.fetchPostCodeListApi(postCode)
        }
    }

    /**
     * Unlike the other fetchers, this sets no Loading value first, so observers only ever receive
     * the result.
     */
    fun getReferralsApi() {
        viewModelScope.launch {
            _fetchReferrals.value = userManagementRepo.getReferrals()
        }
    }
}
