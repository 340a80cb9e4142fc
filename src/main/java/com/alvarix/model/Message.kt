/*
 * Holds a chat message with admin and is_attach Int fields, an attachment URL, and optional order
 * history or questions.
 */
package com.alvarix.model

data class Message(
    var id: Int = 0,
    var admin: Int = 0,
    var message: String? = null,
    var is_attach: Int = 0,
    var attach_url: String? = null,
    var orderhistory: ArrayList<OrderHistory>? = null,
    var question: ArrayList<ChatMainQuestion>? = null
)
