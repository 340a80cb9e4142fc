package com.alvarix.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A basket row stored in Room. */
@Entity(tableName = "cart")
data class CartItem(
    @PrimaryKey(autoGenerate = true)
    var cartItemId: Int = 0,
    var id: Int = 0,
    var menu_id: Int = 0,
    var menu_name: String? = null,
    var menu_price: Float = 0f,
    var menu_size: String? = null,
    var menu_type: String? = null,
    var res_id: Int = 0,
    var quantity: Int = 0,
    var addon_name: String? = null,
    var addon_price: Float = 0f,
    var image_url: String? = null,
    var total: Float = 0f,
    var variant_id: Int = 0,
    var addons_name: String = "",
    var main_addons: String = "",
    var total_price: Float = 0f,
    /** "delivery" or "pickup" when the dish may be ordered only so; null for both. */
    var order_type: String? = null
)
