/*
 * Turns a Cuisine into display text by passing its cuisine_name through toNonNullString.
 */
package com.alvarix.ui.business_information

import com.alvarix.model.Cuisine
import com.alvarix.ui.common_widget.toNonNullString

object CuisineNameFormatter : (Cuisine) -> CharSequence {
    override fun invoke(it: Cuisine): CharSequence = it.cuisine_name.toNonNullString()
}
