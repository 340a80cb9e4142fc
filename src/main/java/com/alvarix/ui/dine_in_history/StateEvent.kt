package com.alvarix.ui.dine_in_history

/** User actions sent to DineInHistoryViewModel.onEvent. */
sealed class StateEvent {
    data class SetActiveTab(val index: Int) : StateEvent()
}
