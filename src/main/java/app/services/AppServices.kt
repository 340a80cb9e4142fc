/*
 * Adapts one object to several small interfaces whose single-letter methods either return fixed
 * values or delegate, and adds helpers for parsing and lookups. The helpers parse a
 * crash-reporting settings JSON, collapse repeated stack-frame runs, and turn a payment JSON with
 * a nested token string into payment details via createPaymentDetails. The companion object builds
 * a timed-out challenge result, a phone-number input config, and an open GET connection, and looks
 * up Stripe intent statuses and directory servers by name. The only shared state is the lazily
 * created instance kept in j3.i_2.g.
 */
package app.services

import A.O0_2
import B1.n_2
import C7.f_2
import C9.e_2
import F9.u_2
import G9.h_2
import J4.p_2
import M8.L0_2
import M8.X0_2
import M8.i1_2
import M8.y2_2
import M8.z0_2
import M8.z2_2
import O7.j
import Sa.l_2
import Sa.t_2
import Ua.K_2
import V9.G0_2
import V9.J0
import V9.y0_2
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Log
import com.stripe.android.model.StripeIntent
import j3.w_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit
import m.x_2
import org.json.JSONException
import org.json.JSONObject
import wa.i_2
import xa.v_2

/**
 * The implemented interfaces only meet here, so each override does its own small job and none of
 * them reads or writes fields of this class.
 */
class AppServices : j, e6.a_2, j3.c_2, x_2, q6.a_2, t6.a_2, y4.c_2 {

    override fun a(menu: m.l_2, allMenusAreClosing: Boolean) {}

    /**
     * Throws JSONException when "app", "session" or "features", or any of the four app strings, is
     * absent; every other key falls back to the default given beside it.
     */
    @Throws(JSONException::class)
    override fun b(provider: f6.g_2, json: JSONObject): r6.c_2 {
        json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val app = json.getJSONObject("app")
        val status = app.getString("status")
        val url = app.getString("url")
        val reportsUrl = app.getString("reports_url")
        val ndkReportsUrl = app.getString("ndk_reports_url")
        val updateRequired = app.optBoolean("update_required", false)
        val appData = r6.b_2(status, url, reportsUrl, ndkReportsUrl, null, updateRequired, 0, 0)
        val maxCustomExceptionEvents = json.getJSONObject("session").optInt("max_custom_exception_events", 8)
        val sessionData = O0_2(maxCustomExceptionEvents)
        val collectReports = json.getJSONObject("features").optBoolean("collect_reports", true)
        val featureFlags = P2.j(collectReports)
        // Without an explicit expiry the settings expire after the cache duration (in seconds)
        val expiresAt =
            if (json.has("expires_at")) json.optLong("expires_at")
            else cacheDuration * 1000L + System.currentTimeMillis()
        return r6.c_2(expiresAt, appData, sessionData, featureFlags)
    }

    override fun c(): String {
        return "oauth/access_token"
    }

    override fun d(context: Context, permission: String): Int {
        return y4.f_2.a(context, permission)
    }

