/*
 * The account record returned by the login, sign-up, profile and password calls. Every field
 * except id is a nullable string, including status fields such as email_verify and phone_verify.
 * Callers must therefore compare text values rather than booleans.
 */
package com.alvarix.model

data class User(
    var id: Int = 0,
    var first_name: String? = null,
    var username: String? = null,
    var phone_number: String? = null,
    var image_url: String? = null,
    var email_verify: String? = null,
    var phone_verify: String? = null,
    var social_id: String? = null,
    var deleted_status: String? = null,
    var referral_code: String? = null,
    var stripe_customer_id: String? = null,
    var first_user: String? = null,
    var order_place: String? = null,
    var order_accept: String? = null,
    var order_reject: String? = null,
    var order_delivered: String? = null,
    var book_table: String? = null,
    var book_status: String? = null,
    var important_update: String? = null,
    var token: String? = null
)
