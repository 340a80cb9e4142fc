/*
 * Describes a profile menu row with title, icon and flags, carrying FAQ answers both as string
 * maps and as FAQ objects.
 */
package com.alvarix.model

data class ProfileMenuModel(
    var id: Int = 0,
    var menu: String = "",
    var title: String = "",
    var name: String = "",
    var icon: Int = 0,
    var isCheck: Boolean = false,
    var showCondition: Boolean = false,
    var isLocation: Boolean = false,
    var account_answer: ArrayList<Map<String, String>> = arrayListOf(),
    var newFaqList: List<FAQ> = emptyList()
)
