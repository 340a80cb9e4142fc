@file:JvmName("CommonWidgetKt")

package com.alvarix.ui.common_widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Patterns
import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.model.Addon
import com.alvarix.model.AppTutorialModel
import com.alvarix.model.CartCharges
import com.alvarix.model.Category
import com.alvarix.model.Filter
import com.alvarix.model.Floor
import com.alvarix.model.PostCodeModel
import com.alvarix.model.SortFilterType
import com.alvarix.model.TipModel
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.primaryColor
import com.alvarix.utils.FILTER_DELIVERY_LOW_HIGH
import com.alvarix.utils.FILTER_DISTANCE_LOW_HIGH
import com.alvarix.utils.FILTER_MIN_ORDER_LOW_HIGH
import com.alvarix.utils.FILTER_POPULAR
import com.alvarix.utils.FILTER_RATING_HIGH_LOW
import com.alvarix.utils.currencySymbol
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.Locale

@Composable
fun TruncateMoreText(text: String, maxLength: Int): AnnotatedString {
    // With text "Hello world" and maxLength 5, this gives "Hello... more". The "more" tag spans
    // only the styled " more" suffix, so a click handler can look the tag up by offset. maxLength
    // must lie between 0 and the text length, or substring throws.
    return buildAnnotatedString {
        if (text.length > maxLength) {
            val truncatedText = text.substring(0, maxLength)
            append(truncatedText)
            append("...")
            pushStringAnnotation("more", "more")
            withStyle(style = SpanStyle(color = primaryColor)) {
                append(" more")
            }
            // Closes the annotation so nothing appended later carries the "more" tag.
            pop()
        } else {
            append(text)
        }
    }
}

@Composable
fun TruncateText(text: String, maxLength: Int): String {
    // With text "Hello world" and maxLength 5, this returns "Hello...", which is maxLength + 3
    // characters long. A negative maxLength makes substring throw.
    return if (text.length > maxLength) {
        text.substring(0, maxLength) + "..."
    } else {
        text
    }
}

// Masks every character of the input with an asterisk.
fun asteriskVisualTransformation(): VisualTransformation = VisualTransformation { text ->
    TransformedText(AnnotatedString("*".repeat(text.text.length)), OffsetMapping.Identity)
}

fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
    val bm: Bitmap
    // When this lookup returns null, no bitmap is built and the function returns null.
    val background = u1.c_2.b(context, vectorResId)

    if (background != null) {
        // Bounds must be set before draw, or the drawable has an empty area and nothing is
        // painted.
        background.setBounds(0, 0, background.intrinsicWidth, background.intrinsicHeight)
        // The bitmap takes the drawable's intrinsic size. A drawable without a positive intrinsic
        // width or height makes createBitmap throw.
        bm = Bitmap.createBitmap(
            background.intrinsicWidth,
            background.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bm)
        background.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bm)
    }
    return null
}

@Composable
fun blackText16() = TextStyle(
    fontWeight = FontWeight(600),
    fontSize = 16.sp,
    color = colorResource(R.color.black_1C1C1C), fontFamily = gilroyNormalFont
)

fun format(value: Float): String {
    // Uses the default locale, so 3.14159f becomes "3.14" in some locales and "3,14" in others.
    return String.format("%.2f", value)
}

/**
 * Every read builds a new list, so changes a caller makes to one result are not seen by the next
 * read.
 */
val addons: List<Addon>
    get() {
        var addons: MutableList<Addon> = ArrayList<Addon>()
        addons.clear()
        addons.add(
            Addon(
                addOn = "Plain"
            )
        )
        addons.add(
            Addon(
                addOn = "Onion"
            )
        )
        addons.add(
            Addon(
                addOn = "Mayo"
            )
        )
        addons.add(
            Addon(
                addOn = "Sausage"
            )
        )
        addons.add(
            Addon(
                addOn = "Chili"
            )
        )
        addons.add(
            Addon(
                addOn = "Jalapeeno"
            )
        )
        addons.add(
            Addon(
                addOn = "Salad"
            )
        )
        addons.add(
            Addon(
                addOn = "BBQ"
            )
        )
        return addons
    }

