package com.alvarix.model

/** The basket as the server stores it: the customer and one line per dish (menu_id, variant_id, addons_name, quantity). */
class UploadCartItems(
    var customer_id: Int = 0,
    var carts: List<Map<String, Any?>> = emptyList(),
)
