package com.alvarix.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.BecomePartner
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Each call starts a new coroutine in viewModelScope and never cancels earlier ones, so on
 * repeated calls the request that finishes last sets the value. Pending work is cancelled when the
 * view model is cleared, and its result is then never stored.
 */
@HiltViewModel
class BaseViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
) : ViewModel() {

    private val _favouriteRestaurant: MutableLiveData<Resource<FavouriteRestaurantResponse>> =
        MutableLiveData()
    /**
     * Read-only view, so only this class can change the favourite state.
     */
    val favouriteRestaurant: LiveData<Resource<FavouriteRestaurantResponse>> get() = _favouriteRestaurant

    private var _bookTable: MutableLiveData<Resource<OrderUpdateForTableBookResponse>?> =
        MutableLiveData()
    val bookTable: MutableLiveData<Resource<OrderUpdateForTableBookResponse>?> get() = _bookTable

    private var _applyPromoCode: MutableLiveData<Resource<ApplyCodeResp>?> = MutableLiveData()
    val applyPromoCode: MutableLiveData<Resource<ApplyCodeResp>?> get() = _applyPromoCode

    private val _deleteAddress: MutableLiveData<Resource<AddressDeleteRes>?> = MutableLiveData()
    val deleteAddress: MutableLiveData<Resource<AddressDeleteRes>?> = _deleteAddress

    private val _deleteCardList: MutableLiveData<Resource<StripeDeleteResp>?> = MutableLiveData()
    val deleteCardList: MutableLiveData<Resource<StripeDeleteResp>?> = _deleteCardList

    private val _paymentIntent: MutableLiveData<Resource<PaymentIntent>?> = MutableLiveData()
    val paymentIntent: MutableLiveData<Resource<PaymentIntent>?> = _paymentIntent

    private val _deleteAccount: MutableLiveData<Resource<MainStripeCardRespModel>?> =
        MutableLiveData()
    val deleteAccount: MutableLiveData<Resource<MainStripeCardRespModel>?> = _deleteAccount

    private val _becomePartner: MutableLiveData<Resource<CommonStatusModel>?> = MutableLiveData()
    val becomePartner: MutableLiveData<Resource<CommonStatusModel>?> = _becomePartner

    fun callFavouriteActionApi(
        params: HashMap<String, String>,
    ) {
        _favouriteRestaurant.postLoading()
        // viewModelScope runs on the main dispatcher, so the result can be assigned to value
        // directly instead of posted.
        viewModelScope.launch {
            _favouriteRestaurant.value = userManagementRepo.callFavouriteActionApi(params)
        }
    }

    fun callApplyPromoApi(
        restaurantId: String,
        voucherCode: String,
        order_type: String,
        deliveryDate: String,
    ) {
        _applyPromoCode.postLoading()
        viewModelScope.launch {
            _applyPromoCode.value =
                userManagementRepo.callApplyPromoCode(
                    restaurantId = restaurantId,
                    voucherCode = voucherCode,
                    activeOrderType = order_type,
                    date = deliveryDate
                )
        }
    }

    fun callBecomePartnerApi(partner: BecomePartner) {
        _becomePartner.postLoading()
        viewModelScope.launch {
            _becomePartner.value =
                userManagementRepo.callBecomePartnerApi(partner)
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
        // Unlike most calls here, no loading state is posted first. Observers keep seeing the
        // previous value until the result arrives.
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
        orderId: String,
        restaurantId: String,
        customerId: String,
        stripeTokenId: String,
        stripeCustomerId: String,
        serviceType: String,
        amount: String,
        bookingId: String
    ) {
        // No loading state is posted first here either, so observers see only the final result.
        viewModelScope.launch {
            _paymentIntent.value = userManagementRepo.callCreatePaymentIntent(
                orderId,
                restaurantId,
                customerId,
                stripeTokenId,
                stripeCustomerId,
                serviceType,
                amount,
                bookingId
            )
        }
    }

    fun callDeleteAccount(
        userId: String
    ) {
        // No loading state is posted first here either, so observers see only the final result.
        viewModelScope.launch {
            _deleteAccount.value = userManagementRepo.callDeleteUserApi(userId)
        }
    }

    fun callDeleteAddressApi(
        addressId: String
    ) {
        _deleteAddress.postLoading()
        viewModelScope.launch {
            _deleteAddress.value = userManagementRepo.callDeleteAddressApi(addressId)
        }
    }

    fun callDeleteCards(cardId: String) {
        _deleteCardList.postLoading()
        viewModelScope.launch {
            _deleteCardList.value = userManagementRepo.callDeleteCards(cardId)
        }
    }

}
