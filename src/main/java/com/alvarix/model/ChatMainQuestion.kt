/*
 * Holds a chat question with its nested sub-questions, both nullable.
 */
package com.alvarix.model

data class ChatMainQuestion(
    var question: String? = null,
    var questions: ArrayList<ChatSubQuestion>? = null
)
