/*
 * A sealed set of dine-in user actions. A when over StateEvent can therefore be exhaustive without
 * an else branch.
 */
package com.alvarix.ui.dine_in

import com.alvarix.model.DienInTableModel
import com.alvarix.model.FloorWiseTableModel

/** User actions the dine-in screens send to DienInViewModel.onEvent. */
sealed class StateEvent {
    object OnSubmitClick : StateEvent()
    /**
     * The data classes carry the typed text, floor or table that the event concerns.
     */
    data class OnCodeTextChange(val text: String) : StateEvent()
    object FetchRestaurant : StateEvent()
    object CovertFloorWiseTable : StateEvent()
    data class OnFloorChange(val model: FloorWiseTableModel) : StateEvent()
    data class OnTableChange(val table: DienInTableModel) : StateEvent()
    object AddGuest : StateEvent()
    object RemoveGuest : StateEvent()
}
