package com.alvarix.ui.notification

import com.alvarix.model.ProfileMenuModel

/** Notification settings screen state: the channel cards and whether a save is running. */
data class UiState(
    val menuList: List<ProfileMenuModel> = emptyList(),
    val isLoading: Boolean = false,
)
