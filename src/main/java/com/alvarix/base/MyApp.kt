/*
 * Acts as the Hilt application object and a process-wide holder: onCreate publishes the instance,
 * context, preferences, update manager and injected database into companion fields so other code
 * can reach them statically. It sets Stripe's payment configuration from stored site settings,
 * both at start and through initialize, and keeps in-memory lists that findSetting and
 * findPaymentSetting search by key.
 */
package com.alvarix.base

import android.content.Context
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.Cuisine
import com.alvarix.model.Customer
import com.alvarix.model.DineInPaymentMethods
import com.alvarix.model.DineInSiteSettings
import com.alvarix.model.Restaurant
import com.alvarix.model.User
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ConnectivityMonitor
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.currencySymbol
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.stripe.android.PaymentConfiguration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class MyApp : Hilt_MyApp() {
    var isCallSplashApi = false

    override fun onCreate() {
        // Hilt performs field injection inside super.onCreate, so mDatabase is set only after this
        // call.
        super.onCreate()
        ourInstance = this
        context = applicationContext
        // This must come before initPaymentConfig, which reads the stored site settings from it.
        myPreferences = MyPreferences(this)
        // appContext returns the context assigned above, so this line must follow it.
        appUpdateManager = AppUpdateManagerFactory.create(appContext)
        initPaymentConfig()
        ConnectivityMonitor(this).start()


        // Make the appDatabase available in the MyApp as an app
        // level singleton.
        appDatabase = this.mDatabase
    }

    @Inject
    lateinit var mDatabase: AppDatabase
    var listOfAllRestaurants: List<Restaurant>? = null
    var listOfAllFavRestaurants: ArrayList<Int>? = ArrayList<Int>()
    var listOfDineInSettings: ArrayList<DineInSiteSettings>? = ArrayList<DineInSiteSettings>() // for site settings
    var listOfDineInPayments: ArrayList<DineInPaymentMethods>? = ArrayList<DineInPaymentMethods>()
    var listOfDietaryRestaurants: List<Cuisine>? = null
    lateinit var myPreferences: MyPreferences
    var eposCustomer: Customer? = null


    fun initPaymentConfig() {
        // Stripe is initialised only when toNonNullString of the stored publishable key is not
        // empty.
        if (myPreferences.siteSetting?.finance_stripe_publishkey.toNonNullString() != "") {
            val finance_stripe_publishkey: String? = myPreferences.siteSetting!!.finance_stripe_publishkey
            PaymentConfiguration.init(applicationContext, finance_stripe_publishkey!!)
        }
    }

    fun appdataBase(): AppDatabase {
        return this.mDatabase
    }

    /** Re-runs the start set-up, e.g. after the stored preferences were cleared. */
    fun initialize() {
        myPreferences = MyPreferences(this)
        initPaymentConfig()
    }

    /**
     * Looks the key up with indexOf on a probe holding only the key, so matching follows
     * DineInSiteSettings equality; key must not be null. For example, with three entries where the
     * second matches, indexOf gives 1 and that entry is returned, while no match gives -1 and
     * null.
     */
    fun findSetting(key: String?): DineInSiteSettings? {
        val dineInSiteSettings = DineInSiteSettings()
        dineInSiteSettings.key = key!!
        var indexOf: Int? = null
        if (listOfDineInSettings != null) indexOf = listOfDineInSettings?.indexOf(dineInSiteSettings)
        if (indexOf == null || indexOf != -1) {
            if (listOfDineInSettings == null || listOfDineInSettings?.size != 0)
                return if (listOfDineInSettings?.size!! - 1 >= indexOf!!) listOfDineInSettings?.get(indexOf) else null
        }
        return null
    }

    /**
     * Keeps the last case-insensitive name match, so for names Cash, card and CARD with key card,
     * the CARD entry wins. With no match, it returns a new DineInPaymentMethods.
     * listOfDineInPayments must not be null.
     */
    fun findPaymentSetting(key: String?): DineInPaymentMethods {
        var result = DineInPaymentMethods()
        for (dineInPaymentMethods: DineInPaymentMethods in listOfDineInPayments!!) {
            if (dineInPaymentMethods.name.equals(key, ignoreCase = true)) {
                result = dineInPaymentMethods
            }
        }
        return result
    }

    companion object {
        /**
         * Reading this, context, appContext or currencySymbol before onCreate throws.
         */
        lateinit var ourInstance: MyApp
        lateinit var context: Context
        var appDatabase: AppDatabase? = null

        var appUpdateManager: AppUpdateManager? = null
        fun appdataBase(): AppDatabase? {
            return appDatabase
        }


        val appContext: Context
            get() = context

        val currencySymbol: String
            get() = ourInstance.myPreferences.currencySymbol()
    }
}

/** The signed-in user, or null. */
fun MyApp.Companion.getUser(): User? = ourInstance.myPreferences.loggedInUser
