/*
 * Groups every offer kind a restaurant can return, each list nullable when absent; user and
 * restaurant vouchers share the RestaurantVoucher type. The day types key on offer_day while the
 * others carry offer_from and offer_to strings, and all six offer classes below carry delivery,
 * pickup and dine-in flags.
 */
package com.alvarix.model

data class AllOffers(
    var day_offers: List<DayOffer>? = null,
    var day_product_offers: List<DayProductOffer>? = null,
    var day_price_offers: List<DayPriceOffer>? = null,
    var offers: List<Offer>? = null,
    var product_offers: List<ProductOffer>? = null,
    var price_offers: List<PriceOffer>? = null,
    var user_vouchers: List<RestaurantVoucher>? = null,
    var restaurant_vouchers: List<RestaurantVoucher>? = null
)

/**
 * The discount amount is text next to its discount_type, while minimum_price is a float.
 */
data class DayOffer(
    var offer_day: String? = null,
    var status: Boolean = false,
    var discount_type: String? = null,
    var discount: String? = null,
    var minimum_price: Float = 0f,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)

/**
 * A weekday product offer whose two quantities are both held as strings.
 */
data class DayProductOffer(
    var offer_day: String? = null,
    var status: Boolean = false,
    var offer_qty: String? = null,
    var offer_id: Int = 0,
    var product_qty: String? = null,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)

/**
 * Like DayProductOffer, but it holds a float purchase_price where that class holds a product
 * quantity.
 */
data class DayPriceOffer(
    var offer_day: String? = null,
    var status: Boolean = false,
    var offer_qty: String? = null,
    var offer_id: Int = 0,
    var purchase_price: Float = 0f,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)

/**
 * Pairs the first_user and normal strings with their own percentage and price values; unlike the
 * other offer classes it has no status flag.
 */
data class Offer(
    var offer_from: String = "",
    var offer_to: String = "",
    var first_user: String? = null,
    var free_percentage: Float = 0f,
    var free_price: Float = 0f,
    var normal: String? = null,
    var normal_percentage: Float = 0f,
    var normal_price: Float = 0f,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)

/**
 * A dated product offer tied to one dish through menu_id.
 */
data class ProductOffer(
    var offer_from: String = "",
    var offer_to: String = "",
    var status: Boolean = false,
    var offer_qty: String? = null,
    var offer_id: Int = 0,
    var product_qty: String? = null,
    var menu_id: Int = 0,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)

/**
 * The dated counterpart of DayPriceOffer, with the same offer fields.
 */
data class PriceOffer(
    var offer_from: String = "",
    var offer_to: String = "",
    var status: Boolean = false,
    var offer_qty: String? = null,
    var offer_id: Int = 0,
    var purchase_price: Float = 0f,
    var delivery_type: Boolean = false,
    var pickup_type: Boolean = false,
    var dinein_type: Boolean = false
)
