package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp

// Reads the stored order restaurant from preferences; the value itself is not used.
fun refreshOrderRestaurant() {
    // Only the property getter runs; this returns nothing to the caller.
    MyApp.ourInstance.myPreferences.orderRestaurant
}