    // Collapses repeated sequences of stack frames, keeping at most 10 repetitions of each
    @Suppress("UNCHECKED_CAST")
    override fun e(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it last started a block; a later equal frame at index
        // i with earlier index p proposes a repeated block of length i − p.
        val lastIndices = HashMap<StackTraceElement, Int>()
        val trimmed = arrayOfNulls<StackTraceElement>(elements.size)
        var repeatCount = 1
        var size = 0
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previousIndex = lastIndices[element]
            var next = index
            var repeated = false
            if (previousIndex != null) {
                val length = index - previousIndex
                // A candidate block is only compared when a full copy of it fits before the end of
                // the input.
                if (index + length <= elements.size) {
                    var offset = 0
                    while (offset < length && elements[previousIndex + offset] == elements[index + offset]) {
                        offset++
                    }
                    if (offset >= length) {
                        if (repeatCount < 10) {
                            // Trace [X×12] with a block of length 1: each X from index 1 to 9 is
                            // copied while repeatCount climbs to 10. X at indices 10 and 11 are
                            // skipped, so 10 frames remain.
                            System.arraycopy(elements, index, trimmed, size, length)
                            size += length
                            repeatCount++
                        }
                        // The loop adds 1, so the next pass starts right after the matched block.
                        // Frames inside it are not re-recorded in lastIndices; only the block's
                        // first frame is.
                        next = index + length - 1
                        repeated = true
                    }
                }
            }
            if (!repeated) {
                trimmed[size] = elements[index]
                size++
                repeatCount = 1
            }
            lastIndices[element] = index
            index = next + 1
        }
        val result = arrayOfNulls<StackTraceElement>(size)
        System.arraycopy(trimmed, 0, result, 0, size)
        // When nothing was dropped, size equals elements.size and the untouched input array is
        // returned rather than the copy.
        if (size < elements.size) {
            return result as Array<StackTraceElement>
        }
        return elements
    }

    override fun f(handler: f6.q_2) {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null)
        }
    }

    override fun g(menu: m.l_2): Boolean {
        return false
    }

    override fun h(value: String): Boolean {
        return true
    }

    override fun i(): String {
        return "fb_extend_sso_token"
    }

    override fun j(context: Context, permission: String, flag: Boolean): Int {
        return y4.f_2.d(context, permission, flag)
    }

    /**
     * Throws JSONException if paymentMethodData, tokenizationData, its token string or info is
     * missing. The token is itself a JSON document stored as a string, so it is parsed a second
     * time.
     */
    fun paymentDetailsFromJson(json: JSONObject): i1_2 {
        val paymentMethodData = json.getJSONObject("paymentMethodData")
        val token = paymentMethodData.getJSONObject("tokenizationData").getString("token")
        val tokenJson = JSONObject(token)
        val tokenId = O5.c_2.N("id", tokenJson)
        var tokenData: z2_2? = null
        val created: Long? = if (!tokenJson.has("created")) null else tokenJson.optLong("created")
        val typeCode = O5.c_2.N("type", tokenJson)
        // Picks the first y2_2 entry whose code equals the token's "type"; if none matches,
        // tokenType stays null and no token data is built.
        val typeIterator = (y2_2.t as Iterable<*>).iterator()
        var tokenType: y2_2? = null
        while (typeIterator.hasNext()) {
            val candidate = typeIterator.next() as y2_2
            if (candidate.o == typeCode) {
                tokenType = candidate
                break
            }
        }
        // Token data needs type, id and created together; created is in seconds and becomes a Date
        // via milliseconds, e.g. 1 → 1000 ms.
        if (tokenType != null && tokenId != null && created != null) {
            val used = tokenJson.has("used") && tokenJson.optBoolean("used", false)
            val livemode = tokenJson.has("livemode") && tokenJson.optBoolean("livemode", false)
            val createdDate = Date(TimeUnit.SECONDS.toMillis(created))
            val ordinal = (tokenType as Enum<*>).ordinal
            // Ordinal 0 needs a "card" object and ordinal 1 needs a "bank_account" object; if that
            // object is absent, tokenData stays null even though the other fields were present.
            if (ordinal == 0) {
                val cardJson = tokenJson.optJSONObject("card")
                if (cardJson != null) {
                    val card = w4.a_2.A(cardJson)
                    tokenData = z2_2(tokenId, y2_2.q, createdDate, livemode, used, null, card, 32)
                }
            } else if (ordinal == 1) {
                val bankAccountJson = tokenJson.optJSONObject("bank_account")
                if (bankAccountJson != null) {
                    val bankAccount = t3.f_2.M(bankAccountJson)
                    tokenData = z2_2(tokenId, y2_2.r, createdDate, livemode, used, bankAccount, null, 64)
                }
            } else {
                tokenData = z2_2(tokenId, tokenType, createdDate, livemode, used, null, null, 96)
            }
        }
        val billingAddressJson = paymentMethodData.getJSONObject("info").optJSONObject("billingAddress")
        val address: M8.c_2?
        if (billingAddressJson != null) {
            val line1 = O5.c_2.N("address1", billingAddressJson)
            val line2 = O5.c_2.N("address2", billingAddressJson)
            val city = O5.c_2.N("locality", billingAddressJson)
            val state = O5.c_2.N("administrativeArea", billingAddressJson)
            val country = O5.c_2.N("countryCode", billingAddressJson)
            val postalCode = O5.c_2.N("postalCode", billingAddressJson)
            address = M8.c_2(city, country, line1, line2, postalCode, state)
        } else {
            address = null
        }
        val name = O5.c_2.N("name", billingAddressJson)
        val email = O5.c_2.N("email", json)
        val phone = O5.c_2.N("phoneNumber", billingAddressJson)
        val shippingJson = json.optJSONObject("shippingAddress")
        if (shippingJson != null) {
            O5.c_2.N("address1", shippingJson)
            O5.c_2.N("address2", shippingJson)
            O5.c_2.N("postalCode", shippingJson)
            O5.c_2.N("locality", shippingJson)
            O5.c_2.N("administrativeArea", shippingJson)
            O5.c_2.N("countryCode", shippingJson)
            O5.c_2.N("name", shippingJson)
            O5.c_2.N("phoneNumber", shippingJson)
        }
        // With no token data the id passed on is empty and the types come from v_2.o, because
        // there is no card brand to read.
        val paymentTokenId = tokenData?.o ?: ""
        val cardBrand = tokenData?.u?.I?.toString()
        val types = if (cardBrand != null) z0.c_2.L(cardBrand) else v_2.o
        // Passing flags 4 leaves bit 2 clear, so createPaymentDetails keeps the billing details
        // built here.
        return createPaymentDetails(
            this,
            X0_2(null, null, null, null, paymentTokenId, types, null, 79),
            z0_2(address, email, name, phone),
            4
        )
    }

    /**
     * The first call builds the instance and stores it in j3.i_2.g; later calls return that same
     * object.
     */
    @Synchronized
    fun getSharedInstance(): j3.i_2 {
        if (j3.i_2.g == null) {
            val manager = f2.c_2.a(w_2.a())
            j3.i_2.g = j3.i_2(manager, f6.q_2(5))
        }
        return j3.i_2.g
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and the
        // returned signatures array may be null.
        return manager.getPackageInfo(packageName, 64).signatures
    }

    companion object {

        @JvmStatic
        fun createTimeoutResult(request: G9.b_2): u_2 {
            val errorData = h_2(
                request.p,
                request.q,
                402.toString(),
                "Transaction timed-out.",
                "Challenge request timed-out",
                "CReq",
                request.o,
                request.r,
                4
            )
            return u_2(errorData)
        }

        @JvmStatic
        fun createPaymentDetails(services: AppServices, paymentMethod: X0_2, billingDetails: z0_2?, flags: Int): i1_2 {
            // Bit 2 of flags discards billingDetails. With flags 4, bit 2 is clear and the details
            // pass through; with flags 6 they become null.
            val details = if ((flags and 2) != 0) null else billingDetails
            return i1_2(L0_2.w, paymentMethod, null, null, null, null, details, null, 212988)
        }

        @JvmStatic
        fun createLocalizedConfig(flags: Int, phoneNumber: String, countryCode: String?, flag: Boolean): y0_2 {
            var formatter: J0? = null
            // Bit 2 ignores the given countryCode and bit 4 forces enabled to false, so flags 6
            // yields no country and a disabled config.
            val initialCountry = if ((flags and 2) != 0) null else countryCode
            val enabled = if ((flags and 4) != 0) false else flag
            val workContext = K_2.a
            val hasPrefix = t_2.r0(phoneNumber, "+", false)
            // A region is only guessed when no country is known and hasPrefix is true; a known
            // country skips the guess entirely.
            if (initialCountry == null && hasPrefix) {
                // Tries ever longer prefixes (up to 4 characters) until one maps to a region
                var index = 1
                var region: String? = null
                while (region == null && index < l_2.z0(phoneNumber) && index < 4) {
                    // Incrementing before substring makes the first prefix two characters long, so
                    // "+4412…" tries "+4", then "+44", then "+441".
                    index++
                    val prefix = phoneNumber.substring(0, index)
                    val locales = B1.m_2(n_2(B1.l_2.b()))
                    val matching = LinkedHashMap<Any?, Any?>()
                    for ((key, value) in J0.b as Map<*, *>) {
                        // Collects every J0.b entry whose dialing prefix equals the current
                        // prefix; several regions can share one prefix.
                        if ((value as G0_2).a == prefix) {
                            matching[key] = value
                        }
                    }
                    val regionList = ArrayList<Any?>(matching.size)
                    for (value in matching.values) {
                        regionList.add((value as G0_2).b)
                    }
                    // An empty match list leaves region null, so the while loop goes on to the
                    // next, longer prefix.
                    val candidates = if (regionList.isEmpty()) null else regionList
                    if (candidates != null) {
                        // Prefers a region matching one of the user's locales
                        val count = locales.a.a.size()
                        var localeIndex = 0
                        while (true) {
                            // When no user locale country is among the candidates, the region
                            // comes from xa.l_2.d0 applied to the candidate list.
                            if (localeIndex >= count) {
                                region = xa.l_2.d0(candidates) as String?
                                break
                            }
                            val locale = locales.b(localeIndex)!!
                            if (candidates.contains(locale.country)) {
                                region = locale.country
                                break
                            }
                            localeIndex++
                        }
                    } else {
                        region = null
                    }
                }
                if (region != null) {
                    formatter = p_2.t(region)
                }
            } else if (initialCountry != null) {
                formatter = p_2.t(initialCountry)
            }
            // With a formatter, the number and country come from it. Without one, the raw number
            // and initialCountry are kept unchanged, which may be null.
            if (formatter != null) {
                val prefix = formatter.c()
                val formatted = formatter.e(l_2.L0(phoneNumber, prefix))
                return y0_2(l_2.L0(formatted, prefix), formatter.a(), enabled, false, workContext, 20)
            } else {
                return y0_2(phoneNumber, initialCountry, enabled, false, workContext, 20)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(url: String): f_2 {
            // The cast assumes an http or https URL; connect() runs before wrapping, so any
            // IOException from connecting reaches the caller and no wrapper is made.
            val urlConnection = URL(url).openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"

            urlConnection.connect()

            return f_2(urlConnection, 2)
        }

        @JvmStatic
        fun findStatusByValue(value: String): StripeIntent.Status? {
            // Linear search over StripeIntent.Status.x; the first status whose o equals value
            // wins, and null means no status matched.
            val iterator = Z.a_2(StripeIntent.Status.x, 8)
            while (iterator.hasNext()) {
                val status = iterator.next() as StripeIntent.Status
                if (status.o == value) {
                    return status
                }
            }
            return null
        }

        @JvmStatic
        fun getBillingDetailValue(paymentDetails: i1_2, name: String): String? {
            // Returns null when G is null, when "billing_details" is absent or not a map, or when
            // the named value is not a String.
            return (paymentDetails.G?.get("billing_details") as? Map<*, *>)?.get(name) as? String
        }

        @JvmStatic
        fun getDirectoryServer(
            directoryServerName: String,
            errorReporter: e_2
        ): I9.a_2 {
            val iterator = Z.a_2(I9.a_2.v, 8)
            var match: Any? = null
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                if (t_2.i0((candidate as I9.a_2).o, l_2.d1(directoryServerName).toString(), true)) {
                    match = candidate
                    break
                }
            }
            var result: Any? = match
            // On no match, the result becomes an error value whose message lists every supported
            // name from I9.a_2.v.
            if (result == null) {
                val names = ArrayList<Any?>(xa.n_2.O(I9.a_2.v, 10))
                val namesIterator = Z.a_2(I9.a_2.v, 8)
                while (namesIterator.hasNext()) {
                    names.add((namesIterator.next() as I9.a_2).o)
                }
                result = android.support.v4.media.session.a_2.n(
                    L2.g_2(
                        "Directory server name '" +
                            directoryServerName +
                            "' is not supported. Must be one of " +
                            names +
                            "."
                    )
                )
            }
            // The error is handed to errorReporter and never thrown. When the result is an i_2 the
            // caller receives I9.a_2.t, so an I9.a_2 is returned even for unsupported names.
            val error = wa.j.a(result)
            if (error != null) {
                errorReporter.c(error)
            }
            return (if (result is i_2) I9.a_2.t else result) as I9.a_2
        }
    }
}
