/*
 * Declares every Retrofit endpoint the app calls, all as suspend functions. Most post form-encoded
 * fields, and each wire key is exactly the @Field name. A few send multipart bodies, or a request
 * body with query parameters, and the GET calls take no parameters. All methods but
 * getPreviousOrders and getUpcomingOrders wrap their result in Response, so an HTTP error status
 * comes back as an unsuccessful Response rather than an exception. Key spelling varies by endpoint
 * (customerId, customer_id, userId), so each key must match its own endpoint.
 */
package com.alvarix.network

import com.alvarix.model.AddressModel
import com.alvarix.model.AllOffers
import com.alvarix.model.BookingTimeSlotResponse
import com.alvarix.model.ChatMainQuestion
import com.alvarix.model.Customer
import com.alvarix.model.DienInHistoryModel
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.DienInTableModel
import com.alvarix.model.DineInCategory
import com.alvarix.model.DineInMenus
import com.alvarix.model.DineInPaymentMethods
import com.alvarix.model.DineInSiteSettings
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
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** The app's REST API; each path is named after its method. */
interface ApiService {

    /**
     * Sends only the code. callApplyPromoCode also sends the restaurant, order type and date, and
     * both parse the reply as a RestaurantVoucher.
     */
    @FormUrlEncoded
    @POST("applyDineInPromoCode")
    suspend fun applyDineInPromoCode(@Field("code") code: String): Response<RestaurantVoucher>

    /**
     * The amount travels as text, so the caller chooses its format, e.g. "10.50". The reply body
     * is left untyped.
     */
    @FormUrlEncoded
    @POST("callAddFund")
    suspend fun callAddFund(@Field("customerId") customerId: String, @Field("amount") amount: String): Response<Any>

    /**
     * Each map entry becomes one form field under its own key, so the caller's map decides the
     * wire names.
     */
    @FormUrlEncoded
    @POST("callFavouriteActionApi")
    suspend fun callFavouriteActionApi(@FieldMap params: HashMap<String, String>): Response<FavouriteActionResponse>

    /**
     * All four values are required Strings. An empty string is still sent as an empty field,
     * because Retrofit leaves out only null values.
     */
    @FormUrlEncoded
    @POST("callApplyPromoCode")
    suspend fun callApplyPromoCode(@Field("restaurantId") restaurantId: String, @Field("voucherCode") voucherCode: String, @Field("activeOrderType") activeOrderType: String, @Field("date") date: String): Response<RestaurantVoucher>

    /**
     * Eleven snake_case fields. updateBooking reuses these booking keys except status and adds
     * cardId, txnId and bookingAmount.
     */
    @FormUrlEncoded
    @POST("callBookTable")
    suspend fun callBookTable(@Field("customer_id") customer_id: String, @Field("restaurant_id") restaurant_id: String, @Field("booking_id") booking_id: String, @Field("customer_name") customer_name: String, @Field("guest_count") guest_count: String, @Field("booking_email") booking_email: String, @Field("booking_phone") booking_phone: String, @Field("booking_instruction") booking_instruction: String, @Field("booking_date") booking_date: String, @Field("booking_time") booking_time: String, @Field("status") status: String): Response<Any>

    /**
     * Eight camelCase fields, all non-null. Every call must supply both orderId and bookingId,
     * using an empty string where there is no value.
     */
    @FormUrlEncoded
    @POST("callCreatePaymentIntent")
    suspend fun callCreatePaymentIntent(@Field("orderId") orderId: String, @Field("restaurantId") restaurantId: String, @Field("customerId") customerId: String, @Field("stripeTokenId") stripeTokenId: String, @Field("stripeCustomerId") stripeCustomerId: String, @Field("serviceType") serviceType: String, @Field("amount") amount: String, @Field("bookingId") bookingId: String): Response<PaymentIntentResponce>

    /**
     * Keyed userId, whereas callProfileRemoveApi sends customerId, so the two endpoints take
     * different key names.
     */
    @FormUrlEncoded
    @POST("callDeleteUserApi")
    suspend fun callDeleteUserApi(@Field("userId") userId: String): Response<Any>

