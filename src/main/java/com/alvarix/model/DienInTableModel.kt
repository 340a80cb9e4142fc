/*
 * Describes a dining table with number, floor, status, guest count and selection flag.
 */
package com.alvarix.model

data class DienInTableModel(
    var id: Int = 0,
    var number: String? = null,
    var floorName: String? = null,
    var tableStatusId: Int = 0,
    var status: String? = null,
    var updaterId: Int = 0,
    var totalGuest: Int = 0,
    var isSelected: Boolean = false
)
