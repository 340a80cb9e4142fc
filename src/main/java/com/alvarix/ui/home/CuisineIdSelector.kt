/*
 * Function object that maps a Cuisine to its id, typed Any?.
 */
package com.alvarix.ui.home

import com.alvarix.model.Cuisine

internal val cuisineIdSelector = object : (Cuisine) -> Any? {
    override fun invoke(it: Cuisine): Any? {
        return it.id
    }

}
