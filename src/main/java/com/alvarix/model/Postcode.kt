/*
 * Holds a postcode with street, locality and town, and latitude and longitude as strings.
 */
package com.alvarix.model

data class Postcode(
    var post_code: String? = null,
    var street: String? = null,
    var dependent_locality: String? = null,
    var post_town: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)
