/*
 * Collects a partner sign-up form: restaurant details, contact person, business options and
 * company details. Each address has both a Postcode object and a plain string; comapnyPostcode
 * defaults to an empty Postcode rather than null.
 */
package com.alvarix.model

data class BecomePartner(
    var restaurant_name: String? = null,
    var building_no: String? = null,
    var postcode: Postcode? = null,
    var restaurant_postcode: String? = null,
    var first_name: String? = null,
    var surname: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var restaurant_cuisine: String? = null,
    var no_of_location: String? = null,
    var deliver: String? = null,
    var company_type: String? = null,
    var payment: String? = null,
    var company_name: String? = null,
    var company_buldingno: String? = null,
    var comapnyPostcode: Postcode = Postcode(),
    var company_postcode: String? = null
)
