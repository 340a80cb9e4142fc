/*
 * Immutable chat state: message and question lists, a question-visibility flag, loading, refresh
 * and error flags, and the last message.
 */
package com.alvarix.model.state

import com.alvarix.model.ChatSubQuestion
import com.alvarix.model.Message

data class ChatState(
    val listOfMessages: List<Message> = emptyList(),
    val listOfQuestions: ArrayList<ChatSubQuestion> = arrayListOf(),
    val isQuestionVisible: Boolean = true,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isError: Boolean = false,
    val errorMessage: String? = "",
    val lastMessage: Message? = null
)
