/*
 * Wraps a single nullable question string for a chat sub-question.
 */
package com.alvarix.model

data class ChatSubQuestion(var question: String? = null)
