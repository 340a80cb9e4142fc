/*
 * Opens the business info dialog by setting the receiving flag true.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState

suspend fun MutableState<Boolean>.showBusinessInfoDialog() {
    value = true
}
