/*
 * A sealed event type with a single case, the OnDefaultQuestion singleton.
 */
package com.alvarix.model.state

sealed class ChatUiState {
    object OnDefaultQuestion : ChatUiState()
}