    /**
     * The reply to a deletion is parsed as an AddressModel.
     */
    @FormUrlEncoded
    @POST("callDeleteAddressApi")
    suspend fun callDeleteAddressApi(@Field("addressId") addressId: String): Response<AddressModel>

    /**
     * cardId is the only field, and the result is untyped.
     */
    @FormUrlEncoded
    @POST("callDeleteCards")
    suspend fun callDeleteCards(@Field("cardId") cardId: String): Response<Any>

    /**
     * Takes the same two fields and returns the same type as callGetCheckOutAddressApi; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("callFetchAddressApi")
    suspend fun callFetchAddressApi(@Field("restaurantId") restaurantId: String, @Field("customerId") customerId: String): Response<List<AddressModel>>

    /**
     * noPage is a flag sent as text, and the reply is a list of plain strings.
     */
    @FormUrlEncoded
    @POST("callFetchCuisineApi")
    suspend fun callFetchCuisineApi(@Field("noPage") noPage: String): Response<List<String>>

    /**
     * Paging values go as text. The status key is previous_status here but upcoming_status in
     * callFetchUpcomingOrders.
     */
    @FormUrlEncoded
    @POST("callFetchPreviousOrders")
    suspend fun callFetchPreviousOrders(@Field("customer_id") customer_id: String, @Field("previous_status") previous_status: String, @Field("per_page") per_page: String, @Field("page") page: String): Response<OrderHistoryResponse>

    /**
     * Uses the same paging keys and the same OrderHistoryResponse result as
     * callFetchPreviousOrders.
     */
    @FormUrlEncoded
    @POST("callFetchUpcomingOrders")
    suspend fun callFetchUpcomingOrders(@Field("customer_id") customer_id: String, @Field("upcoming_status") upcoming_status: String, @Field("per_page") per_page: String, @Field("page") page: String): Response<OrderHistoryResponse>

    /**
     * Sends only the email, and the reply parses as a User.
     */
    @FormUrlEncoded
    @POST("callForgotPassword")
    suspend fun callForgotPassword(@Field("email") email: String): Response<User>

    /**
     * The map's keys become the form fields, and the reply is read as an ArrayList of Message.
     */
    @FormUrlEncoded
    @POST("callGetAllChat")
    suspend fun callGetAllChat(@FieldMap params: HashMap<String, String>): Response<ArrayList<Message>>

    /**
     * Takes the same map form as callGetAllChat, but its reply is untyped.
     */
    @FormUrlEncoded
    @POST("callGetAllMessages")
    suspend fun callGetAllMessages(@FieldMap params: HashMap<String, String>): Response<Any>

    @FormUrlEncoded
    @POST("callGetAllOffer")
    suspend fun callGetAllOffer(@Field("restaurantId") restaurantId: String): Response<AllOffers>

    /**
     * The flag is spelled noPaginate here, nopaging for referrals and noPage for cuisines; each
     * endpoint needs its own spelling.
     */
    @FormUrlEncoded
    @POST("callGetCards")
    suspend fun callGetCards(@Field("customerId") customerId: String, @Field("noPaginate") noPaginate: String): Response<List<PaymentMethod>>

    /**
     * Sends no customer id. Any identity comes from headers the HTTP client adds, such as the
     * bearer token PreferencesInterceptor sets when a user is signed in.
     */
    @GET("callGetCartItems")
    suspend fun callGetCartItems(): Response<List<FetchCartItems>>

    @FormUrlEncoded
    @POST("callGetCheckOutAddressApi")
    suspend fun callGetCheckOutAddressApi(@Field("restaurantId") restaurantId: String, @Field("customerId") customerId: String): Response<List<AddressModel>>

    /**
     * The key is spelled nopaging, all lower case.
     */
    @FormUrlEncoded
    @POST("callGetReferralsHistory")
    suspend fun callGetReferralsHistory(@Field("nopaging") nopaging: String): Response<List<ReferredList>>

