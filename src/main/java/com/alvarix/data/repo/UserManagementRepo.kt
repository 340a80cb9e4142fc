/*
 * Repository over ApiService. Each suspend method forwards its arguments unchanged, inside
 * BaseRepo's getResult, to one ApiService endpoint or to one of the helpers
 * callBecomePartnerResponse and changePasswordCall. The file, message and profile methods first
 * turn files and strings into multipart parts and request bodies. getPreviousOrders alone skips
 * getResult and returns a paging flow. The class holds no state besides apiService, so its methods
 * need no particular call order.
 */
package com.alvarix.data.repo

import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.alvarix.data_source.OrderHistoryPagingSource
import com.alvarix.model.BecomePartner
import com.alvarix.model.DienInTableModel
import com.alvarix.model.Order
import com.alvarix.model.User
import com.alvarix.network.ApiService
import com.google.gson.Gson
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Wraps every ApiService call in getResult, so each returns an ApiResponse. */
class UserManagementRepo(private val apiService: ApiService) : BaseRepo(apiService) {

    /**
     * A single code string, forwarded as is; nothing here trims it or changes its case.
     */
    suspend fun applyDineInPromoCode(code: String) = getResult { apiService.applyDineInPromoCode(code) }
    /**
     * amount stays a String, so a value such as "10.50" reaches the endpoint exactly as the caller
     * formatted it.
     */
    suspend fun callAddFund(customerId: String, amount: String) = getResult { apiService.callAddFund(customerId, amount) }
    /**
     * The HashMap goes through as built; its keys and values are the caller's to choose, and this
     * method adds none.
     */
    suspend fun callFavouriteActionApi(params: HashMap<String, String>) = getResult { apiService.callFavouriteActionApi(params) }
    /**
     * date and activeOrderType are plain strings, so their format is whatever the caller passes.
     */
    suspend fun callApplyPromoCode(restaurantId: String, voucherCode: String, activeOrderType: String, date: String) = getResult { apiService.callApplyPromoCode(restaurantId, voucherCode, activeOrderType, date) }
    /**
     * Eleven String parameters are passed by position. Swapping two of them still compiles, so any
     * change here must keep the order ApiService declares.
     */
    suspend fun callBookTable(customer_id: String, restaurant_id: String, booking_id: String, customer_name: String, guest_count: String, booking_email: String, booking_phone: String, booking_instruction: String, booking_date: String, booking_time: String, status: String) = getResult { apiService.callBookTable(customer_id, restaurant_id, booking_id, customer_name, guest_count, booking_email, booking_phone, booking_instruction, booking_date, booking_time, status) }
    /**
     * Eight strings for one payment intent; the amount and both Stripe ids travel as text, in this
     * order.
     */
    suspend fun callCreatePaymentIntent(orderId: String, restaurantId: String, customerId: String, stripeTokenId: String, stripeCustomerId: String, serviceType: String, amount: String, bookingId: String) = getResult { apiService.callCreatePaymentIntent(orderId, restaurantId, customerId, stripeTokenId, stripeCustomerId, serviceType, amount, bookingId) }
    suspend fun callDeleteUserApi(userId: String) = getResult { apiService.callDeleteUserApi(userId) }
    suspend fun callDeleteAddressApi(addressId: String) = getResult { apiService.callDeleteAddressApi(addressId) }
    suspend fun callDeleteCards(cardId: String) = getResult { apiService.callDeleteCards(cardId) }
    /**
     * Takes the same restaurantId and customerId pair as callGetCheckOutAddressApi below; the two
     * differ only in the endpoint they reach.
     */
    suspend fun callFetchAddressApi(restaurantId: String, customerId: String) = getResult { apiService.callFetchAddressApi(restaurantId, customerId) }
    suspend fun callFetchCuisineApi(noPage: String) = getResult { apiService.callFetchCuisineApi(noPage) }
    /**
     * per_page and page travel as strings such as "10" and "2", not as numbers; the status string
     * is forwarded as given.
     */
    suspend fun callFetchPreviousOrders(customer_id: String, previous_status: String, per_page: String, page: String) = getResult { apiService.callFetchPreviousOrders(customer_id, previous_status, per_page, page) }
    suspend fun callFetchUpcomingOrders(customer_id: String, upcoming_status: String, per_page: String, page: String) = getResult { apiService.callFetchUpcomingOrders(customer_id, upcoming_status, per_page, page) }
    suspend fun callForgotPassword(email: String) = getResult { apiService.callForgotPassword(email) }
    suspend fun callGetAllChat(params: HashMap<String, String>) = getResult { apiService.callGetAllChat(params) }
    suspend fun callGetAllMessages(params: HashMap<String, String>) = getResult { apiService.callGetAllMessages(params) }
    suspend fun callGetAllOffer(restaurantId: String) = getResult { apiService.callGetAllOffer(restaurantId) }
    /**
     * noPaginate, like noPage and nopaging elsewhere in this class, is a string forwarded
     * unchanged; this class never sets it.
     */
    suspend fun callGetCards(customerId: String, noPaginate: String) = getResult { apiService.callGetCards(customerId, noPaginate) }
    suspend fun callGetCartItems() = getResult { apiService.callGetCartItems() }
    suspend fun callGetCheckOutAddressApi(restaurantId: String, customerId: String) = getResult { apiService.callGetCheckOutAddressApi(restaurantId, customerId) }
    suspend fun callGetReferralsHistory(nopaging: String) = getResult { apiService.callGetReferralsHistory(nopaging) }
    suspend fun callGetFaqList() = getResult { apiService.callGetFaqList() }
    suspend fun callGetReviews(restaurantId: String, page: String) = getResult { apiService.callGetReviews(restaurantId, page) }
    suspend fun callGetLastOrders(limit: String, page: String, customerId: String) = getResult { apiService.callGetLastOrders(limit, page, customerId) }
    suspend fun callGetOrdersRestaurant(restaurantGroup: String, customerId: String, noPaginate: String) = getResult { apiService.callGetOrdersRestaurant(restaurantGroup, customerId, noPaginate) }
    suspend fun callGetGeneralQuestion(page: String, id: String) = getResult { apiService.callGetGeneralQuestion(page, id) }
    suspend fun callGetOrderQuestionMessages(page: String, id: String) = getResult { apiService.callGetOrderQuestionMessages(page, id) }
    suspend fun callGetHelpCategories() = getResult { apiService.callGetHelpCategories() }
    suspend fun callNotificationRead(userId: String) = getResult { apiService.callNotificationRead(userId) }
    suspend fun callOfferCheck(params: HashMap<String, String>) = getResult { apiService.callOfferCheck(params) }
    suspend fun callPlaceOrder(params: HashMap<String, String>) = getResult { apiService.callPlaceOrder(params) }
    suspend fun callProfileDetailApi() = getResult { apiService.callProfileDetailApi() }
    suspend fun callProfileRemoveApi(customerId: String) = getResult { apiService.callProfileRemoveApi(customerId) }
    suspend fun callRestaurantMenuDetails(restaurantsId: String, orderType: String) = getResult { apiService.callRestaurantMenuDetails(restaurantsId, orderType) }
    /**
     * Seven address strings, with latitude and longitude included as text; callUpdateAddressApi
     * takes the same fields, with address_id placed first.
     */
    suspend fun callSaveAddressApi(address: String, userId: String, flatNo: String, title: String, zipcode: String, latitude: String, longitude: String) = getResult { apiService.callSaveAddressApi(address, userId, flatNo, title, zipcode, latitude, longitude) }
    suspend fun callSaveCard(params: HashMap<String, String>) = getResult { apiService.callSaveCard(params) }
    suspend fun callSendFeedback(customerId: String, subject: String, message: String) = getResult { apiService.callSendFeedback(customerId, subject, message) }
    /**
     * rating is the only Int parameter in this class; every other scalar travels as a String.
     */
    suspend fun callSendRatings(orderId: String, restaurantId: String, customerId: String, orderType: String, rating: Int, message: String, response: String) = getResult { apiService.callSendRatings(orderId, restaurantId, customerId, orderType, rating, message, response) }
    suspend fun getSiteSetting() = getResult { apiService.getSiteSetting() }
    suspend fun getStripeSiteSetting() = getResult { apiService.getStripeSiteSetting() }
    suspend fun callFetchOrderDetails(orderId: String) = getResult { apiService.callFetchOrderDetails(orderId) }
    suspend fun callSystemNotifications(params: HashMap<String, String>) = getResult { apiService.callSystemNotifications(params) }
    /**
     * sendOtpApi and sendOtpApiEmail take the same verifyType but reach different endpoints.
     */
    suspend fun sendOtpApi(verifyType: String) = getResult { apiService.sendOtpApi(verifyType) }
    suspend fun sendOtpApiEmail(verifyType: String) = getResult { apiService.sendOtpApiEmail(verifyType) }
    suspend fun callGetWalletHistory(customerId: String, noPaginate: String) = getResult { apiService.callGetWalletHistory(customerId, noPaginate) }
    suspend fun callUpdateAddressApi(address_id: String, address: String, user_id: String, flat_no: String, title: String, zipcode: String, latitude: String, longitude: String) = getResult { apiService.callUpdateAddressApi(address_id, address, user_id, flat_no, title, zipcode, latitude, longitude) }
    suspend fun callUpdateFCMToken(id: String, device_id: String) = getResult { apiService.callUpdateFCMToken(id, device_id) }
    suspend fun updateProfile(params: HashMap<String, String>) = getResult { apiService.updateProfile(params) }
    suspend fun callCancelBooking(id: String, status: String, reason: String) = getResult { apiService.callCancelBooking(id, status, reason) }
    suspend fun deleteCartOnline() = getResult { apiService.deleteCartOnline() }
    suspend fun fetchHomePageDataApi(postcode: String, customerId: String) = getResult { apiService.fetchHomePageDataApi(postcode, customerId) }
    suspend fun fetchPostCodeListApi(postCode: String) = getResult { apiService.fetchPostCodeListApi(postCode) }
    /**
     * customer_id may be null and is forwarded as null, unlike the required ids around it.
     */
    suspend fun fetchRestaurantDetailApi(restaurants_id: String, customer_id: String?, latitude: String, longitude: String) = getResult { apiService.fetchRestaurantDetailApi(restaurants_id, customer_id, latitude, longitude) }
    suspend fun fetchRewardsApi() = getResult { apiService.fetchRewardsApi() }
    suspend fun getCreatedOrder(orderId: String) = getResult { apiService.getCreatedOrder(orderId) }
    suspend fun callDeliverableAddress(restaurantId: String, customerId: String, addressId: String) = getResult { apiService.callDeliverableAddress(restaurantId, customerId, addressId) }
    suspend fun getDineInAddons(businessId: String, productId: String) = getResult { apiService.getDineInAddons(businessId, productId) }
    suspend fun getDineInEposCategories() = getResult { apiService.getDineInEposCategories() }
    /**
     * selectCategoryId may be null and is passed through as null; searchQuery is always required.
     */
    suspend fun getDineInEposMenus(searchQuery: String, selectCategoryId: String?) = getResult { apiService.getDineInEposMenus(searchQuery, selectCategoryId) }
    suspend fun getDineInIngredients(businessId: String, productId: String) = getResult { apiService.getDineInIngredients(businessId, productId) }
    suspend fun getDineInVouchers() = getResult { apiService.getDineInVouchers() }
    suspend fun callFavouriteRestaurantsApi(userId: String) = getResult { apiService.callFavouriteRestaurantsApi(userId) }
    suspend fun getMenuDetails(menuItemId: String) = getResult { apiService.getMenuDetails(menuItemId) }
    suspend fun getReferrals() = getResult { apiService.getReferrals() }
    suspend fun callLoginApi(userName: String, password: String, token: String) = getResult { apiService.callLoginApi(userName, password, token) }
    suspend fun performSocialLogin(name: String, emailAddress: String, device_id: String, social_id: String) = getResult { apiService.performSocialLogin(name, emailAddress, device_id, social_id) }
    /**
     * Thirteen positional String parameters, with booking_id first; as with callBookTable, their
     * order must match ApiService's.
     */
    suspend fun updateBooking(booking_id: String, cardId: String, txnId: String, bookingAmount: String, customer_id: String, restaurant_id: String, customer_name: String, guest_count: String, booking_email: String, booking_phone: String, booking_instruction: String, booking_date: String, booking_time: String) = getResult { apiService.updateBooking(booking_id, cardId, txnId, bookingAmount, customer_id, restaurant_id, customer_name, guest_count, booking_email, booking_phone, booking_instruction, booking_date, booking_time) }
    /**
     * carts is one String prepared by the caller; nothing here builds or checks it.
     */
    suspend fun callUpdateCartOnline(customer_id: String, carts: String) = getResult { apiService.callUpdateCartOnline(customer_id, carts) }
    suspend fun userSignUpApiCall(name: String, emailAddress: String, password: String, mobileNumber: String, referred_by: String, deviceToken: String) = getResult { apiService.userSignUpApiCall(name, emailAddress, password, mobileNumber, referred_by, deviceToken) }
    /**
     * otp and emailOTP may each be null and are forwarded as null.
     */
    suspend fun verifyForgotPasswordCode(userId: String, verifyType: String, otp: String?, emailOTP: String?) = getResult { apiService.verifyForgotPasswordCode(userId, verifyType, otp, emailOTP) }
    suspend fun callGetBookingTimeSlot(restaurantsId: String, date: String) = getResult { apiService.callGetBookingTimeSlot(restaurantsId, date) }
    suspend fun callGetCheckoutList(restaurantsId: String, orderType: String) = getResult { apiService.callGetCheckoutList(restaurantsId, orderType) }
    /**
     * The booking fetches take the same four strings, in the same order, as the order fetches
     * above.
     */
    suspend fun callFetchPreviousBooking(customer_id: String, previous_status: String, per_page: String, page: String) = getResult { apiService.callFetchPreviousBooking(customer_id, previous_status, per_page, page) }
    suspend fun callFetchUpcomingBooking(customer_id: String, status: String, per_page: String, page: String) = getResult { apiService.callFetchUpcomingBooking(customer_id, status, per_page, page) }
    suspend fun callGetTimeSlot(restaurantsId: String, date: String) = getResult { apiService.callGetTimeSlot(restaurantsId, date) }
    /**
     * Each menu image becomes its own part under the repeated name "menu_image[]". Two files a.jpg
     * and b.jpg give two parts with those file names, and an empty list gives an empty array.
     */
    suspend fun callBecomePartnerApi(partner: BecomePartner, logo: File? = null, menuImages: List<File> = emptyList()) = getResult {
        // Without a logo file, an empty "logo" form field is still sent, so that part is never
        // left out. The file parts carry no media type, since asRequestBody is called without one.
        callBecomePartnerResponse(
            apiService,
            menuImages.map { MultipartBody.Part.createFormData("menu_image[]", it.name, it.asRequestBody()) }.toTypedArray(),
            logo?.let { MultipartBody.Part.createFormData("logo", it.name, it.asRequestBody()) } ?: MultipartBody.Part.createFormData("logo", ""),
            partner
        )
    }
    /**
     * changePasswordCall receives apiService itself, as callBecomePartnerResponse does above,
     * instead of the call going straight to an ApiService method.
     */
    suspend fun callChangePassword(userid: String, password: String, current_password: String) = getResult { changePasswordCall(apiService, userid, password, current_password) }
    /**
     * Every text field becomes a RequestBody through toRequestBody. A null message stays null, and
     * the attachment becomes a part named "attach" only when a file is given.
     */
    suspend fun callSendMessageToApp(userId: String, admin: String, message: String?, isAttach: String, status: String, attach: File?) = getResult {
        apiService.callSendMessageToApp(userId.toRequestBody(), admin.toRequestBody(), message?.toRequestBody(), isAttach.toRequestBody(), status.toRequestBody(), attach?.let { MultipartBody.Part.createFormData("attach", it.name, it.asRequestBody()) })
    }
    /**
     * Same conversion as callSendMessageToApp, with the customer, order and restaurant ids added
     * in front of admin.
     */
    suspend fun callSendMessageOrder(customerId: String, orderId: String, restaurantId: String, admin: String, message: String?, isAttach: String, status: String, attach: File?) = getResult {
        apiService.callSendMessageOrder(customerId.toRequestBody(), orderId.toRequestBody(), restaurantId.toRequestBody(), admin.toRequestBody(), message?.toRequestBody(), isAttach.toRequestBody(), status.toRequestBody(), attach?.let { MultipartBody.Part.createFormData("attach", it.name, it.asRequestBody()) })
    }
    /**
     * The whole User becomes one JSON body, made with a fresh Gson on each call; the part named
     * "image" is added only when file is not null.
     */
    suspend fun callUpdateProfileApi(file: File?, user: User) = getResult {
        apiService.callUpdateProfileApi(file?.let { MultipartBody.Part.createFormData("image", it.name, it.asRequestBody()) }, Gson().toJson(user).toRequestBody())
    }
    /**
     * The table model, like the order models in placeDineOrderApi and updateOrder, is passed as an
     * object; how it is serialized is left to ApiService.
     */
    suspend fun changeTableStatus(businessId: String, tableId: String, table: DienInTableModel) = getResult { apiService.changeTableStatus(businessId, tableId, table) }
    suspend fun placeDineOrderApi(businessId: String, order: Order) = getResult { apiService.placeDineOrderApi(businessId, order) }
    /**
     * Not suspend and not wrapped in getResult: it returns a Flow of paged order history. With
     * pageSize 10, the first load asks for 30 items, PagingConfig's default of three pages. The
     * factory lambda makes a new OrderHistoryPagingSource each time the data is invalidated.
     */
    fun getPreviousOrders() = Pager(PagingConfig(pageSize = 10)) { OrderHistoryPagingSource(apiService) }.flow
    suspend fun fetchDienInDetails(userId: String, code: String, tableId: String) = getResult { apiService.fetchDienInDetails(userId, code, tableId) }
    /**
     * This call and the dine-in calls after it, up to getEposCustomer, take no arguments, so
     * nothing in this class shapes their requests.
     */
    suspend fun fetchDienInTable() = getResult { apiService.fetchDienInTable() }
    suspend fun getDineInSiteSetting() = getResult { apiService.getDineInSiteSetting() }
    suspend fun getDineInPaymentMethods() = getResult { apiService.getDineInPaymentMethods() }
    suspend fun getEposCustomer() = getResult { apiService.getEposCustomer() }
    suspend fun fetchDienInHistory(userId: String, customerId: String) = getResult { apiService.fetchDienInHistory(userId, customerId) }
    suspend fun updateOrder(id: String, order: Order) = getResult { apiService.updateOrder(id, order) }
}
