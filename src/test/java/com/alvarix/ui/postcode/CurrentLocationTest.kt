/*
 * Tests the postcode screen's "Use current location" for a guest who has skipped sign-in and the
 * intro and has no saved postcode. A Robolectric shadow stands in for Geocoder, so that only
 * points near 51.501, −0.1416 resolve to SW1A 1AA, and the location manager is fed a GPS fix at
 * that spot before the app starts. One test grants fine location and expects the postcode to be
 * saved and the home list to open. The other answers the permission request with a denial.
 */
package com.alvarix.ui.postcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The postcode screen's "Use current location": the device's location, through the geocoder, to a postcode the server knows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [CurrentLocationTest.GeocoderInWestminster::class])
class CurrentLocationTest {

    /** The device's geocoder: the places it knows, as a geocoding service would answer. */
    @Implements(Geocoder::class)
    class GeocoderInWestminster {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            if (Math.abs(latitude - 51.501) < 0.01 && Math.abs(longitude + 0.1416) < 0.01)
                /**
                 * The address carries back the coordinates it was asked about.
                 */
                listOf(Address(Locale.UK).apply { postalCode = "SW1A 1AA"; this.latitude = latitude; this.longitude = longitude })
            else emptyList()
    }

    private val rule = createAndroidComposeRule<MainActivity>()

    /** A guest past the tutorial, with no postcode yet: the app opens the postcode screen. */
    private val guestWithoutPostcode = object : ExternalResource() {
        // Sits between the backend rule and the activity rule in the chain, so the preferences and
        // the fix are in place before the activity starts.
        override fun before() {
            MyApp.ourInstance.myPreferences.apply { login_skipped(true); skipIntro(true) }
            val locationManager = MyApp.ourInstance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Location is switched on before a fix is simulated. 51.501009, −0.141588 differs from
            // the geocoder's point by about 0.00001 in each coordinate, well inside its 0.01
            // window. The fix is stamped with the current time.
            shadowOf(locationManager).setLocationEnabled(true)
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 51.501009; longitude = -0.141588; time = System.currentTimeMillis()
            })
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(guestWithoutPostcode).around(rule)

    @Test
    fun thePostcodeOfWhereTheDeviceIsIsSavedAndTheHomepageOpens() {
        // The permission is granted before the tap, so a permission check finds it already held.
        shadowOf(MyApp.ourInstance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppHost.waitForText(rule, "Use current location")
        rule.onNodeWithText("Use current location").performClick()
        AppHost.waitForText(rule, "Napoli Corner")
        // currentPostcode is read null-safely: if no postcode was saved, the check compares "SW1A
        // 1AA" with null and fails.
        assertEquals("SW1A 1AA", MyApp.ourInstance.myPreferences.currentPostcode?.post_code)
    }

    @Test
    fun aDeniedPermissionIsExplained() {
        AppHost.waitForText(rule, "Use current location")
        rule.onNodeWithText("Use current location").performClick()
        // No permission was granted, so the tap leads to a request. After a short pause, the
        // request is read from the activity's shadow and answered with a single DENIED result.
        AppHost.settle(rule, 500)
        val request = shadowOf(rule.activity).lastRequestedPermission
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHost.waitForText(rule, "Location permission required")
    }
}
