/*
 * Holds an id and a name, defaulting to zero and empty.
 */
package com.alvarix.model

data class Category(var id: Int = 0, var name: String = "")
