/*
 * Turns a BecomePartner form and its uploaded images into the positional multipart arguments of
 * the partner sign-up API call, and returns the raw Retrofit response without wrapping it.
 */
package com.alvarix.data.repo

import com.alvarix.model.BecomePartner
import com.alvarix.model.User
import com.alvarix.network.ApiService
import com.alvarix.ui.common_widget.toNonNullString
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * The !! on postcode makes a form with no postcode throw here instead of returning a response.
 */
suspend fun callBecomePartnerResponse(
    apiService: ApiService, menuImage: Array<MultipartBody.Part>,
    partLogo: MultipartBody.Part,
    becomePartner: BecomePartner
): Response<User> {
    // The arguments are positional, so their order must match the ApiService declaration. Each
    // text field goes through toNonNullString before it becomes a request body. Both addresses are
    // joined as building then street, so building 12 and street High St give "12, High St".
    return apiService.callBecomePartnerApi(
        menuImage,
        partLogo,
        becomePartner.restaurant_name.toNonNullString().toRequestBody(),
        "${becomePartner.building_no}, ${becomePartner.postcode!!.street}".toRequestBody(),
        "".toRequestBody(),
        becomePartner.restaurant_postcode.toNonNullString().toRequestBody(),
        becomePartner.first_name.toNonNullString().toRequestBody(),
        becomePartner.surname.toNonNullString().toRequestBody(),
        becomePartner.email.toNonNullString().toRequestBody(),
        becomePartner.phone.toNonNullString().toRequestBody(),
        becomePartner.restaurant_cuisine.toNonNullString().toRequestBody(),
        becomePartner.no_of_location.toNonNullString().toRequestBody(),
        becomePartner.deliver.toNonNullString().toRequestBody(),
        becomePartner.company_type.toNonNullString().toRequestBody(),
        becomePartner.payment.toNonNullString().toRequestBody(),
        becomePartner.company_name.toNonNullString().toRequestBody(),
        (becomePartner.company_buldingno.toNonNullString() + ", " + becomePartner.comapnyPostcode.street.toNonNullString())
            .toNonNullString()
            .toRequestBody(),

        "".toRequestBody(),

        becomePartner.company_postcode.toNonNullString().toRequestBody()
    )
}
