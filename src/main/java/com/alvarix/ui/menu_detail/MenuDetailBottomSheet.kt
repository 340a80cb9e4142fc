package com.alvarix.ui.menu_detail

import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.BaseBottomSheetWithoutSpaceDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.MainAddOn
import com.alvarix.model.Menu
import com.alvarix.model.SubAddOn
import com.alvarix.model.Variant
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.TruncateMoreText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.coupon.KnowMoreVoucherDialog
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.greyE1E1E1
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.tranparent
import com.alvarix.ui.theme.transparent_primary
import com.alvarix.ui.theme.Transparent_white
import com.alvarix.ui.theme.white
import com.alvarix.utils.format
import com.alvarix.utils.shimmerBackground
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.alvarix.utils.ApiStatus as Status

/**
 * Draws one tappable variant card with a radio mark, the variant name and its price. A tap only
 * reports the variant to onItemClick; the caller flips isSelected, and because that is a plain
 * field the card's colours change only when caller state also changes. menuItem is dereferenced
 * with !!, so the caller must pass a loaded menu.
 */
@Composable
fun CommonVariantHeaderContent(
    totalVariant: Int,
    selectedVariant: Variant,
    menuItem: Menu?,
    variant: Variant,
    onItemClick: (Variant) -> Unit,
    modifier: Modifier = Modifier
) {

    // Selected and unselected cards differ only in these three colours, which are destructured
    // from one Triple so they stay in step.
    val (bgColor, borderColor, labelColor) = if (variant.isSelected) {
        Triple(transparent_primary, primaryColor, mateBlack)
    } else {
        Triple(white, greyE1E1E1, grey)
    }

    // The click sits on the whole Column, so taps on the disabled radio button and on the text
    // both reach onItemClick.
    Column(
        modifier
            .fillMaxWidth()
            .padding(6.dp, 6.dp, 6.dp, 6.dp)
            .background(bgColor, RoundedCornerShape(10.dp))
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(10.dp))
            .clickable {
                onItemClick(variant)
            },

        ) {
        var finalPrice = 0f

        // finalPrice holds the discounted price, and 0 means "no discount" for the two rows below.
        // Example: orginal_price 12.00 with productPercentage 25 gives 12 - 25 * 12 / 100 = 9.00;
        // with productPercentage 0 the value stays 0 and only the plain price is shown.
        finalPrice =
            if (menuItem!!.productPercentage > 0) {
                variant.orginal_price -
                        (menuItem.productPercentage * variant.orginal_price) / 100
            } else 0f

        Row(
            modifier = modifier
                .padding(8.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The radio is display only: onClick is null and enabled is false, so it never takes
            // the tap itself and only mirrors variant.isSelected.
            RadioButton(
                selected = variant.isSelected,
                onClick = null,
                modifier = modifier.selectableGroup().fillMaxHeight(),
                enabled = false,
                colors = RadioButtonDefaults.colors(
                    selectedColor = primaryColor,
                    unselectedColor = primaryColor
                )
            )
            MarginHorizontal(4)
            CommonTextViewSize16(
                modifier = modifier.weight(1f),
                text = variant.sub_name.toNonNullString(),
                fontWeight = FontWeight(700),
                color = labelColor,
                textAlign = TextAlign.Start
            )
        }
        // The weighted Spacer pushes the price texts to the right edge of the card.
        Row(
            modifier = modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .align(Alignment.End)
                .padding(bottom = 5.dp)
        ) {
            Spacer(modifier = modifier.weight(1f))
            // The struck-through original price appears only when a discount produced a positive
            // finalPrice.
            if (finalPrice > 0) {
                CommonTextViewSize14(
                    text = "${MyApp.currencySymbol}${variant.orginal_price.format()}",
                    fontSize = 12.sp,
                    color = grey,
                    textDecoration = TextDecoration.LineThrough
                )
                MarginHorizontal(4)
            }
            // Prints the discounted price when there is one, else orginal_price; both go through
            // the format() helper after the currency symbol.
            CommonTextViewSize14(
                text = "${MyApp.currencySymbol}${(if (finalPrice > 0) finalPrice else variant.orginal_price).format()}",
                fontSize = 12.sp,
                color = labelColor
            )
        }
    }
}

