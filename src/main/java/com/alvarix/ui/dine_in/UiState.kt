package com.alvarix.ui.dine_in

import com.alvarix.model.DienInRestaurantModel

/** One-shot results DienInViewModel emits to the dine-in sheets. */
open class UiState {
    data class OnSuccessCodeScan(val restaurantModel: DienInRestaurantModel) : UiState()
    data class OnErrorCodeScan(val message: String) : UiState()
    object OnSuccessGetTable : UiState()
}
