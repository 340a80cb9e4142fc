package com.alvarix.ui.dine_in_history

import com.alvarix.model.DienInHistoryData

/** Dine-in history screen state: the active tab and the orders split into upcoming and past. */
data class UiState(
    val activeTab: Int = 0,
    val showLoading: Boolean = false,
    val upcomingOrders: List<DienInHistoryData> = emptyList(),
    val pastOrder: List<DienInHistoryData> = emptyList(),
)
