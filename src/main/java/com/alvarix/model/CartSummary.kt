package com.alvarix.model

/** Item count and total of the basket, as read by CartDao.getCartSummary. */
data class CartSummary(var items: Int = 0, var total: Float = 0f)
