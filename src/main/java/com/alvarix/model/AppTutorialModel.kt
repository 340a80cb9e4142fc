/*
 * Holds an Int image reference plus title and subtitle text.
 */
package com.alvarix.model

data class AppTutorialModel(var image: Int, var title: String, var subtitle: String)
