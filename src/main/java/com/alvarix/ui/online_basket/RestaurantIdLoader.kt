/*
 * Copies the DAO's restaurant id into res_id; a null view model, database or id throws.
 */
package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase

fun loadRestaurantId(viewModel: CartViewModel?, appDatabase: AppDatabase?) {
    viewModel!!.res_id.value = appDatabase?.cartDao()?.getRestaurantId()!!
}