/**
 * Matching ignores case and needs the whole name, such as "Visa" or "AMERICAN EXPRESS". Any other
 * value, including null, "null" or "", gets the generic card background.
 */
fun getCardBg(cardType: String?): Int {
    var cardBg = 0
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("mastercard", ignoreCase = true)
        ) {
            cardBg = R.drawable.ic_master_cardbg
        }
    }
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("american express", ignoreCase = true)
        ) {
            cardBg = R.drawable.ic_american_cardbg
        }
    }
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("visa", ignoreCase = true)
        ) {
            cardBg = R.drawable.ic_visa_cardbg
        }
    }

    // Zero means none of the three names matched.
    if (cardBg == 0) {
        cardBg = R.drawable.ic_card
    }
    return cardBg
}

/**
 * Uses the same matching rules as getCardBg, falling back to the generic payment icon.
 */
fun getCardIcon(cardType: String?): Int {
    var cardIcon = 0
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("mastercard", ignoreCase = true)
        ) {
            cardIcon = R.drawable.ic_mastercard
        }
    }
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("american express", ignoreCase = true)
        ) {
            cardIcon = R.drawable.ic_american_express
        }
    }
    if (toNonNullString(cardType) != "") {
        if (toNonNullString(cardType).lowercase(Locale.ROOT)
                .equals("visa", ignoreCase = true)
        ) {
            cardIcon = R.drawable.ic_visa
        }
    }

    if (cardIcon == 0) {
        cardIcon = R.drawable.ic_payment
    }
    return cardIcon
}

val cartCharges: List<CartCharges>
    get() {
        var cartCharges: MutableList<CartCharges> = ArrayList<CartCharges>()
        cartCharges.clear()
        cartCharges.add(CartCharges("Sub Total", "\u00A3 67.50"))
        cartCharges.add(CartCharges("Service Fees", "\u00A3 12.50"))
        cartCharges.add(CartCharges("Tip", "\u00A3 0.50"))
        return cartCharges
    }

val distance: List<Category>
    get() {
        var modelFilter: MutableList<Category> = ArrayList<Category>()
        modelFilter.clear()
        modelFilter.add(Category(name = "1 Mile"))
        modelFilter.add(Category(name = "1.5 Mile"))
        modelFilter.add(Category(name = "2 Mile"))
        modelFilter.add(Category(name = "2.5 Mile"))
        modelFilter.add(Category(name = "3 Mile"))
        modelFilter.add(Category(name = "3.5 Mile"))
        modelFilter.add(Category(name = "4 Mile"))
        modelFilter.add(Category(name = "4.5 Mile"))
        modelFilter.add(Category(name = "5 Mile"))
        return modelFilter
    }

/**
 * The ids (0, 1, 5–8) are not contiguous, so a filter is identified by its id rather than its
 * position in the list.
 */
val filters: List<Category>
    get() {
        var modelFilter: MutableList<Category> = ArrayList<Category>()
        modelFilter.add(Category(id = 0, name = "Free Delivery"))
        modelFilter.add(Category(id = 1, name = "Loyalty Points"))
        modelFilter.add(Category(id = 5, name = "Halal"))
        modelFilter.add(Category(id = 6, name = "Vegetarian"))
        modelFilter.add(Category(id = 7, name = "Vegan"))
        modelFilter.add(Category(id = 8, name = "Open Now"))
        return modelFilter
    }

val floor: List<Floor>
    get() {
        var floorList: MutableList<Floor> = ArrayList<Floor>()
        floorList.clear()
        floorList.add(Floor("Ground Floor"))
        floorList.add(Floor("1st Floor"))
        floorList.add(Floor("2nd Floor"))
        floorList.add(Floor("3nd Floor"))
        floorList.add(Floor("4nd Floor"))
        floorList.add(Floor("5nd Floor"))
        return floorList
    }

