/*
 * Lays out the body of one menu item's card: an image on the left when there is one, then a column
 * with the name and its veg marker, the price line, a shortened description and a cart button.
 * Prices are computed during composition and written into the caller's price and originalPrice
 * refs. The price text is then built from those refs, so the caller sees the same values. A tap on
 * an annotated part of the description sets showDialog to true, and the cart button passes add and
 * remove taps to the two callbacks.
 */
package com.alvarix.ui.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.model.Menu
import com.alvarix.ui.common_widget.AnimatedCartButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.TruncateMoreText
import com.alvarix.ui.common_widget.format
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.grey
import kotlin.jvm.internal.Ref

/**
 * The single modifier parameter is the base for every child, from the image card and columns to
 * the name, icon, description and button row, so anything the caller puts in it applies to each of
 * them.
 */
@Composable
fun ColumnScope.MenuItemsCardContent(
    itemViewState: Menu,
    modifier: Modifier,
    price: Ref.ObjectRef<String?>,
    originalPrice: Ref.ObjectRef<String?>,
    currencySymbol: String,
    showDialog: MutableState<Boolean>,
    isTakingOrders: Boolean,
    onItemClick: (Menu) -> Unit,
    onRemoveItemClick: (Menu) -> Unit,
    selectedQty: MutableState<Int>,
) {
    Row {
        // The image card is drawn only when image_url is neither null nor empty; otherwise the
        // text column starts at the row's left edge.
        if (!itemViewState.image_url.isNullOrEmpty()) {
            Card(
                modifier = modifier.width(130.dp),
                shape = RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                CoilImageMenuRest(
                    url = getItemImagePath(itemViewState.image_url.toNonNullString()),
                    modifier = modifier
                        .fillMaxWidth()
                        .height(130.dp)
                )
            }
        }
        Column(modifier = modifier.padding(start = 8.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)) {
            Row(
                horizontalArrangement = Arrangement.Absolute.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f, fill = false) lets the name take the spare width without forcing it,
                // so the veg icon stays right beside it; a long name is cut with an ellipsis after
                // two lines.
                Text(
                    text = itemViewState.menu_name.toNonNullString(),
                    modifier = modifier.weight(1f, fill = false),
                    color = MateBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = GilroySemiFont,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Only the exact strings "nonveg" and "veg" pick an icon; any other value, null
                // included, gives no icon.
                val icon = when (itemViewState.menu_type) {
                    "nonveg" -> painterResource(R.drawable.ic_non_veg)
                    "veg" -> painterResource(R.drawable.ic_veg)
                    else -> null
                }
                if (icon != null) {
                    Icon(
                        painter = icon,
                        contentDescription = "",
                        modifier = modifier.padding(start = 8.dp),
                        tint = Color.Unspecified
                    )
                }
            }
            MarginVertical(6)
            // Only the first variant's price is read; when variants is null or empty, price and
            // originalPrice keep whatever the caller put in them.
            itemViewState.variants?.let {
                if (it.isNotEmpty()) {
                    val variant = it[0]
                    // A positive productPercentage applies a discount and fills both refs;
                    // otherwise only price is set and originalPrice is left as it was. Example:
                    // orginal_price 200 and productPercentage 10 give 200 - (200 * 10) / 100 =
                    // 180, so price holds format(180) and originalPrice holds format(200).
                    if (itemViewState.productPercentage > 0) {
                        //Product percentage logic
                        val originalPriceActual = variant.orginal_price
                        val percentageValue = itemViewState.productPercentage
                        val price1 = originalPriceActual - (originalPriceActual * percentageValue) / 100
                        price.element = format(price1)
                        originalPrice.element = format(variant.orginal_price)
                    } else
                        price.element = format(variant.orginal_price)
                }
            }
            // The struck-through original price appears only when originalPrice holds a non-empty
            // string, and this function writes it only in the discount branch above.
            if (originalPrice.element.toNonNullString() != "") {
                Row {
                    CommonTextViewSize14(
                        text = currencySymbol + originalPrice.element.toString(),
                        fontWeight = FontWeight(500),
                        color = grey,
                        fontFamily = GilroyMediumBoldFont,
                        textDecoration = TextDecoration.LineThrough
                    )
                    MarginHorizontal(6)
                    CommonTextViewSize14(
                        text = currencySymbol + price.element.toString(),
                        fontWeight = FontWeight(500),
                        fontFamily = GilroyMediumBoldFont
                    )
                }
            } else {
                CommonTextViewSize14(
                    text = currencySymbol + price.element.toString(),
                    fontWeight = FontWeight(500),
                    fontFamily = GilroyMediumBoldFont
                )
            }
            MarginVertical(6)
            Row {
                // With an empty description, the weighted Spacer in the else branch fills the
                // width instead, which keeps the cart button at the right end of the row.
                if (itemViewState.menu_description.toNonNullString() != "") {
                    // The result carries string annotations, which the click handler below checks
                    // to decide whether a tap opens the dialog.
                    val truncatedText = TruncateMoreText(
                        text = itemViewState.menu_description.toNonNullString(),
                        maxLength = 35,
                    )
                    ClickableText(
                        text = truncatedText,
                        modifier = modifier
                            .weight(1f, fill = true)
                            .padding(end = 4.dp),
                        style = TextStyle(color = grey, fontSize = 12.sp, textAlign = TextAlign.Start),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        onClick = { offset ->
                            // Opens the dialog when an annotated part of the text is tapped
                            truncatedText.getStringAnnotations(offset, offset).firstOrNull()?.let {
                                // Any annotation at the tapped offset opens the dialog, whatever
                                // its tag; taps on plain text find nothing and do nothing.
                                setMenuItemsShowDialog(showDialog, true)
                            }
                        }
                    )
                    Spacer(modifier.height(4.dp))
                } else {
                    Spacer(Modifier.weight(1f, fill = true))
                }
                // clip comes before background so the colour takes the rounded shape, which is
                // primary when orders are being taken and grey otherwise.
                Row(
                    modifier = modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isTakingOrders) PrimaryColor else grey),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reading selectedQty.value here ties this composable to that state, so a new
                    // count stored in it leads to recomposition and the button shows the updated
                    // number.
                    AnimatedCartButton(
                        isTakingOrders = isTakingOrders,
                        onAddToCart = {
                                onItemClick(itemViewState)
                        },
                        onRemoveToCart = {
                            onRemoveItemClick(itemViewState)
                        },
                        mCount = selectedQty.value
                    )
                }
            }
        }
    }
}
