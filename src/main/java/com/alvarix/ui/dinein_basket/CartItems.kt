/*
 * Compose rows for a cart screen: basket item cards in two layouts, a charge line, a free-item row
 * and a suggestion card. Both basket layouts keep their own quantity state, read on Dispatchers.IO
 * from the local cart table by cartItemId. After each add or remove tap they toggle a key that
 * restarts a LaunchedEffect, which reads the count again; the taps themselves are forwarded to the
 * caller's callbacks. Both basket layouts build a subtitle from menu_size and addon_name and show
 * "Free" when total is exactly zero. The suggestion card prices itself from its first variant,
 * with productPercentage applied as a discount.
 */
package com.alvarix.ui.dinein_basket

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.base.currencyOf
import com.alvarix.base.priceWithCurrency
import com.alvarix.model.CartCharges
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import com.alvarix.ui.common_widget.AnimatedCartButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.TruncateMoreText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.coupon.KnowMoreVoucherDialog
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.transparent_primary
import com.alvarix.ui.theme.white
import com.alvarix.utils.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Card row with an optional image, the name, a veg or non-veg icon, the price, a shortened
 * tappable subtitle that can open a dialog, and the quantity stepper. The stepper count comes from
 * the database rather than from the passed item, so the row can show a count that differs from
 * item.quantity until the read completes.
 */