    /**
     * The FAQ list parses as plain strings, whereas callGetHelpCategories returns FAQCategory
     * objects.
     */
    @GET("callGetFaqList")
    suspend fun callGetFaqList(): Response<ArrayList<String>>

    /**
     * Reviews come one page at a time, and page is sent as text, e.g. "1".
     */
    @FormUrlEncoded
    @POST("callGetReviews")
    suspend fun callGetReviews(@Field("restaurantId") restaurantId: String, @Field("page") page: String): Response<List<Review>>

    /**
     * Pages by limit and page instead of per_page.
     */
    @FormUrlEncoded
    @POST("callGetLastOrders")
    suspend fun callGetLastOrders(@Field("limit") limit: String, @Field("page") page: String, @Field("customerId") customerId: String): Response<OrderHistoryResponse>

    /**
     * restaurantGroup and noPaginate go as text, and the reply is a list of RestaurantChatMessage
     * items.
     */
    @FormUrlEncoded
    @POST("callGetOrdersRestaurant")
    suspend fun callGetOrdersRestaurant(@Field("restaurantGroup") restaurantGroup: String, @Field("customerId") customerId: String, @Field("noPaginate") noPaginate: String): Response<List<RestaurantChatMessage>>

    /**
     * Takes the same page and id fields and returns the same type as callGetOrderQuestionMessages;
     * only the path differs.
     */
    @FormUrlEncoded
    @POST("callGetGeneralQuestion")
    suspend fun callGetGeneralQuestion(@Field("page") page: String, @Field("id") id: String): Response<ArrayList<ChatMainQuestion>>

    @FormUrlEncoded
    @POST("callGetOrderQuestionMessages")
    suspend fun callGetOrderQuestionMessages(@Field("page") page: String, @Field("id") id: String): Response<ArrayList<ChatMainQuestion>>

    @GET("callGetHelpCategories")
    suspend fun callGetHelpCategories(): Response<List<FAQCategory>>

    /**
     * Sends only the user id, and the reply is untyped.
     */
    @FormUrlEncoded
    @POST("callNotificationRead")
    suspend fun callNotificationRead(@Field("userId") userId: String): Response<Any>

    /**
     * The fields come entirely from the caller's map, and the reply parses as OfferCheckOrder.
     */
    @FormUrlEncoded
    @POST("callOfferCheck")
    suspend fun callOfferCheck(@FieldMap params: HashMap<String, String>): Response<OfferCheckOrder>

    /**
     * The whole order goes as form fields built from the map, so every value must already be a
     * string.
     */
    @FormUrlEncoded
    @POST("callPlaceOrder")
    suspend fun callPlaceOrder(@FieldMap params: HashMap<String, String>): Response<Any>

    @GET("callProfileDetailApi")
    suspend fun callProfileDetailApi(): Response<User>

    @FormUrlEncoded
    @POST("callProfileRemoveApi")
    suspend fun callProfileRemoveApi(@Field("customerId") customerId: String): Response<Any>

    /**
     * The key is restaurantsId, whereas fetchRestaurantDetailApi uses restaurants_id.
     */
    @FormUrlEncoded
    @POST("callRestaurantMenuDetails")
    suspend fun callRestaurantMenuDetails(@Field("restaurantsId") restaurantsId: String, @Field("orderType") orderType: String): Response<List<MenuItem>>

    /**
     * Uses camelCase keys (userId, flatNo), whereas callUpdateAddressApi uses snake_case (user_id,
     * flat_no). Coordinates go as text.
     */
    @FormUrlEncoded
    @POST("callSaveAddressApi")
    suspend fun callSaveAddressApi(@Field("address") address: String, @Field("userId") userId: String, @Field("flatNo") flatNo: String, @Field("title") title: String, @Field("zipcode") zipcode: String, @Field("latitude") latitude: String, @Field("longitude") longitude: String): Response<AddressModel>

