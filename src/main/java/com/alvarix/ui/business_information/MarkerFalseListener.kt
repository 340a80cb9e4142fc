/*
 * A marker callback that returns false for every Marker it receives.
 */
package com.alvarix.ui.business_information

import com.google.android.gms.maps.model.Marker

object MarkerFalseListener : (Marker) -> Boolean {
    override fun invoke(mMarker: Marker): Boolean {
        return false
    }
}
