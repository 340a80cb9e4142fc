/*
 * Function object turning a Cuisine into its cuisine_name as a string.
 */
package com.alvarix.ui.home

import com.alvarix.model.Cuisine

internal val cuisineNameSelector = object : (Cuisine) -> CharSequence {

    override fun invoke(it: Cuisine): CharSequence {
        return it.cuisine_name.toString()
    }

}
