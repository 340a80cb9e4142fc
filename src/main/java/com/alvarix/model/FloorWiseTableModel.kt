/*
 * Groups a floor's tables under its name, with a selection flag.
 */
package com.alvarix.model

data class FloorWiseTableModel(
    var floorName: String? = null,
    var tableList: List<DienInTableModel> = emptyList(),
    var isSelected: Boolean = false
)
