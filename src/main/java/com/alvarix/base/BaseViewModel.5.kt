package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

// Starts coroutines that call the user management API and post each result to the matching live data.
@HiltViewModel
class BaseViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
) : ViewModel() {

    // region live data
    private val _addAddressList: MutableLiveData<Resource<GetAddressList?>?> = MutableLiveData()
    /**
     * Each public property is a read-only view of its private backing field, so only this class
     * can change what observers receive.
     */
    val addAddressList: LiveData<Resource<GetAddressList?>?> get() = _addAddressList

    private val _placeOrder: MutableLiveData<Resource<MyCartListResponse?>?> = MutableLiveData()
    val placeOrder: LiveData<Resource<MyCartListResponse?>?> get() = _placeOrder

    private val _getProfileDetail: MutableLiveData<Resource<GetProfileDetail?>?> = MutableLiveData()
    val getProfileDetail: LiveData<Resource<GetProfileDetail?>?> get() = _getProfileDetail

    private val _menuCategory: MutableLiveData<Resource<MenuCategoryResponse?>?> = MutableLiveData()
    val menuCategory: LiveData<Resource<MenuCategoryResponse?>?> get() = _menuCategory

    private val _saveCardList: MutableLiveData<Resource<SaveCardListResponse?>?> = MutableLiveData()
    val saveCardList: LiveData<Resource<SaveCardListResponse?>?> get() = _saveCardList

    private val _sendFeedback: MutableLiveData<Resource<CommonResponse?>?> = MutableLiveData()
    val sendFeedback: LiveData<Resource<CommonResponse?>?> get() = _sendFeedback

    private var _callOfferCheck: MutableLiveData<Resource<OfferCheckResponse?>?> = MutableLiveData()
    val callOfferCheck: LiveData<Resource<OfferCheckResponse?>?> get() = _callOfferCheck

    private val _systemNotificationsRead: MutableLiveData<Resource<CommonResponse?>?> = MutableLiveData()
    val systemNotificationsRead: LiveData<Resource<CommonResponse?>?> get() = _systemNotificationsRead

    private val _removePhoto: MutableLiveData<Resource<CommonResponse?>?> = MutableLiveData()
    val removePhoto: LiveData<Resource<CommonResponse?>?> get() = _removePhoto
    // endregion

    // Start callNotificationRead in a coroutine and store its result in systemNotificationsRead.
    fun callNotificationRead(userId: String) {
        // resetLiveData is called before the coroutine is launched, so it runs ahead of the
        // request. Every method except callPlaceOrder follows this order.
        resetLiveData(1, null, null, null, _systemNotificationsRead)
        // viewModelScope dispatches on the main thread, which lets the result be set through value
        // directly. If the view model is cleared first, the coroutine is cancelled and nothing is
        // set.
        viewModelScope.launch {
            _systemNotificationsRead.value = userManagementRepo.callNotificationRead(userId)
        }
    }

    // Start callOfferCheckApi in a coroutine and store its result in callOfferCheck.
    fun callOfferCheckApi(params: HashMap<String, String>) {
        resetLiveData(1, null, null, null, _callOfferCheck)
        viewModelScope.launch {
            // Repeated calls launch separate coroutines, so whichever response finishes last is
            // the value left in the live data.
            _callOfferCheck.value = userManagementRepo.callOfferCheck(params)
        }
    }

    // Start callPlaceOrder in a coroutine and store its result in placeOrder.
    fun callPlaceOrder(params: HashMap<String, String>) {
        // No resetLiveData call comes before this launch, so placeOrder keeps its previous result
        // until the new one is assigned.
        viewModelScope.launch {
            _placeOrder.value = userManagementRepo.callPlaceOrder(params)
        }
    }

    // Start callProfileDetail in a coroutine and store its result in getProfileDetail.
    fun callProfileDetail() {
        resetLiveData(1, null, null, null, _getProfileDetail)
        viewModelScope.launch {
            _getProfileDetail.value = userManagementRepo.callProfileDetailApi()
        }
    }

    // Start callProfileRemoveApi in a coroutine and store its result in removePhoto.
    fun callProfileRemoveApi(customerId: String) {
        resetLiveData(1, null, null, null, _removePhoto)
        viewModelScope.launch {
            _removePhoto.value = userManagementRepo.callProfileRemoveApi(customerId)
        }
    }

    // Start callRestaurantMenuDetails in a coroutine and store its result in menuCategory.
    fun callRestaurantMenuDetails(restaurantsId: String, orderType: String) {
        resetLiveData(1, null, null, null, _menuCategory)
        viewModelScope.launch {
            _menuCategory.value = userManagementRepo.callRestaurantMenuDetails(restaurantsId, orderType)
        }
    }

    // Start callSaveAddressApi in a coroutine and store its result in addAddressList.
    fun callSaveAddressApi(
        address: String,
        userId: String,
        flatNo: String,
        title: String,
        zipcode: String,
        latitude: String,
        longitude: String
    ) {
        resetLiveData(1, null, null, null, _addAddressList)
        viewModelScope.launch {
            // Arguments are passed by position, so their order must match the repository method's
            // parameters. All of them are strings, so a swapped pair would still compile.
            _addAddressList.value = userManagementRepo.callSaveAddressApi(address, userId, flatNo, title,zipcode,latitude,longitude)
        }
    }

    // Start callSaveCards in a coroutine and store its result in saveCardList.
    fun callSaveCards(params: HashMap<String, String>) {
        resetLiveData(1, null, null, null, _saveCardList)
        viewModelScope.launch {
            _saveCardList.value = userManagementRepo.callSaveCard(params)
        }
    }

    // Start callSendFeedback in a coroutine and store its result in sendFeedback.
    fun callSendFeedback(customerId: String, subject: String, message: String) {
        resetLiveData(1, null, null, null, _sendFeedback)
        viewModelScope.launch {
            _sendFeedback.value = userManagementRepo.callSendFeedback(customerId, subject, message)
        }
    }

}