    /**
     * The card details come from the caller's map, and the reply is a SavedCard.
     */
    @FormUrlEncoded
    @POST("callSaveCard")
    suspend fun callSaveCard(@FieldMap params: HashMap<String, String>): Response<SavedCard>

    /**
     * Three text fields with an untyped reply.
     */
    @FormUrlEncoded
    @POST("callSendFeedback")
    suspend fun callSendFeedback(@Field("customerId") customerId: String, @Field("subject") subject: String, @Field("message") message: String): Response<Any>

    /**
     * rating is an Int that Retrofit turns into text, e.g. 4 becomes "4". WriteReviewScreen passes
     * an empty response.
     */
    @FormUrlEncoded
    @POST("callSendRatings")
    suspend fun callSendRatings(@Field("orderId") orderId: String, @Field("restaurantId") restaurantId: String, @Field("customerId") customerId: String, @Field("orderType") orderType: String, @Field("rating") rating: Int, @Field("message") message: String, @Field("response") response: String): Response<Any>

    /**
     * Parsed as SiteSetting, whereas getStripeSiteSetting leaves its reply untyped.
     */
    @GET("getSiteSetting")
    suspend fun getSiteSetting(): Response<SiteSetting>

    @GET("getStripeSiteSetting")
    suspend fun getStripeSiteSetting(): Response<Any>

    @FormUrlEncoded
    @POST("callFetchOrderDetails")
    suspend fun callFetchOrderDetails(@Field("orderId") orderId: String): Response<OrderDetail>

    /**
     * Takes a field map and returns a list of untyped items.
     */
    @FormUrlEncoded
    @POST("callSystemNotifications")
    suspend fun callSystemNotifications(@FieldMap params: HashMap<String, String>): Response<List<Any>>

    /**
     * Sends verifyType as the only field, the same single field sendOtpApiEmail takes.
     */
    @FormUrlEncoded
    @POST("sendOtpApi")
    suspend fun sendOtpApi(@Field("verifyType") verifyType: String): Response<Any>

    @FormUrlEncoded
    @POST("sendOtpApiEmail")
    suspend fun sendOtpApiEmail(@Field("verifyType") verifyType: String): Response<Any>

    /**
     * noPaginate is again a text flag.
     */
    @FormUrlEncoded
    @POST("callGetWalletHistory")
    suspend fun callGetWalletHistory(@Field("customerId") customerId: String, @Field("noPaginate") noPaginate: String): Response<List<WalletHistory>>

    @FormUrlEncoded
    @POST("callUpdateAddressApi")
    suspend fun callUpdateAddressApi(@Field("address_id") address_id: String, @Field("address") address: String, @Field("user_id") user_id: String, @Field("flat_no") flat_no: String, @Field("title") title: String, @Field("zipcode") zipcode: String, @Field("latitude") latitude: String, @Field("longitude") longitude: String): Response<AddressModel>

    /**
     * Uses the keys id and device_id.
     */
    @FormUrlEncoded
    @POST("callUpdateFCMToken")
    suspend fun callUpdateFCMToken(@Field("id") id: String, @Field("device_id") device_id: String): Response<Any>

    /**
     * A form update built from a map. callUpdateProfileApi is the multipart version that can carry
     * an image.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    suspend fun updateProfile(@FieldMap params: HashMap<String, String>): Response<User>

    /**
     * Sends id, status and reason, all as text.
     */
    @FormUrlEncoded
    @POST("callCancelBooking")
    suspend fun callCancelBooking(@Field("id") id: String, @Field("status") status: String, @Field("reason") reason: String): Response<Any>

    @GET("deleteCartOnline")
    suspend fun deleteCartOnline(): Response<Any>

    @FormUrlEncoded
    @POST("fetchHomePageDataApi")
    suspend fun fetchHomePageDataApi(@Field("postcode") postcode: String, @Field("customerId") customerId: String): Response<RestaurantListResponse>

    /**
     * The key is postCode, in camel case.
     */
    @FormUrlEncoded
    @POST("fetchPostCodeListApi")
    suspend fun fetchPostCodeListApi(@Field("postCode") postCode: String): Response<Postcode>

