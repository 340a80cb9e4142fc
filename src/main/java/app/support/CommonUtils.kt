/*
 * Collects unrelated helpers behind several interfaces: a fixed grant type and graph path for
 * token refresh, a JSON settings parser, typeface creation, module version selection and a
 * one-character offset shift for text input. The companion adds payment-source labels, event-name
 * building, piecewise-linear table interpolation, MD5 hex hashing, event-name validation and
 * card-brand lookup by code or by matching account digits. Two pieces of state live elsewhere and
 * are shared: the float table cached in LookupTables and the set of accepted event names in
 * AppEvent.
 */
package app.support

import android.content.Context
import android.graphics.Typeface

import app.cards.CardBrand
import app.cards.Filter
import app.cards.FilterKey
import app.config.SettingsParser
import app.events.AppEvent
import app.hash.HexUtils
import app.input.OffsetTranslator
import app.modules.ModuleSelection
import app.modules.ModuleVersions
import app.modules.VersionPolicy
import app.payment.GooglePaySelection
import app.payment.LinkCardSelection
import app.payment.LinkSelection
import app.payment.NewSelection
import app.payment.PaymentSelection
import app.payment.SavedSelection
import app.reflect.MethodFlag
import app.sdk.SdkException
import app.sdk.TokenRefreshInfo
import app.settings.AppSettings
import app.settings.Settings
import app.shared.LookupTables
import app.shared.SessionData
import app.text.AlignmentFlags
import app.text.BitOps
import app.text.NamedFontFamily
import app.text.TypefaceFactory
import app.time.TimeProvider
import app.util.FeatureFlags

import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.analytics.EventReporter

import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

