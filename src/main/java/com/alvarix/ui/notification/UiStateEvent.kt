/*
 * Events for saving a list, toggling a menu entry's main switch, or changing one FAQ under a menu
 * entry.
 */
package com.alvarix.ui.notification

import com.alvarix.model.FAQ
import com.alvarix.model.ProfileMenuModel

sealed class UiStateEvent {
    object OnSaveList : UiStateEvent()

    data class OnCheckMainSwitch(val isCheck: Boolean, val menuModel: ProfileMenuModel) :
        UiStateEvent()

    data class OnCheckChangeListener(val menuModel: ProfileMenuModel, val faqModel: FAQ) :
        UiStateEvent()
}