    /**
     * customer_id is nullable. When it is null, Retrofit leaves that field out and sends only the
     * restaurant id and the coordinates.
     */
    @FormUrlEncoded
    @POST("fetchRestaurantDetailApi")
    suspend fun fetchRestaurantDetailApi(@Field("restaurants_id") restaurants_id: String, @Field("customer_id") customer_id: String?, @Field("latitude") latitude: String, @Field("longitude") longitude: String): Response<Restaurant>

    @GET("fetchRewardsApi")
    suspend fun fetchRewardsApi(): Response<RewardPoint>

    @FormUrlEncoded
    @POST("getCreatedOrder")
    suspend fun getCreatedOrder(@Field("orderId") orderId: String): Response<Order>

    /**
     * Three ids, with an untyped reply.
     */
    @FormUrlEncoded
    @POST("callDeliverableAddress")
    suspend fun callDeliverableAddress(@Field("restaurantId") restaurantId: String, @Field("customerId") customerId: String, @Field("addressId") addressId: String): Response<Any>

    /**
     * Takes the same two fields as getDineInIngredients.
     */
    @FormUrlEncoded
    @POST("getDineInAddons")
    suspend fun getDineInAddons(@Field("businessId") businessId: String, @Field("productId") productId: String): Response<List<ProductAddon>>

    @GET("getDineInEposCategories")
    suspend fun getDineInEposCategories(): Response<List<DineInCategory>>

    /**
     * searchQuery is always sent. selectCategoryId may be null, and then that field is left out.
     */
    @FormUrlEncoded
    @POST("getDineInEposMenus")
    suspend fun getDineInEposMenus(@Field("searchQuery") searchQuery: String, @Field("selectCategoryId") selectCategoryId: String?): Response<List<DineInMenus>>

    @FormUrlEncoded
    @POST("getDineInIngredients")
    suspend fun getDineInIngredients(@Field("businessId") businessId: String, @Field("productId") productId: String): Response<List<ProductIngredient>>

    @GET("getDineInVouchers")
    suspend fun getDineInVouchers(): Response<List<RestaurantVoucher>>

    @FormUrlEncoded
    @POST("callFavouriteRestaurantsApi")
    suspend fun callFavouriteRestaurantsApi(@Field("userId") userId: String): Response<List<FavouriteRst>>

    @FormUrlEncoded
    @POST("getMenuDetails")
    suspend fun getMenuDetails(@Field("menuItemId") menuItemId: String): Response<Menu>

    @GET("getReferrals")
    suspend fun getReferrals(): Response<Referral>

    /**
     * Sends userName, password and token as form fields.
     */
    @FormUrlEncoded
    @POST("callLoginApi")
    suspend fun callLoginApi(@Field("userName") userName: String, @Field("password") password: String, @Field("token") token: String): Response<User>

    @FormUrlEncoded
    @POST("performSocialLogin")
    suspend fun performSocialLogin(@Field("name") name: String, @Field("emailAddress") emailAddress: String, @Field("device_id") device_id: String, @Field("social_id") social_id: String): Response<User>

    @FormUrlEncoded
    @POST("updateBooking")
    suspend fun updateBooking(@Field("booking_id") booking_id: String, @Field("cardId") cardId: String, @Field("txnId") txnId: String, @Field("bookingAmount") bookingAmount: String, @Field("customer_id") customer_id: String, @Field("restaurant_id") restaurant_id: String, @Field("customer_name") customer_name: String, @Field("guest_count") guest_count: String, @Field("booking_email") booking_email: String, @Field("booking_phone") booking_phone: String, @Field("booking_instruction") booking_instruction: String, @Field("booking_date") booking_date: String, @Field("booking_time") booking_time: String): Response<Any>

    /**
     * carts goes as a single text field, so the basket list must be turned into one string before
     * the call.
     */
    @FormUrlEncoded
    @POST("callUpdateCartOnline")
    suspend fun callUpdateCartOnline(@Field("customer_id") customer_id: String, @Field("carts") carts: String): Response<Any>

