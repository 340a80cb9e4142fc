/*
 * Handles a located position on the address-selection path the same way as the add-address result.
 * It reverse-geocodes the coordinates, builds a comma-joined address from the first line and
 * postal code, and publishes it to the shared Compose state. A postcode lookup on the view model
 * follows unless fetchOnlyLocation is set. The loading, current-location and searching flags are
 * switched off at the end, whether geocoding succeeded, returned nothing or threw.
 */
package com.alvarix.ui.my_addresses

import androidx.compose.runtime.MutableState as W_2
import android.content.Context
import android.location.Location
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyLocation
import com.alvarix.utils.getAddressByLocation

class SelectAddressLocationResult(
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
            // A null location skips straight to clearing the flags, leaving currentAddress
            // unchanged.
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

                    val fullAddress = tempAddress.toString().trim(',', ' ')
                    // Results shorter than three characters are dropped, so a lone postal code
                    // such as "A1" is never stored.
                    if (fullAddress.toNonNullString() != "" && fullAddress.length >= 3) {
                        setCurrentAddress(currentAddress, fullAddress)
                        if (!getFetchOnlyLocation(fetchOnlyLocation)) {
                            baseViewModel.getPostCodeListApi(it.postalCode.toNonNullString())
                            // Marks that a postcode request was sent, right after issuing it.
                            setIsCallSearchPostCodeApi(isCallSearchPostCodeApi, true)
                        }
                    }
                }
            }
            setShowLoading(showLoading, false)
            setIsCurrentLocation(isCurrentLocation, false)
            setIsSearchingLocation(isSearchingLocation, false)
        } catch (e: Exception) {
            // Any exception still resets the flags that drive the loader.
            setShowLoading(showLoading, false)
            setIsCurrentLocation(isCurrentLocation, false)
            setIsSearchingLocation(isSearchingLocation, false)
        }
    }
}
