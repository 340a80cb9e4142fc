/*
 * Turns a device location into a one-line address and writes it, along with the loading and search
 * flags, into Compose state shared with the screen. gotLocation reverse-geocodes the coordinates
 * and joins the first address line with the postal code. It stores the result only if it is at
 * least three characters long. Unless only a location fetch was requested, it also asks the view
 * model for postcode results and raises a flag marking that call. Every path, including a thrown
 * exception, ends by clearing the loading, current-location and searching flags.
 */
package com.alvarix.ui.my_addresses

import androidx.compose.runtime.MutableState as W_2
import android.content.Context
import android.location.Location
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyLocation
import com.alvarix.utils.getAddressByLocation

class AddAddressLocationResult(
    private val context: Context,
    private val baseViewModel: BaseViewModel,
    private val currentAddress: W_2<String?>,
    private val fetchOnlyLocation: W_2<Boolean>,
    private val isCallSearchPostCodeApi: W_2<Boolean>,
    private val showLoading: W_2<Boolean>,
    private val isCurrentLocation: W_2<Boolean>,
    private val isSearchingLocation: W_2<Boolean>,
    ) : MyLocation.LocationResult() {

    override fun gotLocation(location: Location?) {
        try {
            location?.let { loc ->
                val geocoder = getAddressByLocation(context, loc.latitude, loc.longitude)
                geocoder?.let {
                    val tempAddress = StringBuilder()
                    it.getAddressLine(0).toNonNullString().takeIf { line -> line.isNotEmpty() }
                        ?.let { validLine ->
                            tempAddress.append(validLine).append(", ")
                        }

                    val postalCode = it.postalCode.toNonNullString()
                    postalCode.takeIf { cd -> cd.isNotEmpty() }
                        ?.let { validCode ->
                            tempAddress.append(validCode)
                        }

                    // Trimming strips a dangling separator. With an empty postal code, "12 Station
                    // Rd, " becomes "12 Station Rd". With both parts empty the result is "" and
                    // nothing is stored.
                    val fullAddress = tempAddress.toString().trim(',', ' ')
                    if (fullAddress.toNonNullString() != "" && fullAddress.length >= 3) {
                        setCurrentAddress(currentAddress, fullAddress)
                        if (!getFetchOnlyLocation(fetchOnlyLocation)) {
                            // Queries with the postal code alone, which is empty when the geocoder
                            // had none.
                            baseViewModel.getPostCodeListApi(it.postalCode.toNonNullString())
                            setIsCallSearchPostCodeApi(isCallSearchPostCodeApi, true)
                        }
                    }
                }
            }
            setShowLoading(showLoading, false)
            setIsCurrentLocation(isCurrentLocation, false)
            setIsSearchingLocation(isSearchingLocation, false)
        } catch (e: Exception) {
            // Clears the same flags as the normal path, so a geocoding failure cannot leave the
            // loader showing.
            setShowLoading(showLoading, false)
            setIsCurrentLocation(isCurrentLocation, false)
            setIsSearchingLocation(isSearchingLocation, false)
        }
    }
}

// The state accessors that both location results call.
internal fun setCurrentAddress(state: W_2<String?>, value: String) { state.value = value }
internal fun getFetchOnlyLocation(state: W_2<Boolean>): Boolean = state.value
internal fun setIsCallSearchPostCodeApi(state: W_2<Boolean>, value: Boolean) { state.value = value }
internal fun setShowLoading(state: W_2<Boolean>, value: Boolean) { state.value = value }
internal fun setIsCurrentLocation(state: W_2<Boolean>, value: Boolean) { state.value = value }
internal fun setIsSearchingLocation(state: W_2<Boolean>, value: Boolean) { state.value = value }