@Composable
fun BasketItems(
    item: CartItem,
    modifier: Modifier = Modifier,
    onAddItemClick: (CartItem) -> Unit,
    onRemoveItemClick: (CartItem) -> Unit,
) {
    // Starts at 0 and is never seeded from item.quantity, so the stepper shows 0 until the first
    // database read finishes.
    var selectedQty by remember {
        mutableStateOf(0)
    }


    // Set to true only by tapping an annotated part of the shortened subtitle, and set back to
    // false by the dialog's onDismiss.
    var showDialog by remember { mutableStateOf(false) }

    // Flipped on each add or remove tap so the quantity is reloaded from the database
    var refreshKey by remember { mutableStateOf(false) }

    // The effect restarts whenever item or refreshKey changes, so the quantity is read from the
    // cart table when the row first appears, when its item changes and after each tap.
    LaunchedEffect(item, refreshKey) {
        // Any exception from the read is printed and leaves selectedQty at its last value, so a
        // failed reload keeps showing the old count.
        try {
            withContext(Dispatchers.IO) {
                // A null at any step of the chain (no database, no dao, or getCartItem returning
                // null for this cartItemId) gives 0, so a missing row shows as a zero count.
                selectedQty = MyApp.appdataBase()?.cartDao()?.getCartItem(item.cartItemId)?.quantity ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Joins size and addon with a bare comma when both exist: size "Large" with addon "Cheese"
    // gives "Large,Cheese". Size alone gives "Large", addon alone gives "Cheese", and neither
    // gives an empty string, which hides the subtitle below.
    val subaddons =
        if (item.addon_name.toNonNullString() != "") {
            val itemSize = StringBuilder()
            if (item.menu_size.toNonNullString() != "") {
                itemSize.append(item.menu_size)
                itemSize.append(",")
            }
            // append returns the same builder, so toString yields the joined text.
            itemSize.append(item.addon_name).toString()
        } else {
            // Reached only when the addon is empty. It returns the size if there is one, otherwise
            // the empty addon text.
            if (item.menu_size.toNonNullString() != "")
                item.menu_size.toNonNullString()
            else
                item.addon_name.toNonNullString()
        }

    // Reuses the voucher dialog to show the full, untruncated subtitle as the title and the menu
    // name as the message.
    if (showDialog) {
        KnowMoreVoucherDialog(
            modifier = modifier,
            title = subaddons.toNonNullString(),
            message = item.menu_name.toNonNullString(),
            onDismiss = { showDialog = false },
        )
    }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation()
    ) {
        Column(
            modifier = modifier.padding(horizontal = 10.dp, vertical = 12.dp)
        ) {
            Row {
                // The image card is drawn only when image_url is non-null and non-empty. Otherwise
                // the text column starts right after the 8dp margin.
                if (item.image_url?.isNotEmpty() == true) {
                    Card(
                        modifier.size(90.dp),
                        shape = RoundedCornerShape(8.dp),
                        elevation = CardDefaults.cardElevation()
                    ) {
                        basketItemImage(
                            item = item,
                            modifier = modifier,
                        )
                    }
                }
                MarginHorizontal(8)
                Column() {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A non-filling weight lets a long name shrink and wrap, up to five lines,
                        // so the veg icon stays visible beside it.
                        CommonTextViewSize16(
                            modifier = modifier.weight(1f, false),
                            text = item.menu_name.toNonNullString(),
                            color = black,
                            maxLines = 5,
                            fontFamily = gilroySemiFont
                        )

                        // Any menu_type other than exactly "nonveg", including null or a different
                        // case, gets the veg icon.
                        val icon = if (item.menu_type == "nonveg") {
                            R.drawable.ic_non_veg
                        } else {
                            R.drawable.ic_veg
                        }
                        Icon(
                            painter = painterResource(id = icon),
                            contentDescription = "",
                            modifier = modifier.padding(start = 8.dp),
                            tint = Color.Unspecified
                        )
                    }

                    MarginVertical(4)
                    // total is compared exactly to 0f. Any other value is formatted with format()
                    // and combined with the currency returned by currencyOf(MyApp).
                    CommonTextViewSize14(
                        text = if (item.total == 0f) "Free" else priceWithCurrency(
                            currencyOf(MyApp),
                            item.total.format()
                        ),
                        color = black,
                        fontFamily = gilroyMediumBoldFont
                    )

                    MarginVertical(4)

                    Row(modifier = modifier.fillMaxWidth()) {
                        // With no subtitle, an empty weighted Box takes its place so the stepper
                        // stays pushed to the right end of the row.
                        if (subaddons.toNonNullString() != "") {
                            // TruncateMoreText is given the subtitle and 35. The annotations on
                            // its result decide, in onClick below, whether a tap opens the dialog.
                            val subaddonsText = TruncateMoreText(subaddons.toNonNullString(), 35)
                            ClickableText(
                                text = subaddonsText,
                                modifier = modifier
                                    .weight(1f, true)
                                    .padding(end = 4.dp),
                                style = TextStyle(
                                    color = grey,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = gilroyNormalFont,
                                    textAlign = TextAlign.Start
                                ),
                                maxLines = 3,
                                onClick = { offset ->
                                    subaddonsText.getStringAnnotations(start = offset, end = offset)
                                        .firstOrNull()?.let {
                                            // Only a tap on a range that carries a string
                                            // annotation opens the dialog. Taps on plain
                                            // characters find no annotation and do nothing.
                                            showDialog = true
                                        }
                                }
                            )
                        } else Box(modifier = Modifier.weight(1f, true))

                        // The stepper sits in a rounded, primary-coloured pill. The Row only clips
                        // and colours it, and the centring keeps the button in the middle of the
                        // pill.
                        Row(
                            modifier = modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(primaryColor),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The displayed count comes from the database read above, not from
                            // item.quantity. The clicks forward to the callbacks and flip
                            // refreshKey, which reloads the number from the database.
                            AnimatedCartButton(
                                true,
                                onAddToCart = { onAddItemClick(item); refreshKey = !refreshKey },
                                onRemoveToCart = { onRemoveItemClick(item); refreshKey = !refreshKey },
                                mCount = selectedQty
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Alternate layout without an image or a subtitle dialog. The name, price and stepper share one
 * row, and the subtitle appears below under an addons heading.
 */
@Composable
fun BasketItemsOld(
    item: CartItem,
    modifier: Modifier = Modifier,
    onAddItemClick: (CartItem) -> Unit,
    onRemoveItemClick: (CartItem) -> Unit,
) {
    // Same as in BasketItems: it starts at 0 and is filled only by the database read.
    var selectedQty by remember {
        mutableStateOf(0)
    }
    // Flipped on each add or remove tap so the quantity is reloaded from the database
    var showDialog by remember { mutableStateOf(false) }

    // In this variant showDialog never shows a dialog. It serves only as the flipping key that
    // makes the quantity reload after each tap.
    LaunchedEffect(item, showDialog) {
        try {
            withContext(Dispatchers.IO) {
                // A null at any step gives 0, and an exception is printed and keeps the previous
                // count.
                selectedQty = MyApp.appdataBase()?.cartDao()?.getCartItem(item.cartItemId)?.quantity
                    ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation()
    ) {
        Column(modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The filling weight makes the name and icon take all spare width, which pushes
                // the price and stepper to the right edge. Long names end in an ellipsis after two
                // lines.
                Row(modifier.weight(1f, true)) {
                    Text(
                        text = item.menu_name.toNonNullString(),
                        modifier = modifier,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = gilroyNormalFont,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    val icon = if (item.menu_type == "nonveg") {
                        R.drawable.ic_non_veg
                    } else {
                        R.drawable.ic_veg
                    }
                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = "",
                        modifier = modifier.padding(start = 6.dp, top = 4.dp, end = 10.dp),
                        tint = Color.Unspecified
                    )
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    CommonTextViewSize14(
                        text = if (item.total == 0f) "Free" else priceWithCurrency(
                            currencyOf(
                                MyApp
                            ), item.total.format()
                        )
                    )

                    // Each tap forwards the item, then toggles showDialog. That toggle changes the
                    // effect key, so the count is read again from the database.
                    AnimatedCartButton(
                        true,
                        onAddToCart = { onAddItemClick(item); showDialog = !showDialog },
                        onRemoveToCart = { onRemoveItemClick(item); showDialog = !showDialog },
                        mCount = selectedQty,
                        modifier = modifier.padding(start = 6.dp)
                    )
                }
            }

            // Uses the same joining rule as BasketItems, so size "Regular" with addon "Extra
            // sauce" gives "Regular,Extra sauce".
            val subaddonsName =
                if (item.addon_name.toNonNullString() != "") {
                    val itemSize = StringBuilder()
                    if (item.menu_size.toNonNullString() != "") {
                        itemSize.append(item.menu_size)
                        itemSize.append(",")
                    }
                    itemSize.append(item.addon_name).toString()
                } else {
                    if (item.menu_size.toNonNullString() != "")
                        item.menu_size.toNonNullString()
                    else
                        item.addon_name.toNonNullString()
                }

            // The heading and the subtitle are both left out when neither size nor addon is
            // present.
            if (subaddonsName.toNonNullString() != "") {
                // The addons heading text comes from string resources, so it follows the app's
                // locale.
                val mWebText = stringResource(R.string.addons)

                CommonTextViewSize14(
                    modifier.padding(top = 6.dp),
                    mWebText,
                    12.sp,
                    FontWeight(700)
                )

                // The full subtitle is shown here without TruncateMoreText, faded to half opacity
                // and cut with an ellipsis after two lines.
                Text(
                    text = subaddonsName,
                    modifier = modifier
                        .alpha(0.5f)
                        .padding(top = 6.dp, end = 10.dp),
                    color = mateBlack,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * One charge line with the title on the left and the amount on the right, kept apart by
 * SpaceBetween. The amount string is shown exactly as supplied, with no currency formatting here.
 */
@Composable
fun CartAllCharges(itemStateView: CartCharges, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 20.dp, end = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        CommonTextViewSize14(text = itemStateView.title, color = grey)
        CommonTextViewSize14(
            text = itemStateView.amount,
            fontWeight = FontWeight(500),
            color = mateBlack
        )
    }
}

@Composable
fun CartFreeItems(item: CartItem, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation()
    ) {
        Row(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Counts below 10 are padded to two digits: 3 shows "03", 0 shows "00", and 12 shows
            // "12".
            CommonTextViewSize14(
                text = if (item.quantity < 10) "0" + item.quantity else item.quantity.toString(),
                modifier = modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(transparent_primary)
                    .border(BorderStroke(1.dp, primaryColor), RoundedCornerShape(6.dp))
                    .padding(6.dp),
                fontWeight = FontWeight(500),
                color = primaryColor,
                fontFamily = gilroyNormalFont,
                maxLines = 3
            )

            MarginHorizontal(10)
            // fillMaxWidth with a non-filling weight lets the name use the spare width while
            // leaving room for the addon text at the end of the row.
            CommonTextViewSize16(
                modifier = modifier
                    .fillMaxWidth()
                    .weight(1f, false),
                text = item.menu_name.toNonNullString(),
                fontWeight = FontWeight(700),
                fontFamily = gilroyNormalFont,
                maxLines = 5
            )

            // The addon text is shown raw in the primary colour. It is not combined with the size
            // the way the basket rows do it.
            CommonTextViewSize14(
                modifier = modifier,
                text = item.addon_name.toNonNullString(),
                fontWeight = FontWeight(400),
                color = primaryColor, fontFamily = gilroyNormalFont

            )

        }
    }
}


/**
 * Suggestion card for a menu item. Tapping the whole card or the plus icon calls onItemClick with
 * the same item, and neither adds to the cart here.
 */
@Composable
fun CartSuggestions(item: Menu, modifier: Modifier = Modifier, onItemClick: (Menu) -> Unit) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp)
            .clickable {
                onItemClick(item)
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation()
    ) {
        Column(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {

                Text(
                    text = item.menu_name.toNonNullString(),
                    modifier = modifier.weight(1f, true),
                    fontSize = 16.sp,
                    fontFamily = gilroySemiFont,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // Both prices stay empty unless the item has at least one variant. With no
                // variants, the price text is blank and no struck-through price is drawn.
                var price = ""
                var priceOld = ""

                if (item.variants != null && item.variants!!.size > 0) {
                    // Only the first variant is priced, even when the item has several.
                    val variant = item.variants!!.get(0)
                    // The discount is applied to the first variant's original price: with
                    // orginal_price 200 and productPercentage 10, 200 - 10 * 200 / 100 = 180. The
                    // card then shows 180 next to 200 struck through.
                    if (item.productPercentage > 0) {
                        price = priceWithCurrency(
                            currencyOf(MyApp),
                            (variant.orginal_price -
                                    item.productPercentage * variant.orginal_price / 100).format()
                        )
                        priceOld =
                            priceWithCurrency(currencyOf(MyApp), variant.orginal_price.format())
                    } else {
                        price = priceWithCurrency(
                            currencyOf(MyApp),
                            variant.orginal_price.format()
                        )
                    }
                }

                // priceOld is set only in the discount branch, so the struck-through price and its
                // margin appear only for discounted items.
                if (priceOld.toNonNullString() != "") {
                    CommonTextViewSize14(
                        text = priceOld,
                        color = grey,
                        fontFamily = gilroySemiFont,
                        textDecoration = TextDecoration.LineThrough
                    )
                    MarginHorizontal(4)
                }

                CommonTextViewSize14(
                    modifier = modifier, text = price,
                    fontFamily = gilroySemiFont
                )

                MarginHorizontal(4)

                // The plus icon has its own click handler with no ripple (indication null) that
                // calls the same callback as the card.
                Icon(
                    painter = painterResource(id = R.drawable.ic_plus),
                    contentDescription = "",
                    modifier = modifier
                        .padding(start = 6.dp, end = 10.dp)
                        .size(12.dp)
                        .clickable(interactionSource = null, indication = null) {
                            onItemClick(item)
                        },
                    tint = Color.Unspecified
                )
            }
        }
    }
}
