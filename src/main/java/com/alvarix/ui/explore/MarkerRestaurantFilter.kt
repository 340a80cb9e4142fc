/*
 * On each call, replaces the shared snapshot list's contents with every restaurant whose source
 * coordinates exactly equal the marker's position, then returns false.
 */
package com.alvarix.ui.explore

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alvarix.model.Restaurant
import com.google.android.gms.maps.model.Marker

internal class MarkerRestaurantFilter(
    private val filterRestaurantList: List<Restaurant>,
    private val listOfRestaurants: SnapshotStateList<Restaurant>
) : (Marker) -> Boolean {

    override fun invoke(mMarker: Marker): Boolean {
        val latLng = mMarker.position
        val sourceLatlongRestaurant = filterRestaurantList.filter {
            // Coordinates are compared with exact Double equality, and a null latitude or
            // longitude never matches.
            it.sourcelatitude?.toDouble()==latLng.latitude &&
                    it.sourcelongitude?.toDouble()==latLng.longitude
        }
        // Clearing before adding replaces rather than appends, so no match leaves the list empty.
        listOfRestaurants.clear()
        listOfRestaurants.addAll(sourceLatlongRestaurant)

        return false
    }
}
