package com.alvarix.ui.menu

import com.alvarix.model.Restaurant

/** Delivery times shown on the business information sheet (the model holds only restaurant_delivery). */
fun getDeliverySlot(restaurant: Restaurant): List<String> = listOfNotNull(restaurant.restaurant_delivery)

/** Collection times shown on the business information sheet (the model holds only restaurant_pickup). */
fun getTimeSlot(restaurant: Restaurant): List<String> = listOfNotNull(restaurant.restaurant_pickup)
