/*
 * Describes a restaurant: name, images, promotions, status, offers, cuisines, rating, delivery and
 * pickup settings, hours and location. Distance, delivery charge, minimum order and source
 * coordinates are strings, delivery coordinates are nullable Doubles, and is_favourite is an Int.
 * Promotion holds only an image URL.
 */
package com.alvarix.model

data class Restaurant(
    var id: Int = 0,
    var restaurant_name: String = "",
    var image_url: String? = null,
    var promotion: String? = null,
    var promotions: List<Promotion>? = null,
    var currentStatus: String? = null,
    var offer_texts: List<OfferText> = emptyList(),
    var cuisines: List<Cuisine> = emptyList(),
    var average_rating: Float? = null,
    var total_reviews: String? = null,
    var estimate_time: String? = null,
    var distance: String? = null,
    var delivery_charge: String? = null,
    var minimum_order: String? = null,
    var contact_phone: String? = null,
    var allergy_message: String? = null,
    var reward_option: String? = null,
    var is_favourite: Int = 0,
    var online_order: String? = null,
    var restaurant_delivery: String? = null,
    var restaurant_pickup: String? = null,
    var delivery_hours: List<String>? = null,
    var pickup_hours: List<String>? = null,
    var restaurant_status: String? = null,
    var food_rating: String? = null,
    var delivery_latitude: Double? = null,
    var delivery_longitude: Double? = null,
    var sourcelatitude: String? = null,
    var sourcelongitude: String? = null,
    var city_id: String? = null,
    var street_address: String? = null,
    var restaurant_cuisine: String? = null
)

data class Promotion(var image_url: String? = null)
