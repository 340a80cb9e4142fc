/*
 * Renders one dine-in basket entry as a card with the product name, a price line, an optional
 * special instruction, an add-ons line and a quantity button. The price comes from the
 * caller-owned cartSubtotal state rather than from the item, and reads "Free" only when that value
 * is exactly 0f. The add-ons text is read from subaddonsName, a plain reference holder, and a tap
 * on it forwards the tap offset to dineInCartItemsMoreClick together with showDialog. Quantity is
 * not changed here: the button built by dineInCartItemsWrapper hands the item to onAddItemClick or
 * onRemoveItemClick and displays selectedQty.
 */
package com.alvarix.ui.dinein_basket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.base.MyApp
import com.alvarix.base.PriceText
import com.alvarix.model.OrderItem
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.TruncateMoreText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.utils.format
import kotlin.jvm.internal.Ref

/**
 * Declared on ColumnScope so it must be called inside a Column; the modifier parameter is applied
 * only to the outer padded Column, while the nested rows start from fresh Modifiers.
 */
@Composable
fun ColumnScope.DineInCartItemsCardContent(
    item: OrderItem,
    modifier: Modifier,
    cartSubtotal: MutableFloatState,
    subaddonsName: Ref.ObjectRef<String?>,
    showDialog: MutableState<Boolean>,
    selectedQty: MutableIntState,
    onAddItemClick: (OrderItem) -> Unit,
    onRemoveItemClick: (OrderItem) -> Unit
) {
    Column(modifier = modifier.padding(horizontal = 10.dp, vertical = 12.dp), content = {
        Row(content = {
            MarginHorizontal(margin = 8)
            Column(content = {
                Row(verticalAlignment = Alignment.CenterVertically, content = {
                    CommonTextViewSize16(
                        modifier = Modifier.weight(1f, false),
                        text = toNonNullString(item.product_name), color = Black,
                        fontFamily = GilroySemiFont,
                        maxLines = 5
                    )
                })
                MarginVertical(margin = 4)
                val priceText = if (cartSubtotal.floatValue == 0f) "Free"
                else PriceText.withPrefix(
                    PriceText.currencyPrefix(MyApp.Companion),
                    cartSubtotal.floatValue.format()
                )

                CommonTextViewSize14(
                    text = priceText,
                    color = Black,
                    fontFamily = GilroyMediumBoldFont
                )
                MarginVertical(margin = 4)
                if (!item.special_instruction.isNullOrEmpty()) {
                    // Shown only when the instruction is neither null nor empty, and the spacer
                    // below sits inside the same branch, so no extra gap appears when there is no
                    // instruction.
                    CommonTextViewSize14(
                        text = "Instruction: " + toNonNullString(item.special_instruction),
                        color = Black,
                        fontFamily = GilroyMediumBoldFont
                    )
                    MarginVertical(margin = 4)
                }
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Because subaddonsName is a Ref.ObjectRef and not Compose state, changing its
                    // element does not by itself recompose this card; the value is read again only
                    // when something else triggers recomposition. A null element goes through
                    // toNonNullString before the comparison with the empty string.
                    if (toNonNullString(subaddonsName.element) != "") {
                        // The truncated text is built once per composition and shared by the
                        // displayed text and the click handler, so the offset the handler gets
                        // refers to exactly the text on screen.
                        val truncatedText =
                            TruncateMoreText(toNonNullString(subaddonsName.element), 35)
                        // A weight with fill set to true gives the add-ons text all the width left
                        // beside the quantity button, wrapping to at most three lines.
                        ClickableText(
                            text = truncatedText,
                            modifier = Modifier
                                .weight(1f, true)
                                .padding(start = 0.dp, top = 0.dp, bottom = 0.dp, end = 4.dp),
                            style = TextStyle(
                                color = Grey,
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = GilroyNormalFont,
                                textAlign = TextAlign.Start
                            ),
                            onClick = { offset ->
                                dineInCartItemsMoreClick(
                                    truncatedText = truncatedText,
                                    showDialog = showDialog,
                                    offset = offset
                                )
                            }, maxLines = 3
                        )
                    } else {
                        // Keeps the quantity button at the end when there are no add-ons
                        Spacer(modifier = Modifier.weight(1f, true))
                    }

                    // The clip to an 8 percent rounded shape comes before the rectangular
                    // background, so the background is clipped and the button gets rounded
                    // corners; reversing the order would paint square corners.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8))
                            .background(PrimaryColor, shape = RectangleShape),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The factory returns a composable lambda, so the trailing () invokes it
                        // immediately inside this Row's scope.
                        dineInCartItemsWrapper(
                            item = item,
                            selectedQty = selectedQty,
                            onAddItemClick = onAddItemClick,
                            onRemoveItemClick = onRemoveItemClick
                        )()
                    }
                }
            })
        })
    })
}