/**
 * Hosts the whole menu-detail flow: it loads the dish, keeps the selection state, works out prices
 * and starts the cart write. Both dismiss paths, the sheet's own request and the close icon, call
 * baseViewModel.clearMenuModel() before onDismiss. The body is drawn only after loading ends and
 * menuItem is non-null.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun MenuDetailBottomSheet(
    isBottomSheetVisible: Boolean = false,
    baseViewModel: BaseViewModel = viewModel(),
    menuId: String,
    menuName: String,
    menuDescription: String,
    isDineIn: Boolean,
    sheetState: SheetState = rememberModalBottomSheetState(),
    navController: NavController? = null,
    onDismiss: () -> Unit = {},
    onDismissResult: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Set to false once the menu detail response has been handled
    var callMenuDetail by remember { mutableStateOf(true) }
    // Keeps the first variant from being auto-selected more than once; it is also cleared when the
    // user taps a variant card.
    var openedFirstTime by remember { mutableStateOf(true) }
    // The loaded dish, null until a SUCCESS status with data arrives; the body below renders
    // nothing while it is null.
    var menuItem by remember { mutableStateOf<Menu?>(null) }
    // Quantity for the cart row; it starts at 1, goes back to 1 whenever another variant is
    // picked, and the minus button never takes it below 1.
    var selectedQty by remember { mutableIntStateOf(1) }
    // Holds the same Variant objects as menuItem.variants, so a flag set on an entry here is the
    // same flag seen through menuItem.
    val variants = remember { mutableStateListOf<Variant>() }
    // The variant validated and saved when the price button is pressed; none until one is picked
    // or is the only choice.
    var finalVariant by remember { mutableStateOf<Variant?>(null) }
    var previousVariant by remember { mutableStateOf<Variant?>(null) }
    // Unit price of the chosen variant after the dish discount, without add-ons or quantity.
    var itemTotal by remember { mutableFloatStateOf(0f) }
    // The amount on the add button, recomputed in each handler as (itemTotal + addOnTotal) *
    // selectedQty; while it is 0 the button shows originalPrice instead.
    var itemPrice by remember { mutableFloatStateOf(0f) }
    // Discounted price of the first variant, shown in the header and used as the button's
    // fallback; it is set only when the detail loads.
    var originalPrice by remember { mutableFloatStateOf(0f) }
    // Undiscounted price of the first variant, shown struck through in the header when there is a
    // discount.
    var originalPriceWithoutDiscount by remember { mutableFloatStateOf(0f) }
    // Per-unit sum of the chosen variant's add-on group prices; set back to 0 whenever a different
    // variant is picked.
    var addOnTotal by remember { mutableFloatStateOf(0f) }
    // Starts true so the shimmer shows until the first status arrives.
    var showLoader by remember { mutableStateOf(true) }
    // Set by ValidateButton; while true, insertUpdateDataBase stays in composition and does its
    // write, and its dismiss callback sets it back to false.
    var insertItemToDB by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The variant whose add-on groups are drawn when there are several variants; it starts as a
    // default Variant() until one is picked or preselected.
    var selectedVariant by remember { mutableStateOf(Variant()) }
    // A copy of the add-on tapped last. Each tap changes it, so the rows and group headers read
    // the selection again.
    var _selectedAddon by remember { mutableStateOf(SubAddOn()) }
    // These three hold filterList's output for the pressed button: the variant, the readable
    // add-on summary and the JSON of the chosen groups, all passed to insertUpdateDataBase.
    var _selectedVariant by remember { mutableStateOf(Variant()) }
    var _addonName by remember { mutableStateOf("") }
    var _mainAddonString by remember { mutableStateOf("") }
    // Shared state for the text dialog; the description and the allergen line each set title and
    // message before turning showDialog on.
    var showDialog by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // The LiveData result of getMenuDetails, read below by its status.
    val menuDetail by baseViewModel.getMenuDetail.observeAsState()

    // Allows adding to the cart only when every required add-on group is satisfied
    fun ValidateButton(variant: Variant) {
        // Collects every selected sub-add-on; the list is built once for the whole variant, so at
        // each group it holds the picks of that group and of all groups before it.
        val selectedSubAddons = ArrayList<SubAddOn>()
        try {
            // isValid is never set back to true inside the loop, so once one group fails,
            // insertItemToDB ends false for the whole variant.
            var isValid = true
            if (variant.main_addons != null && variant.main_addons.size > 0) {
                // The toast uses this default text unless a count check below names the failing
                // group.
                var addonName = "any one"
                for (mainAddOn in variant.main_addons) {
                    // A group fails when its selected count is under mainaddons_mini_count or over
                    // mainaddons_count. Example: min 1 and max 3 fails with 0 picks, passes with 2
                    // and fails with 4.
                    if (mainAddOn.mainaddons_mini_count > mainAddOn.selectedSubAddons
                        || mainAddOn.selectedSubAddons > mainAddOn.mainaddons_count
                    ) {
                        addonName = mainAddOn.mainaddons_name.toString()
                        isValid = false
                    }
                    if (mainAddOn.sub_addons != null && mainAddOn.sub_addons!!.size > 0) {
                        for (subAddOn in mainAddOn.sub_addons!!) {
                            if (subAddOn.selected) {
                                selectedSubAddons.add(subAddOn)
                            }
                        }
                    }
                    // A group marked selected with a minimum above zero also fails when no
                    // sub-add-on has been collected up to this group.
                    if (mainAddOn.selected && mainAddOn.mainaddons_mini_count > 0 && selectedSubAddons.size == 0) {
                        isValid = false
                    }
                    // The flag is written at every group, so after the loop it holds the outcome
                    // over all groups.
                    if (isValid) {
                        insertItemToDB = isValid
                    } else {
                        insertItemToDB = false
                        context.showCustomToast("Please select $addonName")
                    }
                }
            } else {
                // A variant without add-on groups, null or empty, is valid every time.
                insertItemToDB = true
            }
        } catch (e: Exception) {
            // An exception here is only printed, and insertItemToDB keeps whatever value it had
            // before.
            e.printStackTrace()
        }
    }

    // The dialog stays on screen until its close callback turns showDialog off.
    if (showDialog) {
        KnowMoreVoucherDialog(modifier, message.toNonNullString(), title) {
            showDialog = false
        }
    }

    // Loading and status handling happen only while callMenuDetail is true; once a final status is
    // handled the block leaves composition, so later emissions no longer reset the variant list or
    // the prices.
    if (callMenuDetail) {
        // The Unit key starts the request once while this block is in composition, not on each
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            baseViewModel.getMenuDetails(menuId)
        }
        // Before the first emission menuDetail is null and the loader keeps its starting value of
        // true.
        if (menuDetail != null) {
            when (menuDetail?.status) {
                // LOADING leaves callMenuDetail true, so the block waits for the next status.
                Status.LOADING -> showLoader = true
                Status.SUCCESS -> {
                    if (menuDetail?.data != null) {
                        // The data was checked non-null just above; menuItem.variants must also be
                        // non-null, as the !! on the next lines throws otherwise.
                        menuItem = menuDetail?.data!!
                        variants.clear()
                        variants.addAll(menuItem?.variants!!)
                        // The first variant is preselected only if it has add-on groups, its
                        // sub_name differs from the dish name ignoring case, and this is the first
                        // load. Example: dish "Pizza" with variants "Small" and "Large" that both
                        // carry groups selects "Small" and shows its groups at once; a lone
                        // variant named "Pizza" with no groups is handled further down instead.
                        if (variants.size > 0 && variants[0].main_addons != null
                            && !menuName.equals(variants[0].sub_name, ignoreCase = true)
                            && openedFirstTime
                        ) {
                            variants[0].isSelected = true
                            selectedVariant = variants[0]
                            openedFirstTime = false
                        }
                        // Header prices come from the first variant, so the response is expected
                        // to hold at least one.
                        originalPriceWithoutDiscount = variants[0].orginal_price.format().toFloat()
                        // Same discount rule as the cards: 20.00 at productPercentage 15 gives 20
                        // - 15 * 20 / 100 = 17.00; with no discount it is the plain orginal_price.
                        originalPrice = if (menuItem?.productPercentage!! > 0) {
                            (variants[0].orginal_price - menuItem?.productPercentage!! * variants[0].orginal_price / 100)
                                .format().toFloat()
                        } else {
                            variants[0].orginal_price.format().toFloat()
                        }
                        // Both start at the first variant's discounted price, so the button shows
                        // a price before any tap.
                        itemPrice = originalPrice
                        itemTotal = originalPrice
                    }
                    // The guard turns off after SUCCESS even when data is null; menuItem then
                    // stays null and the sheet body stays empty.
                    showLoader = false
                    callMenuDetail = false
                }

                // On ERROR, and on any other status below, the loader stops and nothing more is
                // requested.
                Status.ERROR -> {
                    showLoader = false
                    callMenuDetail = false
                }

                else -> {
                    showLoader = false
                    callMenuDetail = false
                }
            }
        }
    }

    // Both callbacks are passed through; only the dismiss request also clears the view model's
    // menu model first.
    BaseBottomSheetWithoutSpaceDialog(
        onDismissRequest = {
            baseViewModel.clearMenuModel()
            onDismiss()
        },
        onDismissResult = {
            onDismissResult()
        }
    ) {
        // The shimmer takes the place of the whole body while loading.
        if (showLoader) {
            MenuDetailShimmer()
        } else {
            // When loading ended without data this draws nothing inside the sheet.
            if (menuItem != null) {
                Column(
                    modifier = modifier
                        .fillMaxSize()
                        .background(white, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                ) {
                    // The weighted Column takes the height left over, so the bottom card with
                    // quantity and price stays fixed below it.
                    Column(modifier = modifier.weight(1f)) {
                        // The Box stacks the image, a dark overlay, the close row and the
                        // name-and-price row; the 100dp minimum keeps room for the overlays when
                        // there is no image.
                        Box(
                            modifier = modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 100.dp)
                        ) {
                            // With no image URL the picture and overlay are skipped, and the texts
                            // below switch to mateBlack and the close icon to a grey backing so
                            // they show on white.
                            if (menuItem?.image_url.toNonNullString() != "") {
                                AsyncImage(
                                    model = menuItem?.image_url,
                                    contentDescription = null,
                                    modifier = modifier
                                        .height(250.dp)
                                        .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                                        .fillMaxWidth()
                                        .padding(bottom = 18.dp)
                                        .shimmerBackground(showShimmer = showLoader),
                                    placeholder = painterResource(R.drawable.img_restaurant_menu),
                                    error = painterResource(R.drawable.img_restaurant_menu),
                                    contentScale = ContentScale.Crop
                                )
                                // A black layer at 0.2 alpha over the same 250dp area darkens the
                                // picture under the white name and price text.
                                Box(
                                    modifier = modifier
                                        .fillMaxWidth()
                                        .height(250.dp)
                                        .padding(bottom = 18.dp)
                                        .align(Alignment.Center)
                                        .background(black.copy(alpha = 0.2f))
                                )
                            }
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .align(Alignment.TopStart)
                                    .padding(16.dp, 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "",
                                    modifier = modifier
                                        .weight(1f, false)
                                        .basicMarquee()
                                        .shimmerBackground(showShimmer = showLoader)
                                        .background(tranparent, RoundedCornerShape(18.dp))
                                        .padding(8.dp, 2.dp),
                                    color = white,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = gilroyNormalFont,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1
                                )
                                MarginHorizontal(5)
                                // The close icon takes the same dismiss path as the sheet itself.
                                Icon(
                                    painter = painterResource(R.drawable.ic_close),
                                    contentDescription = "close Image",
                                    modifier = modifier
                                        .clickable {
                                            baseViewModel.clearMenuModel()
                                            onDismiss()
                                        }
                                        .background(
                                            if (menuItem?.image_url.toNonNullString() != "") Transparent_white else grey,
                                            RoundedCornerShape(20.dp)
                                        )
                                        .size(30.dp, 30.dp)
                                        .padding(6.dp),
                                    tint = white
                                )
                            }
                            // The 50dp top padding keeps this row low in the Box, over the lower
                            // part of the image.
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomStart)
                                    .padding(16.dp, 50.dp, 16.dp, 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The title comes from the menuName parameter, not from the loaded
                                // menu's name.
                                CommonTextViewSize24(
                                    modifier = modifier
                                        .padding(vertical = 8.dp)
                                        .shimmerBackground(showShimmer = showLoader)
                                        .weight(1f),
                                    text = menuName.toNonNullString(),
                                    color = if (menuItem?.image_url.toNonNullString() != "") white else mateBlack,
                                    textAlign = TextAlign.Start,
                                    fontFamily = gilroySemiFont
                                )
                                MarginHorizontal(5)
                                Column {
                                    // discountedPrice only decides whether the struck-through
                                    // price appears; the printed values come from
                                    // originalPriceWithoutDiscount and originalPrice, which are
                                    // set at load, so the header always reflects the first
                                    // variant, not the chosen one.
                                    val discountedPrice = if (menuItem?.productPercentage!! > 0) {
                                        (variants[0].orginal_price - menuItem?.productPercentage!! * variants[0].orginal_price / 100)
                                            .format().toFloat()
                                    } else 0f
                                    if (discountedPrice > 0) {
                                        CommonTextViewSize24(
                                            modifier = modifier.shimmerBackground(showShimmer = showLoader),
                                            text = "${MyApp.currencySymbol}${originalPriceWithoutDiscount.format()}",
                                            fontSize = 22.sp,
                                            color = if (menuItem?.image_url.toNonNullString() != "") white else mateBlack,
                                            fontFamily = gilroySemiFont,
                                            textDecoration = TextDecoration.LineThrough
                                        )
                                    }
                                    CommonTextViewSize24(
                                        modifier = modifier
                                            .padding(vertical = 8.dp)
                                            .shimmerBackground(showShimmer = showLoader),
                                        text = "${MyApp.currencySymbol}${originalPrice.format()}",
                                        fontSize = 22.sp,
                                        color = if (menuItem?.image_url.toNonNullString() != "") white else mateBlack,
                                        fontFamily = gilroySemiFont
                                    )
                                }
                            }
                        }

                        // The description appears only when non-empty and is shortened by
                        // TruncateMoreText, whose annotated result marks the tappable part.
                        if (menuDescription.toNonNullString() != "") {
                            val annotatedDescription = TruncateMoreText(menuDescription.toNonNullString(), 35)
                            ClickableText(
                                text = annotatedDescription,
                                modifier = modifier.padding(start = 16.dp, end = 16.dp),
                                style = TextStyle(
                                    color = grey,
                                    fontSize = 14.sp,
                                    fontFamily = gilroyMediumBoldFont,
                                    textAlign = TextAlign.Start
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            ) { offset ->
                                annotatedDescription.getStringAnnotations(offset, offset).firstOrNull()?.let {
                                    // Only a tap on an annotated range opens the dialog, which
                                    // then shows the full description under the dish name.
                                    title = menuName
                                    message = menuDescription
                                    showDialog = true
                                }
                            }
                        }

                        // Joins the names of the flags that are true, in the map's insertion
                        // order, with ", " between them. Example: milk and eggs true, the rest
                        // false or null, gives "milk, eggs".
                        val builder = StringBuilder()
                        // The keys are printed as they stand, underscores included, so
                        // contains_nuts appears to the user as "contains_nuts".
                        val allergens = mapOf(
                            "vegetarian" to menuItem?.vegetarian,
                            "contains_nuts" to menuItem?.contains_nuts,
                            "milk" to menuItem?.milk,
                            "eggs" to menuItem?.eggs,
                            "fish" to menuItem?.fish,
                            "gluten_free" to menuItem?.gluten_free,
                            "halal" to menuItem?.halal,
                            "koshar" to menuItem?.koshar,
                            "vegan" to menuItem?.vegan,
                            "crustaceans" to menuItem?.crustaceans,
                            "molluscs" to menuItem?.molluscs,
                            "sulphur_dioxide" to menuItem?.sulphur_dioxide,
                            "sulphites" to menuItem?.sulphites
                        )
                        for ((key, value) in allergens) {
                            // Comparing with true treats a null flag the same as false.
                            if (value == true) {
                                if (builder.isNotEmpty()) {
                                    builder.append(", ")
                                }
                                builder.append(key)
                            }
                        }
                        // The allergen line appears only when at least one flag is true; with the
                        // example above it reads "May  contain: milk, eggs .Please contact
                        // restaurant…".
                        if (builder.isNotEmpty()) {
                            val allergenText =
                                "May  contain: $builder .Please contact restaurant before ordering for more information on allergens. "
                            val annotatedAllergenText = TruncateMoreText(allergenText.toNonNullString(), 35)
                            ClickableText(
                                text = annotatedAllergenText,
                                modifier = modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                                style = TextStyle(
                                    color = grey,
                                    fontSize = 12.sp,
                                    fontFamily = gilroyNormalFont,
                                    textAlign = TextAlign.Start
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            ) { offset ->
                                annotatedAllergenText.getStringAnnotations(offset, offset).firstOrNull()?.let {
                                    // The allergen dialog has an empty title and the full allergen
                                    // sentence as its message.
                                    title = ""
                                    message = allergenText
                                    showDialog = true
                                }
                            }
                        }
                        // The divider is drawn only when the description, the allergen line or
                        // both were drawn above.
                        if (menuDescription.toNonNullString() != "" || builder.isNotEmpty()) {
                            Divider(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .padding(8.dp, 10.dp),
                                thickness = 1.dp,
                                color = grey
                            )
                        }

                        // A dish with exactly one variant, no add-on groups and a sub_name equal
                        // to the menu name ignoring case gets no selector; that variant becomes
                        // finalVariant directly, so the add button can use it without a tap.
                        if (variants.size == 1 && variants[0].main_addons == null
                            && menuItem?.menu_name.equals(variants[0].sub_name, true)
                        ) {
                            variants[0].isSelected = !variants[0].isSelected
                            selectedVariant = variants[0]
                            finalVariant = selectedVariant
                            // A 30dp gap stands in for the option list.
                            MarginVertical(30)
                        } else {
                            // Every other case draws a scrollable list of variants and, where they
                            // apply, add-on groups.
                            Column(
                                modifier = modifier
                                    .background(white)
                                    .weight(1f)
                            ) {
                                // weight(1f) bounds the scrolling Column inside its parent, so
                                // verticalScroll has a finite height to scroll within.
                                Column(
                                    modifier = modifier
                                        .weight(1f)
                                        .fillMaxWidth()
                                        .verticalScroll(rememberScrollState())
                                        .padding(16.dp, 10.dp)
                                ) {
                                    Log.e("TAG", "variants2: ${variants.size}")
                                    // The "Select one option" heading appears only when there is
                                    // more than one variant.
                                    if (variants.any { variants.size > 1 }) {
                                        CommonTextViewSize14(
                                            text = "Select one option",
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight(700),
                                            fontFamily = gilroyMediumBoldFont
                                        )
                                    }
                                    // Cards are drawn here only for variants that have add-on
                                    // groups and a name other than the dish; variants without
                                    // groups are drawn in the next loop.
                                    variants.forEachIndexed { _, variant ->
                                        if (!menuName.equals(variant.sub_name, true) && variant.main_addons != null) {
                                            // A tap clears isSelected on every variant, marks the
                                            // tapped one, sets the quantity back to 1 and
                                            // addOnTotal to 0, and sets both itemTotal and
                                            // itemPrice to its discounted price. Example:
                                            // orginal_price 8.00 at productPercentage 10 gives
                                            // 7.20 on the button. Add-on flags on other variants
                                            // are left as they were.
                                            CommonVariantHeaderContent(
                                                totalVariant = variants.size,
                                                selectedVariant = selectedVariant,
                                                menuItem = menuItem!!,
                                                variant = variant,
                                                onItemClick = { clickedVariant ->
                                                    variants.forEach { it.isSelected = false }
                                                    clickedVariant.isSelected = true
                                                    selectedVariant = clickedVariant
                                                    openedFirstTime = false
                                                    addOnTotal = 0f
                                                    selectedQty = 1
                                                    itemTotal = clickedVariant.orginal_price -
                                                            menuItem!!.productPercentage * clickedVariant.orginal_price / 100
                                                    itemPrice = itemTotal
                                                }
                                            )
                                        }
                                    }
                                    // This pass draws plain variants as radio rows and the add-on
                                    // groups of the variant that applies.
                                    for (variant in variants) {
                                        // With a single variant that has groups, itemTotal is set
                                        // to its discounted price each time this runs.
                                        if (variants.size == 1 && variant.main_addons != null) {
                                            itemTotal = variant.orginal_price -
                                                    menuItem?.productPercentage!! * variant.orginal_price / 100
                                        }
                                        if (variant.main_addons == null || variant.main_addons.size == 0) {
                                            // Same as the card handler above: it resets quantity
                                            // and addOnTotal and prices the tapped variant, but it
                                            // does not touch openedFirstTime.
                                            multipleVariantItem(
                                                variant = variant,
                                                selectedVariant = selectedVariant,
                                                onItemClick = { clickedVariant ->
                                                    variants.forEach { it.isSelected = false }
                                                    clickedVariant.isSelected = true
                                                    selectedVariant = clickedVariant
                                                    selectedQty = 1
                                                    addOnTotal = 0f
                                                    itemTotal = clickedVariant.orginal_price -
                                                            menuItem!!.productPercentage * clickedVariant.orginal_price / 100
                                                    itemPrice = itemTotal
                                                },
                                                onRemoveItemClick = {
                                                    selectedVariant = variant
                                                    finalVariant = variant
                                                },
                                                modifier = modifier
                                            )
                                        }
                                        // The loop never runs on an empty list, so this branch is
                                        // taken only for exactly one variant that has groups; its
                                        // groups are shown without the variant being picked first.
                                        // With two or more variants the else branch applies.
                                        if (variants.size <= 1 && (variants.size != 1 || variant.main_addons != null)) {
                                            // This makes the lone variant the one the add button
                                            // validates and saves.
                                            finalVariant = variant
                                            finalVariant?.main_addons
                                            // Each group gets its header, then one white row per
                                            // sub-add-on.
                                            finalVariant?.main_addons?.forEach { mainAddOn ->
                                                commonMainStickyHeaderContent(mainAddOn, _selectedAddon)
                                                if (mainAddOn.sub_addons != null) {
                                                    mainAddOn.sub_addons?.forEach { addon ->
                                                        Box(
                                                            modifier = modifier
                                                                .background(white)
                                                                .fillMaxWidth()
                                                        ) {
                                                            // A group that needs exactly one pick (minimum 1 and
                                                            // maximum 1) uses radio rows; any other limits use
                                                            // checkbox rows. Example: min 1, max 1 gives radios;
                                                            // min 0, max 3 gives checkboxes.
                                                            if (mainAddOn.mainaddons_mini_count == 1 && mainAddOn.mainaddons_count == 1) {
                                                                // The handler sets selected only on the add-on equal
                                                                // to the tapped one and clears the others, swaps
                                                                // _selectedAddon for a copy so the headers and rows
                                                                // recompose, then sums the group prices. Example:
                                                                // itemTotal 9.00, addOnTotal 1.50 and quantity 2
                                                                // give itemPrice 21.00.
                                                                SubAddonSingleSelectionListItem(
                                                                    mainAddOn,
                                                                    addon,
                                                                    _selectedAddon,
                                                                    onItemClick = { clickedAddon ->
                                                                        mainAddOn.sub_addons?.forEach { it.selected = it == clickedAddon }
                                                                        _selectedAddon = clickedAddon.copy()
                                                                        finalVariant = variant
                                                                        addOnTotal = variant.main_addons.orEmpty()
                                                                            .sumOf { it.selectedSubAddonsPrice.toDouble() }.toFloat()
                                                                        itemTotal = variant.orginal_price -
                                                                                menuItem!!.productPercentage * variant.orginal_price / 100
                                                                        itemPrice = (itemTotal + addOnTotal) * selectedQty
                                                                    }
                                                                )
                                                            } else {
                                                                // SubAddonListItem has already flipped the add-on's
                                                                // flag and checked the group maximum before calling
                                                                // back, so this handler only recomputes the totals
                                                                // and triggers recomposition.
                                                                SubAddonListItem(
                                                                    mainAddOn,
                                                                    addon,
                                                                    onItemClick = {
                                                                        _selectedAddon = it.copy()
                                                                        addOnTotal = variant.main_addons.orEmpty()
                                                                            .sumOf { it.selectedSubAddonsPrice.toDouble() }.toFloat()
                                                                        itemTotal = variant.orginal_price -
                                                                                menuItem!!.productPercentage * variant.orginal_price / 100
                                                                        itemPrice = (itemTotal + addOnTotal) * selectedQty
                                                                    }
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // With several variants, groups are drawn only for the
                                            // variant whose id matches selectedVariant while it is
                                            // still marked selected, and that variant becomes
                                            // finalVariant. Until one is picked or preselected,
                                            // finalVariant stays null and the add button does
                                            // nothing.
                                            if (variant.id == selectedVariant.id && selectedVariant.isSelected) {
                                                finalVariant = selectedVariant
                                                finalVariant?.main_addons
                                                finalVariant?.main_addons?.forEach { mainAddOn ->
                                                    commonMainStickyHeaderContent(mainAddOn, _selectedAddon)
                                                    Log.e("TAG", "variantsmain2sub1: ${mainAddOn.sub_addons?.size}")
                                                    if (mainAddOn.sub_addons != null) {
                                                        for (addon in mainAddOn.sub_addons!!) {
                                                            Box(
                                                                modifier = modifier
                                                                    .background(white)
                                                                    .fillMaxWidth()
                                                            ) {
                                                                // Null entries in the sub-add-on list are skipped.
                                                                if (addon != null) {
                                                                    // Same single-versus-multiple choice and the same
                                                                    // price arithmetic as in the lone-variant branch
                                                                    // above.
                                                                    if (mainAddOn.mainaddons_mini_count == 1 && mainAddOn.mainaddons_count == 1) {
                                                                        SubAddonSingleSelectionListItem(
                                                                            mainAddOn,
                                                                            addon,
                                                                            _selectedAddon,
                                                                            onItemClick = { clickedAddon ->
                                                                                mainAddOn.sub_addons?.forEach { it.selected = it == clickedAddon }
                                                                                _selectedAddon = clickedAddon.copy()
                                                                                addOnTotal = variant.main_addons.orEmpty()
                                                                                    .sumOf { it.selectedSubAddonsPrice.toDouble() }.toFloat()
                                                                                itemTotal = variant.orginal_price -
                                                                                        menuItem!!.productPercentage * variant.orginal_price / 100
                                                                                itemPrice = (itemTotal + addOnTotal) * selectedQty
                                                                            }
                                                                        )
                                                                    } else {
                                                                        SubAddonListItem(
                                                                            mainAddOn,
                                                                            addon,
                                                                            onItemClick = {
                                                                                _selectedAddon = it.copy()
                                                                                addOnTotal = variant.main_addons.orEmpty()
                                                                                    .sumOf { it.selectedSubAddonsPrice.toDouble() }.toFloat()
                                                                                itemTotal = variant.orginal_price -
                                                                                        menuItem!!.productPercentage * variant.orginal_price / 100
                                                                                itemPrice = (itemTotal + addOnTotal) * selectedQty
                                                                            }
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The elevated card sits outside the weighted Column, so the quantity stepper
                    // and the add button stay visible while the list scrolls.
                    Card(
                        modifier = modifier,
                        shape = RoundedCornerShape(0.dp),
                        colors = CardDefaults.cardColors(containerColor = white),
                        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                    ) {
                        Row(
                            modifier = modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The minus button does nothing at quantity 1. Example: itemTotal
                            // 5.00, addOnTotal 1.00, quantity 3 to 2 gives itemPrice 12.00.
                            IconButton(onClick = {
                                if (selectedQty > 1) {
                                    selectedQty -= 1
                                    itemPrice = (itemTotal + addOnTotal) * selectedQty
                                }
                            }) {
                                Text(text = "-")
                            }
                            Text(text = selectedQty.toString())
                            // The plus button has no upper limit and reprices the same way.
                            IconButton(onClick = {
                                selectedQty += 1
                                itemPrice = (itemTotal + addOnTotal) * selectedQty
                            }) {
                                Text(text = "+")
                            }
                            Spacer(modifier = modifier.weight(1f))
                            // Nothing happens without a finalVariant. ValidateButton and
                            // filterList both run in the same click, so when insertItemToDB turns
                            // true the filterList values for this variant are already set for the
                            // next recomposition; filterList also runs after a failed check, but
                            // its output is used only once the check passes.
                            Button(onClick = {
                                finalVariant?.let { variant ->
                                    ValidateButton(variant)
                                    filterList(variant) { filteredVariant, addonName, mainAddonString ->
                                        _selectedVariant = filteredVariant
                                        _addonName = addonName
                                        _mainAddonString = mainAddonString
                                    }
                                }
                            }) {
                                // Shows itemPrice once it is positive, otherwise the first
                                // variant's discounted price.
                                Text(text = "${MyApp.currencySymbol}${(if (itemPrice > 0) itemPrice else originalPrice).format()}")
                            }
                        }
                        // Composing insertUpdateDataBase is what starts the write; it stays in
                        // composition until its callback sets insertItemToDB false, closes the
                        // sheet and reports the result.
                        if (insertItemToDB) {
                            insertUpdateDataBase(
                                selectedVariant = _selectedVariant,
                                menuItem = menuItem!!,
                                addonName = _addonName,
                                itemQuantity = selectedQty,
                                mainAddonString = _mainAddonString,
                                addOnTotal = addOnTotal,
                                appdataBase = AppDatabase.getDatabase(context),
                                onDissmissMenuDialog = {
                                    insertItemToDB = false
                                    baseViewModel.clearMenuModel()
                                    onDismiss()
                                    onDismissResult()
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one add-on row that allows several picks, enforces the group's maximum and writes the new
 * state into addon.selected. Unselecting is always allowed; selecting is refused with a toast once
 * the group's selectedSubAddons count has reached mainaddons_count. Example: with a maximum of 2
 * and two picks made, a third tap shows "You can select only 2 " followed by the group name.
 */
