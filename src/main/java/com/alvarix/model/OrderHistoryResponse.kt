/*
 * Carries one page of order history with current and last page numbers.
 */
package com.alvarix.model

data class OrderHistoryResponse(
    var orderhistory: ArrayList<OrderHistory> = ArrayList(),
    var current_page: Int = 0,
    var last_page: Int = 0
)
