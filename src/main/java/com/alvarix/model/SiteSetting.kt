/*
 * Holds site settings as nullable strings: the Stripe publish key, sign-up verification, Google
 * login and about URL.
 */
package com.alvarix.model

data class SiteSetting(
    var finance_stripe_publishkey: String? = null,
    var signup_verify_type: String? = null,
    var signup_verify: String? = null,
    var google_login: String? = null,
    var about_us_url: String? = null
)
