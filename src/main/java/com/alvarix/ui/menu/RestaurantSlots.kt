package com.alvarix.ui.menu

import com.alvarix.model.Restaurant

/** Delivery times shown on the business information sheet: the restaurant's delivery hours, a line a day. */
fun getDeliverySlot(restaurant: Restaurant): List<String> = restaurant.delivery_hours.orEmpty()

/** Collection times shown on the business information sheet: the restaurant's collection hours, a line a day. */
fun getTimeSlot(restaurant: Restaurant): List<String> = restaurant.pickup_hours.orEmpty()
