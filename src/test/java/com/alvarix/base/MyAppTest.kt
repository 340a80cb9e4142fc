/*
 * Checks MyApp's lookups over its in-memory dine-in site settings and payment methods. Each test
 * assigns the lists directly on the running application instance before it looks entries up.
 */
package com.alvarix.base

import com.alvarix.model.DineInPaymentMethods
import com.alvarix.model.DineInSiteSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAppTest {

    private val app get() = MyApp.ourInstance

    @Test
    fun findSettingMatchesByKeyOnly() {
        app.listOfDineInSettings = arrayListOf(
            DineInSiteSettings().apply { key = "service_charge"; value = "10" },
            DineInSiteSettings().apply { key = "tips"; value = "1" },
        )
        // findSetting matches on the key alone and gives the entry, so its value can be read.
        assertEquals("1", app.findSetting("tips")?.value)
        // When no key matches, the result is null.
        assertNull(app.findSetting("missing"))
    }

    @Test
    fun findPaymentSettingIgnoresCaseLastMatchWinsAndDefaultsToANewOne() {
        app.listOfDineInPayments = arrayListOf(
            DineInPaymentMethods().apply { name = "Cash"; disabled = "0" },
            DineInPaymentMethods().apply { name = "CASH"; disabled = "1" },
        )
        // Both entries match "cash" when case is ignored, and the later one, with disabled "1", is
        // returned.
        assertEquals("1", app.findPaymentSetting("cash").disabled)
        // With no match, a new empty entry comes back rather than null, so only its name is null.
        assertNull(app.findPaymentSetting("card").name)
    }
}
