/*
 * Names a filter with an Int type and an optional Int icon.
 */
package com.alvarix.model

data class Filter(var name: String, var type: Int, var icon: Int?)
