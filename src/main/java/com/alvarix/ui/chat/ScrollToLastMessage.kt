/*
 * Animates the list to the item at index messageList.size, so three messages scroll to index 3.
 */
package com.alvarix.ui.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alvarix.model.Message

internal suspend fun scrollToLastMessage(
    scrollState: LazyListState,
    messageList: SnapshotStateList<Message>
) {
    scrollState.animateScrollToItem(messageList.size)
}
