/*
 * Describes one referred user with name, username, status, amount and creation time.
 */
package com.alvarix.model

data class ReferredList(
    var id: Int = 0,
    var first_name: String? = null,
    var last_name: String? = null,
    var username: String? = null,
    var status: String? = null,
    var amount: String? = null,
    var created: String? = null
)