val notificationFilter: List<Category>
    get() {
        var modelFilter: MutableList<Category> = ArrayList<Category>()
        modelFilter.clear()
        modelFilter.add(Category(name = "All"))
        modelFilter.add(Category(name = "Chat"))
        modelFilter.add(Category(name = "Order"))
        modelFilter.add(Category(name = "Reservation"))
        return modelFilter
    }

val postCodeList: List<PostCodeModel>
    get() {
        var postCodeList: MutableList<PostCodeModel> = ArrayList<PostCodeModel>()
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        return postCodeList
    }

val sortItemList: List<Filter>
    get() {
        var filterList: MutableList<Filter> = ArrayList<Filter>()
        filterList.add(Filter("\uD83D\uDD25  " + SortFilterType.POPULAR, FILTER_POPULAR, null))
        filterList.add(Filter("\uD83D\uDC8E  " + SortFilterType.RATING, FILTER_RATING_HIGH_LOW, null))
        // Only this entry passes a drawable. The others pass null and carry an emoji in the label
        // instead.
        filterList.add(
            Filter(
                "  " + SortFilterType.CHEAPESTDELIVERY,
                FILTER_DELIVERY_LOW_HIGH,
                R.drawable.img_currancy
            )
        )
        filterList.add(
            Filter(
                "\uD83D\uDCCD  " + SortFilterType.DISTANCE,
                FILTER_DISTANCE_LOW_HIGH,
                null
            )
        )
        filterList.add(
            Filter(
                "\uD83C\uDF54  " + SortFilterType.LOWESTORDER,
                FILTER_MIN_ORDER_LOW_HIGH,
                null
            )
        )
        return filterList
    }

/**
 * The currency symbol is read from preferences on each access, so a changed currency shows on the
 * next read.
 */
val tip: List<TipModel>
    get() {
        var tipList: MutableList<TipModel> = ArrayList<TipModel>()
        tipList.clear()

        tipList.add(
            TipModel(
                type = "No Tip"
            )
        )
        tipList.add(
            TipModel(
                type = "${MyApp.ourInstance.myPreferences.currencySymbol()} 1",
                tipAmount = 1.0f
            )
        )
        tipList.add(
            TipModel(
                type = "${MyApp.ourInstance.myPreferences.currencySymbol()} 2",
                tipAmount = 2.0f
            )
        )
        tipList.add(
            TipModel(
                type = "${MyApp.ourInstance.myPreferences.currencySymbol()} 5",
                tipAmount = 5.0f
            )
        )
        tipList.add(
            TipModel(
                type = "Other"
            )
        )
        return tipList
    }

val tutorialList: List<AppTutorialModel>
    get() {
        return arrayListOf<AppTutorialModel>(
            AppTutorialModel(
                R.drawable.ic_discover, "Discover",
                "Find your local restaurants"
            ),
            AppTutorialModel(
                R.drawable.ic_menu_choose,
                "Choose Your Menu",
                "Select your favourite dishes"
            ),
            AppTutorialModel(
                R.drawable.ic_place_order, "Place Order",
                "Pay by card or cash"
            ),
            AppTutorialModel(
                R.drawable.ic_delivery, "Get Delivered",
                "and Enjoy"
            ),
        )
    }

/**
 * The whole string must match the pattern, so an empty string is false.
 */
fun String.isEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Casts the view's context straight to Activity, so this throws when the composable is hosted
 * under a context wrapper rather than the Activity itself. It runs on every recomposition and
 * reapplies the bar state each time.
 */
@Composable
fun requestFullScreen(isHideStatusBar: Boolean = false) {
    val view = LocalView.current
    val activity = view.context as Activity
    val window = activity.window
    if (isHideStatusBar) {
        WindowCompat.getInsetsController(window, view).apply {
            // systemBars() covers both the status and navigation bars, so the flag hides more than
            // its name says.
            this.hide(WindowInsetsCompat.Type.systemBars())
        }
    } else {
        WindowCompat.getInsetsController(window, view).apply {
            this.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }

    }
}

/**
 * Treats the literal text "null" like a real null, so both become "". Card lookups below rely on
 * this to send a null or "null" type to the fallback icon.
 */
fun toNonNullString(value: String?): String {
    return if (value != null && value != "null") value else ""
}
