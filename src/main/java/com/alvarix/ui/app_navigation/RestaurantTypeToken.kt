/*
 * Captures the Restaurant type for Gson so that it survives erasure.
 */
package com.alvarix.ui.app_navigation

import com.alvarix.model.Restaurant
import com.google.gson.reflect.TypeToken

class RestaurantTypeToken : TypeToken<Restaurant>()
