/*
 * Builds a dismiss callback that hides the dialog by clearing showDialog.
 */
package com.alvarix.ui.dinein_basket

import androidx.compose.runtime.MutableState

fun dineInCartItemsDismiss(showDialog: MutableState<Boolean>): () -> Unit {
    return { showDialog.value = false }
}
