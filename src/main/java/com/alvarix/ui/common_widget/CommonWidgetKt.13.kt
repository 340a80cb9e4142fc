package com.alvarix.ui.common_widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.fredokaBlackBold24
import com.alvarix.ui.theme.gilroySemiFont

@Composable
fun HeaderViewWithLeftTitleAndBack(
    modifier: Modifier = Modifier,
    @DrawableRes closeButtonImage: Int = R.drawable.ic_close,
    titleText: String = "",
    textAlignment: TextAlign = TextAlign.Start,
    showCloseIcon: Boolean = false,
    onbackButtonClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = MateBlack,
    fontWeight: FontWeight = FontWeight.Medium,
    fontFamily: FontFamily = gilroySemiFont
) {
    // Used so the close button has no ripple indication
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the title all width left over after the close button, so textAlignment
        // only works inside that space.
        Text(
            text = titleText,
            modifier = Modifier
                .weight(1f, fill = true),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlignment
        )
        // When false, the title spans the full row.
        if (showCloseIcon) {
            Box(
                modifier = Modifier
                    .clickable(interactionSource = interactionSource, indication = null) {
                        onbackButtonClicked()
                    }
                    .size(38.dp)
                    .background(OffWhite, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(closeButtonImage), contentDescription = "Close Button",
                    tint = Color.Unspecified
                )
            }
        }
    }
}

@Composable
fun HeaderWithMenu(
    modifier: Modifier = Modifier, title: String, menuList: MutableList<Int> = mutableListOf(),
    onMenuItemClick: (Int) -> Unit = {}
) {
    Box {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, style = fredokaBlackBold24())
            Row {
                // The callback gets the position in menuList, not the drawable id, so callers must
                // map clicks by index.
                menuList.forEachIndexed { index, resource ->
                    Image(
                        painter = painterResource(resource),
                        contentDescription = null,
                        modifier = modifier
                            .background(colorResource(R.color.grey_F8F8F8), CircleShape)
                            .clip(CircleShape)
                            .clickable {
                                onMenuItemClick(index)
                            }
                            .padding(8.dp)
                            .size(14.dp)
                    )
                    // This gap also follows the last icon, leaving 8dp of trailing space.
                    MarginHorizontal(8)
                }
            }
        }
    }
}

@Composable
fun ImageViewCommon(
    modifier: Modifier = Modifier,
    @DrawableRes imageId: Int,
    contentScale: ContentScale = ContentScale.Fit
) {
    Image(
        painter = painterResource(imageId),
        contentDescription = "",
        modifier = modifier.fillMaxWidth(),
        alignment = Alignment.Center,
        contentScale = contentScale
    )
}
