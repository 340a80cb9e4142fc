package com.alvarix.model

data class OrderDetail(
    var id: Int = 0,
    var order_number: String? = null,
    var created: String? = null,
    var restaurant_id: Int = 0,
    var status: String? = null,
    var order_type: String? = null,
    var preparation: String? = null,
    var cart_view: List<HistoryCart>? = null
)