    /**
     * Six required fields; referred_by and deviceToken must be passed even when empty.
     */
    @FormUrlEncoded
    @POST("userSignUpApiCall")
    suspend fun userSignUpApiCall(@Field("name") name: String, @Field("emailAddress") emailAddress: String, @Field("password") password: String, @Field("mobileNumber") mobileNumber: String, @Field("referred_by") referred_by: String, @Field("deviceToken") deviceToken: String): Response<User>

    /**
     * otp and emailOTP are nullable, and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("verifyForgotPasswordCode")
    suspend fun verifyForgotPasswordCode(@Field("userId") userId: String, @Field("verifyType") verifyType: String, @Field("otp") otp: String?, @Field("emailOTP") emailOTP: String?): Response<User>

    /**
     * Takes the same fields as callGetTimeSlot but returns a BookingTimeSlotResponse instead of
     * TimeSlots.
     */
    @FormUrlEncoded
    @POST("callGetBookingTimeSlot")
    suspend fun callGetBookingTimeSlot(@Field("restaurantsId") restaurantsId: String, @Field("date") date: String): Response<BookingTimeSlotResponse>

    @FormUrlEncoded
    @POST("callGetCheckoutList")
    suspend fun callGetCheckoutList(@Field("restaurantsId") restaurantsId: String, @Field("orderType") orderType: String): Response<Any>

    /**
     * Uses previous_status here, whereas callFetchUpcomingBooking sends plain status. Both replies
     * are untyped.
     */
    @FormUrlEncoded
    @POST("callFetchPreviousBooking")
    suspend fun callFetchPreviousBooking(@Field("customer_id") customer_id: String, @Field("previous_status") previous_status: String, @Field("per_page") per_page: String, @Field("page") page: String): Response<Any>

    @FormUrlEncoded
    @POST("callFetchUpcomingBooking")
    suspend fun callFetchUpcomingBooking(@Field("customer_id") customer_id: String, @Field("status") status: String, @Field("per_page") per_page: String, @Field("page") page: String): Response<Any>

    @FormUrlEncoded
    @POST("callGetTimeSlot")
    suspend fun callGetTimeSlot(@Field("restaurantsId") restaurantsId: String, @Field("date") date: String): Response<TimeSlots>

    /**
     * Multipart form. Each menu_image element becomes its own part, and logo is a
     * MultipartBody.Part that carries its own part name. Each RequestBody becomes a text part
     * under the given name.
     */
    @Multipart
    @POST("callBecomePartnerApi")
    suspend fun callBecomePartnerApi(
        @Part menu_image: Array<MultipartBody.Part>,
        @Part logo: MultipartBody.Part,
        @Part("restaurant_name") restaurant_name: RequestBody,
        @Part("restaurant_address") restaurant_address: RequestBody,
        @Part("restaurant_address2") restaurant_address2: RequestBody,
        @Part("restaurant_postcode") restaurant_postcode: RequestBody,
        @Part("first_name") first_name: RequestBody,
        @Part("surname") surname: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("restaurant_cuisine") restaurant_cuisine: RequestBody,
        @Part("no_of_location") no_of_location: RequestBody,
        @Part("deliver") deliver: RequestBody,
        @Part("company_type") company_type: RequestBody,
        @Part("payment") payment: RequestBody,
        @Part("company_name") company_name: RequestBody,
        @Part("company_address") company_address: RequestBody,
        @Part("company_address2") company_address2: RequestBody,
        @Part("company_postcode") company_postcode: RequestBody,
    ): Response<User>

    @FormUrlEncoded
    @POST("callCreatePassword")
    suspend fun callCreatePassword(@Field("userId") userId: String, @Field("password") password: String): Response<User>

    /**
     * Adds currentPassword to the fields callCreatePassword sends.
     */
    @FormUrlEncoded
    @POST("callChangePassword")
    suspend fun callChangePassword(@Field("userId") userId: String, @Field("password") password: String, @Field("currentPassword") currentPassword: String): Response<User>