class CommonUtils:
    TypefaceFactory,
    SettingsParser,
    VersionPolicy,
    TokenRefreshInfo,
    OffsetTranslator{
    override fun grantType(): String = "ig_refresh_token"
    override fun graphPath(): String = "refresh_access_token"

    @Throws(JSONException::class)
    override fun parse(timeProvider: TimeProvider, settings: JSONObject): Settings {
        settings.optInt("settings_version", 0)
        val cache_duration = settings.optInt("cache_duration", 3600)
        val fabric = settings.getJSONObject("fabric")
        val app = settings.getJSONObject("app")

        val identifierField = app.getString("status")
        // A status of exactly "new" selects the base update URL. Any other status appends
        // bundle_id to it.
        val expectsJSON = "new" == identifierField
        val bundle_id = fabric.getString("bundle_id")
        val org_id = fabric.getString("org_id")
        val url: String
        if (expectsJSON) {
            url = "https://update.crashlytics.com/spi/v1/platforms/android/apps"
        } else {
            url =
                "https://update.crashlytics.com/spi/v1/platforms/android/apps/" + bundle_id
        }
        // Both report URLs always include bundle_id, whatever the status is.
        val reportsUrl: String?
        val ndkReportsUrl: String?
        reportsUrl =
            "https://reports.crashlytics.com/spi/v1/platforms/android/apps/" + bundle_id + "/reports"
        ndkReportsUrl =
            "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/" + bundle_id + "/minidumps"

        val update_required = app.optBoolean("update_required", false)
        val reportUploadVariant = app.optInt("report_upload_variant", 0)
        val ndkUploadVariant = app.optInt("native_report_upload_variant", 0)
        val appData = AppSettings(
            identifierField,
            url,
            reportsUrl,
            ndkReportsUrl,
            org_id,
            update_required,
            reportUploadVariant,
            ndkUploadVariant
        )

        val sessionData = SessionData(8)

        val features = settings.getJSONObject("features")
        val collectReports =
            features.optBoolean("collect_reports", true)
        val featuresData = FeatureFlags(collectReports)

        // An explicit expires_at is used as given. Otherwise the expiry is now plus cache_duration
        // seconds, so 3600 gives now + 3,600,000 ms. Multiplying by 1000L keeps the product in
        // Long.
        val expiresAtMillis: Long
        if (settings.has("expires_at")) {
            expiresAtMillis = settings.optLong("expires_at")
        } else {
            val now = System.currentTimeMillis()
            expiresAtMillis = now + cache_duration * 1000L
        }
        return  Settings(
            expiresAtMillis,
           appData,
            sessionData,
           featuresData

        )
    }

    /**
     * Both typeface factories delegate to createTypeface, and the default one passes a null name.
     */
    override fun createNamed(family: NamedFontFamily, flags: AlignmentFlags, i: Int): Typeface = createTypeface(family.name, flags, i)

    override fun createDefault(flags: AlignmentFlags, i: Int): Typeface = createTypeface(null, flags, i)

    /**
     * The local version takes priority. A nonzero local version sets selection to 1 without
     * querying the remote one. Otherwise a nonzero remote version sets -1, and when both are zero
     * selection is not set here.
     */
    override fun selectModule(context: Context, s: String, versions: ModuleVersions): ModuleSelection {
        val result = ModuleSelection()

        result.localVersion = versions.getLocalVersion(context, s, true)
        if (result.localVersion != 0) {
            result.selection = 1
        } else {
            result.remoteVersion = versions.getRemoteVersion(context, s)
            if (result.remoteVersion != 0) {
                result.selection = -1
            }
        }

        return result
    }

    /**
     * The transformed text has one extra leading character, so original offset 3 maps to 4 and
     * transformed 4 maps back to 3. The reverse mapping clamps at 0, so transformed 0 gives 0
     * rather than -1.
     */
    override fun originalToTransformed(offset: Int): Int=
        offset + 1

    override fun transformedToOriginal(offset: Int): Int=
        maxOf(offset - 1,0)

    /**
     * Returns true when the method has no MethodFlag annotation or the annotation's value is
     * false. It returns false only for an annotation whose value is true.
     */
    fun isAnnotationEnabled(method: Method): Boolean {
        val annotation = method.getAnnotation(MethodFlag::class.java)
        return annotation == null || !annotation.value
    }


    companion object {
        @JvmStatic
        fun paymentSourceName(selection: PaymentSelection): String {
            return if (selection == GooglePaySelection) "googlepay"
            else if (selection is SavedSelection) "savedpm"
            else if (selection == LinkSelection || selection is LinkCardSelection) "link"
            else if (selection is NewSelection) "newpm"
            else "unknown"
        }
        @JvmStatic
        fun buildEventName(mode: EventReporter.Mode, s: String): String="mc_" + mode + "_" + s

        @JvmStatic
        fun getCachedTable(): FloatArray = LookupTables.table ?: FloatArray(91).apply { LookupTables.table = this }

        @JvmStatic
        fun interpolate(f: Float, fArr: FloatArray, fArr2: FloatArray): Float {
            val abs = Math.abs(f);
            val signum = Math.signum(f);
            val binarySearch = Arrays.binarySearch(fArr, abs);
            if (binarySearch >= 0) {
                return signum * fArr2[binarySearch];
            }
            // Index of the last entry below the value, or -1 when it lies before the first one.
            val fArr_index = -(binarySearch + 1) - 1;
            // Beyond the last key, the value is scaled through the origin with the last pair's
            // ratio, so f = 6 with a last pair of (3,30) gives 60. A last key of 0 gives 0. The
            // sign comes from f itself here.
            if (fArr_index >= fArr.size - 1) {
                val f3 = fArr[fArr.size - 1];
                val f4 = fArr2[fArr.size - 1];
                return if (f3 != 0f) {
                    (f4 / f3 * f);
                } else 0f

            }
            val f5: Float
            val f6: Float
            val f7: Float
            val f8: Float
            // Below the first key, the line runs from (0,0) to the first pair, so f = 0.5 with a
            // first pair of (1,10) gives 5.
            if (fArr_index == -1) {
                f5 = 0f;
                f6 = 0f;
                f7 = fArr[0];
                f8 = fArr2[0];
            } else {
                f5 = fArr[fArr_index];
                f6 = fArr2[fArr_index];
                f7 = fArr[fArr_index + 1];
                f8 = fArr2[fArr_index + 1];
            }
            // Equal neighbouring keys give a fraction of 0 instead of a division by zero, and the
            // fraction is clamped to the range 0 to 1.
            val f11 = if (f5 == f7) 0f else (abs - f5) / (f7 - f5);
            return signum * ((f8 - f6) * Math.max(0f, Math.min(1f, f11)) + f6);
        }
        @JvmStatic
        fun md5Hash(s: String?): String{
            var hash: String
            try {
                val digest = MessageDigest.getInstance("MD5")
                val charset = Charset.forName("UTF-8")
                val bytes = (s as String).toByteArray(charset)
                digest.update(bytes, 0, bytes.size)
                val messageDigest = digest.digest()
                // Returns the equivalent hex based on the message digest
                hash = HexUtils.toHex(messageDigest)
            } catch (e1: NoSuchAlgorithmException) {
                hash = "0"
            } catch (e: UnsupportedEncodingException) {
                hash = "1"
            }

            return hash
        }

        @JvmStatic
        fun validateEventName(s: String?) {
            // throw for invalid lengths
            if(s == null || s.isEmpty() || s.length > 40)
                throw SdkException(String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters",s ?: "<None Provided>", 40))

            val validatedIdentifiers = AppEvent.validatedIdentifiers

            // check already known alphanumeric events
            synchronized(validatedIdentifiers) {
                if(validatedIdentifiers.contains(s)) return
            }

            // validate characters
            val pattern: Pattern = Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$")
            if(!pattern.matcher(s).matches())
                throw SdkException(String.format("Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.", s))

            // set valid alphanumeric events
            synchronized(validatedIdentifiers) {
                validatedIdentifiers.add(s)
            }
        }
        @JvmStatic
        fun createTypeface(s: String?, flags: AlignmentFlags, i: Int): Typeface {
            // Typeface.DEFAULT is returned directly only when i equals 0, flags is DEFAULT and the
            // name is null or empty. Otherwise Typeface.create is called with flags.value as the
            // weight, and italic is true when i equals 1.
            if (BitOps.isEqual(i,0) && flags == AlignmentFlags.DEFAULT) {
                if (s == null || s.isEmpty()) {
                    return Typeface.DEFAULT;
                }
            }
            return Typeface.create(if(s ==null) Typeface.DEFAULT else Typeface.create(s, Typeface.NORMAL),flags.value, BitOps.isEqual(i,1));
        }
        @JvmStatic
        fun  createFilter(key: FilterKey, set: Set<*>): Filter{
            return Filter(null,null,key,null,set)
        }

        @JvmStatic
        fun findCardBrandByCode(s: String): CardBrand {
            return CardBrand.entries.find { it.code.equals(s, true) }?: CardBrand.Unknown
        }

        @JvmStatic
        fun findUsageByValue(s: String?): StripeIntent.Usage?
        = StripeIntent.Usage.entries.find { it.o == s }


        @JvmStatic
        fun getCardBrandsFor(accountRanges: String?): List<CardBrand> {
            return if (accountRanges.isNullOrBlank()) {
                CardBrand.defaultBrands
            } else {
                val filteredBrands = filterCardBrands(accountRanges)
                if (filteredBrands.isEmpty()) {
                    listOf(CardBrand.Unknown)
                } else {
                    filteredBrands
                }
            }
        }

        @JvmStatic
        fun filterCardBrands(accountRanges: String): ArrayList<CardBrand> {
            val possibleBrands = ArrayList<CardBrand>()
            for (brand in CardBrand.entries) {
                val expectedPattern = brand.patternsByLength[accountRanges.length]
                    ?: brand.pattern
                if (expectedPattern != null && expectedPattern.matcher(accountRanges).matches()) {
                    possibleBrands.add(brand)
                }
            }
            return possibleBrands.filterTo(ArrayList()) { it.enabled }
        }
    }
}
