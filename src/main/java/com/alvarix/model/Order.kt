/*
 * Describes an order with its ids as strings, customer, table, type, status, items, payments and
 * float totals. order_payments starts as an empty list while order_items starts null, and
 * order_status_id and delivery_date default to empty strings.
 */
package com.alvarix.model

data class Order(
    var id: String? = null,
    var unique_id: String? = null,
    var customer: Customer? = null,
    var customer_id: String? = null,
    var table_id: String? = null,
    var order_type_id: String? = null,
    var order_type: String? = null,
    var no_guest: String? = null,
    var updater_id: String? = null,
    var order_status_id: String = "",
    var order_status: String? = null,
    var order_items: ArrayList<OrderItem>? = null,
    var order_payments: ArrayList<OrderPayment>? = ArrayList(),
    var total_paid: Float = 0f,
    var created_at: String? = null,
    var updated_at: String? = null,
    var delivery_date: String = "",
    var sub_total: Float = 0f,
    var total: Float = 0f
)