    /**
     * Returns the body directly, so a non-2xx status throws HttpException, which the caller must
     * catch. Uses the keys user_id and page_size.
     */
    @FormUrlEncoded
    @POST("getPreviousOrders")
    suspend fun getPreviousOrders(@Field("user_id") user_id: String, @Field("page") page: String, @Field("page_size") page_size: String, @Field("restaurant_id") restaurant_id: String): OrderHistoryResponse

    /**
     * Same contract as getPreviousOrders: a failing status throws rather than returning a
     * Response.
     */
    @FormUrlEncoded
    @POST("getUpcomingOrders")
    suspend fun getUpcomingOrders(@Field("user_id") user_id: String, @Field("page") page: String, @Field("page_size") page_size: String, @Field("restaurant_id") restaurant_id: String): OrderHistoryResponse

    /**
     * message and attach are nullable, and Retrofit skips a null part, so a message can carry
     * text, an attachment or both.
     */
    @Multipart
    @POST("callSendMessageToApp")
    suspend fun callSendMessageToApp(@Part("userId") userId: RequestBody, @Part("admin") admin: RequestBody, @Part("message") message: RequestBody?, @Part("isAttach") isAttach: RequestBody, @Part("status") status: RequestBody, @Part attach: MultipartBody.Part?): Response<Message>

    /**
     * Takes the same optional text and attachment as callSendMessageToApp, plus the customer,
     * order and restaurant ids.
     */
    @Multipart
    @POST("callSendMessageOrder")
    suspend fun callSendMessageOrder(@Part("customerId") customerId: RequestBody, @Part("orderId") orderId: RequestBody, @Part("restaurantId") restaurantId: RequestBody, @Part("admin") admin: RequestBody, @Part("message") message: RequestBody?, @Part("isAttach") isAttach: RequestBody, @Part("status") status: RequestBody, @Part attach: MultipartBody.Part?): Response<Message>

    /**
     * image may be null, in which case only the user part is sent.
     */
    @Multipart
    @POST("callUpdateProfileApi")
    suspend fun callUpdateProfileApi(@Part image: MultipartBody.Part?, @Part("user") user: RequestBody): Response<User>

    /**
     * Not form-encoded. businessId and tableId go in the query string, and the table goes as the
     * request body, serialized by the configured converter.
     */
    @POST("changeTableStatus")
    suspend fun changeTableStatus(@Query("businessId") businessId: String, @Query("tableId") tableId: String, @Body table: DienInTableModel): Response<Any>

    /**
     * businessId goes in the query, and the Order goes as the body and comes back as the reply.
     */
    @POST("placeDineOrderApi")
    suspend fun placeDineOrderApi(@Query("businessId") businessId: String, @Body order: Order): Response<Order>

    @FormUrlEncoded
    @POST("fetchDienInDetails")
    suspend fun fetchDienInDetails(@Field("userId") userId: String, @Field("code") code: String, @Field("tableId") tableId: String): Response<DienInRestaurantModel>

    @GET("fetchDienInTable")
    suspend fun fetchDienInTable(): Response<List<DienInTableModel>>

    @GET("getDineInSiteSetting")
    suspend fun getDineInSiteSetting(): Response<List<DineInSiteSettings>>

    @GET("getDineInPaymentMethods")
    suspend fun getDineInPaymentMethods(): Response<List<DineInPaymentMethods>>

    @GET("getEposCustomer")
    suspend fun getEposCustomer(): Response<ArrayList<Customer>>

    /**
     * Sends both userId and customerId.
     */
    @FormUrlEncoded
    @POST("fetchDienInHistory")
    suspend fun fetchDienInHistory(@Field("userId") userId: String, @Field("customerId") customerId: String): Response<DienInHistoryModel>

    /**
     * The id goes in the query string and the order in the body.
     */
    @POST("updateOrder")
    suspend fun updateOrder(@Query("id") id: String, @Body order: Order): Response<Order>
}
