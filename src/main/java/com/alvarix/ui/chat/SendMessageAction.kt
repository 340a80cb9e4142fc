/*
 * Sends the typed chat text through the view model. While the added flag is false, it also appends
 * an admin message built from the first stored question. The shared MutableState values link this
 * action to the screen: the input, a once-only flag, and the text and type of the last message
 * sent.
 */
package com.alvarix.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alvarix.model.Message
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.viewmodel.ChatViewmodel

internal class SendMessageAction(
    private val viewmodel: ChatViewmodel,
    private val messageList: SnapshotStateList<Message>,
    private val sendMessageInputDelegate: MutableState<String>,
    private val staticAddedDelegate: MutableState<Boolean>,
    private val msgTextDelegate: MutableState<String>,
    private val msgTypeDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewmodel.sendMessage(
            sendMessageInputDelegate.value, null, "0"
        )
        // The flag is set at the end of this block, so later sends add no further question
        // message.
        if (!staticAddedDelegate.value) {
            val message = Message()
            // First message that carries a non-empty question list
            val newMain = messageList.find {
                it.question?.isNotEmpty() == true
            }
            message.message = newMain?.question?.get(0)?.questions?.get(0)?.question.toNonNullString()
            message.admin = 1
            message.is_attach = 3
            message.question = newMain?.question
            // The copied list is the same object as newMain's, so removing the first question here
            // also removes it from that stored message.
            message.question?.get(0)?.questions?.removeAt(0)
            messageList.add(message)
            staticAddedDelegate.value = true
        }
        // The input is copied before it is cleared, so msgTextDelegate keeps the sent text.
        msgTextDelegate.value = sendMessageInputDelegate.value
        sendMessageInputDelegate.value = ""
        msgTypeDelegate.value = "0"
    }

}
