package com.alvarix.ui.dinein_menu

import com.alvarix.model.DineInCategory
import com.alvarix.model.DineInMenus
import com.alvarix.model.Order

/** Dine-in menu screen state: categories, the menu of the selected one and the running order. */
data class UiState(
    val listOfCategory: List<DineInCategory> = emptyList(),
    val selectCategoryId: String = "",
    val loadingMenu: Boolean = true,
    val listOfMenu: List<DineInMenus> = emptyList(),
    val createdOrder: Order? = null,
    val orderCompleted: Boolean = false,
)
