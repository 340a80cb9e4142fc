/*
 * Names an FAQ category and holds its answers as string maps.
 */
package com.alvarix.model

data class FAQCategory(var name: String? = null, var account_answer: ArrayList<Map<String, String>>? = null)
