/*
 * Holds an FAQ id, its answer and whether the answer is shown.
 */
package com.alvarix.model

data class FAQ(var id: String = "", var answer: String? = null, var isShowAns: Boolean = false)