@Composable
fun SubAddonListItem(
    mainAddOn: MainAddOn,
    addon: SubAddOn,
    onItemClick: (SubAddOn) -> Unit,
    modifier: Modifier = Modifier
) {
    // The local flag picks the row colours and the check mark.
    var isChecked by remember { mutableStateOf(false) }
    val (bgColor, borderColor, labelColor) = if (isChecked) {
        Triple(transparent_primary, primaryColor, mateBlack)
    } else {
        Triple(white, greyE1E1E1, grey)
    }
    // isChecked is a local mirror of addon.selected. The effect copies it for each add-on shown,
    // while the click below flips it at once for immediate feedback.
    LaunchedEffect(key1 = mainAddOn, key2 = addon) {
        isChecked = addon.selected
    }

    Row(
        modifier = modifier
            .padding(vertical = 8.dp)
            .background(bgColor, RoundedCornerShape(10.dp))
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(10.dp))
            .padding(8.dp, 10.dp)
            .clickable {
                // Only a tap that would add a pick is checked against the maximum; a tap on an
                // already selected row always goes through.
                if (!addon.selected && mainAddOn.selectedSubAddons >= mainAddOn.mainaddons_count) {
                    MyApp.context.showCustomToast("You can select only ${mainAddOn.mainaddons_count} ${mainAddOn.mainaddons_name}")
                } else {
                    // The model flag is written before the callback, because the parent sums the
                    // group prices from the model right away.
                    isChecked = !isChecked
                    addon.selected = isChecked
                    onItemClick(addon)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio look applies to groups that need exactly one pick; any other group shows a
        // checkbox.
        if (mainAddOn.mainaddons_mini_count == 1 && mainAddOn.mainaddons_count == 1) {
            RadioButton(
                selected = isChecked,
                onClick = null,
                modifier = modifier.selectableGroup().fillMaxHeight(),
                enabled = false,
                colors = RadioButtonDefaults.colors(
                    selectedColor = primaryColor,
                    unselectedColor = primaryColor
                )
            )
        } else {
            // The checkbox is display only, like the radio: no change callback and disabled, so
            // the row's click handles the tap.
            Checkbox(
                checked = isChecked,
                onCheckedChange = null,
                modifier = modifier.selectableGroup().fillMaxHeight(),
                enabled = false,
                colors = CheckboxDefaults.colors(
                    checkedColor = primaryColor,
                    uncheckedColor = primaryColor
                )
            )
        }
        Column(
            modifier = modifier
                .padding(horizontal = 4.dp)
                .weight(1f)
        ) {
            CommonTextViewSize16(
                text = addon.subaddons_name.toNonNullString(),
                fontWeight = FontWeight(700)
            )
            // The price line is the add-on's own price with a leading "+ ", not discounted.
            CommonTextViewSize14(
                modifier = modifier.padding(top = 4.dp),
                text = "+ ${MyApp.currencySymbol}${addon.subaddons_price.format()}",
                fontSize = 12.sp,
                color = labelColor
            )
        }
    }
}

/**
 * Draws one row of a one-pick group; it does not change any flag itself and hands the tap to the
 * caller, which marks this add-on and clears the others.
 */
@Composable
fun SubAddonSingleSelectionListItem(
    mainAddOn: MainAddOn,
    addon: SubAddOn,
    _selectedAddon: SubAddOn,
    onItemClick: (SubAddOn) -> Unit,
    modifier: Modifier = Modifier
) {
    // Local mirror of addon.selected that picks the row colours and the radio state.
    var isChecked by remember { mutableStateOf(false) }
    val (bgColor, borderColor, labelColor) = if (isChecked) {
        Triple(transparent_primary, primaryColor, mateBlack)
    } else {
        Triple(white, greyE1E1E1, grey)
    }
    // The caller's _selectedAddon changes on every tap, so the effect re-reads the selection.
    LaunchedEffect(key1 = addon, key2 = _selectedAddon) {
        isChecked = addon.selected
    }

    Row(
        modifier = modifier
            .padding(vertical = 8.dp)
            .background(bgColor, RoundedCornerShape(10.dp))
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(10.dp))
            .padding(8.dp, 10.dp)
            .clickable {
                // Every tap is forwarded, even on the row already chosen; the caller then keeps it
                // selected, so a pick in a one-pick group can be changed but not cleared.
                onItemClick(addon)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Display only; the Row's click handles the tap.
        RadioButton(
            selected = isChecked,
            onClick = null,
            modifier = modifier.selectableGroup().fillMaxHeight(),
            enabled = false,
            colors = RadioButtonDefaults.colors(
                selectedColor = primaryColor,
                unselectedColor = primaryColor
            )
        )
        Column(
            modifier = modifier
                .padding(horizontal = 4.dp)
                .weight(1f)
        ) {
            CommonTextViewSize16(
                text = addon.subaddons_name.toNonNullString(),
                fontWeight = FontWeight(700)
            )
            CommonTextViewSize14(
                modifier = modifier.padding(top = 4.dp),
                text = "+ ${MyApp.currencySymbol}${addon.subaddons_price.format()}",
                fontSize = 12.sp,
                color = labelColor
            )
        }
    }
}

/**
 * Draws the header of one add-on group: its name, a Required or Optional pill, the limit text and
 * the running add-on total. The values are copied from the model inside an effect, so they appear
 * only after the effect runs and update each time the caller swaps selectedAddon.
 */
@Composable
fun commonMainStickyHeaderContent(mainAddOn: MainAddOn, selectedAddon: SubAddOn, modifier: Modifier = Modifier) {

    // selectionText stays empty until the effect runs, and the pill below is hidden while it is
    // empty.
    var selectionText by remember { mutableStateOf("") }
    var isAllSelected by remember { mutableStateOf(false) }
    var addonTotal by remember { mutableStateOf(0.0f) }

    // selectedAddon changes on every add-on tap, so the effect re-reads the add-on state
    LaunchedEffect(key1 = mainAddOn, key2 = selectedAddon, block = {
        try {
            // A group is Required when its minimum is above zero, otherwise Optional.
            selectionText = if (mainAddOn.mainaddons_mini_count > 0) {
                "Required"
            } else "Optional"
            // Met once the picks reach the minimum; an Optional group with minimum 0 counts as met
            // from the start.
            isAllSelected = mainAddOn.selectedSubAddons >= mainAddOn.mainaddons_mini_count
            // The group's price total as the model reports it.
            addonTotal = mainAddOn.selectedSubAddonsPrice
        } catch (e: Exception) {
            e.printStackTrace()
        }
    })

    var selected by remember { mutableStateOf(mainAddOn.selected) }

    // Required and met gives a filled primaryColor pill; required and unmet gives
    // transparent_primary; optional gives grey.
    val backgroundColor = if (selectionText.equals("required", true)) {
        if (isAllSelected) primaryColor else transparent_primary
    } else grey
    // The pill text is primaryColor only for a required group that is not met yet, and white in
    // every other case.
    val textColor = if (!isAllSelected && !selectionText.equals("optional", true)) {
        primaryColor
    } else white
    // Optional pills get a grey border, all others primaryColor.
    val borderColor = if (selectionText.equals("optional", true)) grey else primaryColor

    Column(
        modifier = modifier
            .background(white, RectangleShape)
            .padding(vertical = 4.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // Example: min 1, max 3 gives "Select up to 3 add on(s) - Min. 1"; min 1, max 1 gives
        // "Select one option"; min 0 gives no text.
        val addOnLimitText = if (mainAddOn.mainaddons_mini_count > 0 && mainAddOn.mainaddons_count > 1) {
            "Select up to ${mainAddOn.mainaddons_count} add on(s) - Min. ${mainAddOn.mainaddons_mini_count}"
        } else if (mainAddOn.mainaddons_mini_count == 1 && mainAddOn.mainaddons_count > 0) {
            "Select one option"
        } else ""

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonTextViewSize16(
                modifier = modifier.weight(1f),
                text = mainAddOn.mainaddons_name.toString(),
                fontSize = 20.sp,
                fontFamily = gilroySemiFont,
                textAlign = TextAlign.Start
            )
            if (selectionText.toNonNullString() != "") {
                Row(
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .clip(RoundedCornerShape(40.dp))
                        .background(backgroundColor, RoundedCornerShape(40.dp))
                        .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(40.dp))
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tick icon appears only on a required group that has enough picks.
                    if (isAllSelected && selectionText.equals("required", true)) {
                        Icon(
                            painter = painterResource(R.drawable.icon_tick),
                            contentDescription = "Trailing Icon",
                            modifier = Modifier.size(11.dp),
                            tint = white
                        )
                        MarginHorizontal(2)
                    }
                    CommonTextViewSize14(
                        modifier = Modifier.padding(vertical = 4.dp),
                        text = selectionText.toNonNullString(),
                        fontSize = 12.sp,
                        color = textColor,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Row(
            modifier = modifier.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no limit text, the empty weighted Box still pushes the total to the right edge.
            if (addOnLimitText.toNonNullString() != "") {
                CommonTextViewSize14(
                    modifier = modifier.weight(1f),
                    text = addOnLimitText,
                    color = grey,
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Start
                )
            } else {
                Box(modifier = Modifier.weight(1f))
            }
            // The total appears only once some priced add-on in the group is chosen.
            if (addonTotal > 0f) {
                CommonTextViewSize14(
                    text = "+${MyApp.currencySymbol}${addonTotal.format()}",
                    color = primaryColor,
                    fontFamily = gilroyNormalFont
                )
            }
        }
    }
}

/**
 * Builds two strings from a variant's chosen add-on groups and hands them, with the variant, to
 * onItemFilter: a readable summary for the cart row and a JSON array of the groups. If anything
 * throws, the exception is printed, the callback is not called and the caller keeps its previous
 * values.
 */
fun filterList(
    selectedVariant: Variant, onItemFilter: (Variant, String, String) -> Unit
) {
    try {
        // Only groups marked selected are kept; a variant with null main_addons gives an empty
        // list, which Gson writes as "[]".
        val list: List<MainAddOn> = selectedVariant.main_addons?.filter { it.selected }
            ?: ArrayList()
        val gson = Gson()
        // The JSON holds each kept group object whole, including its sub_addons whether or not
        // they are selected.
        val json = gson.toJson(list)
        val mainAddonsList = StringBuilder()
        for (i in list.indices) {
            val item = list[i]
            // Example: "Sauce" with "Mayo" picked and "Extras:" with "Cheese" and "Bacon" picked
            // give "Sauce : Mayo,\nExtras:Cheese,Bacon"; the " : " is added only when the group
            // has sub-add-ons and its name does not already end in a colon.
            mainAddonsList.append(item.mainaddons_name)
            if (item.sub_addons?.isNotEmpty() == true && !item.mainaddons_name!!.endsWith(
                    ":",
                    true
                )
            ) mainAddonsList.append(" : ")
            // Within a group only the selected sub-add-on names are listed, joined by commas with
            // no spaces.
            val subAddonNames = item.sub_addons?.filter { it.selected }?.map { it.subaddons_name }
            if (subAddonNames != null) {
                mainAddonsList.append(TextUtils.join(",", subAddonNames))
            }
            // ",\n" goes between groups and not after the last one.
            if (i != list.size - 1) {
                mainAddonsList.append(",\n")
            }
        }
        val s = mainAddonsList.toString()
        Log.e("TAG", "filterList: $s")
        onItemFilter(selectedVariant, s.toNonNullString(), json.toNonNullString())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Writes one cart row as a side effect of being composed: it fills a CartItem from the dish, the
 * variant and the add-on strings, looks for a matching row and either adds to its quantity or
 * inserts the new row. The callback passed in is forwarded to the unshown update and insert
 * helpers, which close the sheet.
 */
@Composable
fun insertUpdateDataBase(
    selectedVariant: Variant,
    menuItem: Menu,
    addonName: String,
    itemQuantity: Int,
    mainAddonString: String,
    addOnTotal: Float,
    appdataBase: AppDatabase?,
    onDissmissMenuDialog: (Boolean) -> Unit
) {
    // A new CartItem is built on every recomposition, but the effect works only with the instance
    // captured when it first started.
    val menuList = CartItem()

    // Keyed on menuItem, so changes to the quantity or add-ons while this is composed do not start
    // a second write.
    LaunchedEffect(key1 = menuItem) {
        // Copies the identity fields from the dish and the chosen variant; quantity and both
        // add-on strings come from the caller.
        menuList.menu_id = menuItem.id
        menuList.menu_name = menuItem.menu_name
        menuList.variant_id = selectedVariant.id
        menuList.quantity = itemQuantity
        menuList.addons_name = addonName
        menuList.main_addons = mainAddonString
        // The price after the dish's discount, as the button shows it. Example: orginal_price 10.00
        // at 10 percent is 9.00, plus addOnTotal 1.50 gives 10.50, and with quantity 2 the total is
        // 21.00.
        val variantPrice = selectedVariant.orginal_price - menuItem.productPercentage * selectedVariant.orginal_price / 100
        menuList.total_price = (variantPrice + addOnTotal) * itemQuantity
        // menu_price keeps the discounted unit price without add-ons; the merge below reprices
        // from it together with addon_price.
        menuList.menu_price = variantPrice
        // menu_size takes the variant's sub_name and is also the key of the lookup below.
        menuList.menu_size = selectedVariant.sub_name
        menuList.addon_price = addOnTotal
        menuList.total = menuList.total_price
        menuList.image_url = menuItem.image_url
        menuList.menu_type = menuItem.menu_type
        menuList.order_type = menuItem.order_type
        // The same dish with the same variant and add-ons adds its quantity to the row already there.
        val dbCartItem = withContext(Dispatchers.IO) {
            // The lookup uses the menu id and menu_size, not the variant id; a missing database
            // returns null and the new row is inserted.
            appdataBase?.cartDao()?.getCartMenuItem(menuItem.id, menuList.menu_size.toNonNullString())
        }
        // A row is merged only when its addons_name text equals the new one; the JSON in
        // main_addons is not compared. Example: stored quantity 1, menu_price 9.00, addon_price
        // 1.50, adding 2 gives quantity 3 and total 3 * 10.50 = 31.50, using the stored prices.
        if (dbCartItem != null && dbCartItem.addons_name == addonName) {
            dbCartItem.quantity += itemQuantity
            dbCartItem.total = dbCartItem.quantity * (dbCartItem.menu_price + dbCartItem.addon_price)
            dbCartItem.total_price = dbCartItem.total
            withContext(Dispatchers.IO) { updateCartItemInDatabase(dbCartItem, onDissmissMenuDialog) }
            // Returning here skips the insert, so a merged choice never adds a second row.
            return@LaunchedEffect
        }
        // The caller's callback, run on the main thread after the insert, resets insertItemToDB,
        // which removes this composable and prevents a second write.
        withContext(Dispatchers.IO) { insertCartItem(appdataBase, menuList, onDissmissMenuDialog) }
    }
}


/**
 * Draws one radio row for a variant without add-on groups, using the variant's own isSelected flag
 * for colours and the radio state. A tap is passed to onItemClick, which clears the other variants
 * and prices this one.
 */
@Composable
fun multipleVariantItem(
    variant: Variant,
    selectedVariant: Variant,
    onItemClick: (Variant) -> Unit,
    onRemoveItemClick: (Variant) -> Unit,
    modifier: Modifier = Modifier
) {

    // The same selected and unselected colours as the other rows.
    val (bgColor, borderColor, labelColor) = if (variant.isSelected) {
        Triple(transparent_primary, primaryColor, mateBlack)
    } else {
        Triple(white, greyE1E1E1, grey)
    }

    Row(
        modifier = modifier
            .padding(vertical = 8.dp)
            .background(bgColor, RoundedCornerShape(10.dp))
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(10.dp))
            .padding(8.dp, 14.dp)
            .clickable {
                onItemClick(variant)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Display only; the row's click takes the tap.
        RadioButton(
            selected = variant.isSelected,
            onClick = null,
            modifier = modifier.selectableGroup().fillMaxHeight(),
            enabled = false,
            colors = RadioButtonDefaults.colors(
                selectedColor = primaryColor,
                unselectedColor = primaryColor
            )
        )
        Column(
            modifier = modifier
                .padding(horizontal = 4.dp)
                .weight(1f)
        ) {
            CommonTextViewSize16(
                text = variant.sub_name.toNonNullString(),
                fontWeight = FontWeight(700)
            )
            // The row shows orginal_price before the dish discount, while the add button shows the
            // discounted price worked out in the click handler.
            CommonTextViewSize14(
                modifier = modifier.padding(top = 4.dp),
                text = "+ ${MyApp.currencySymbol}${variant.orginal_price.format()}",
                fontSize = 12.sp,
                color = labelColor
            )
        }
    }
}
