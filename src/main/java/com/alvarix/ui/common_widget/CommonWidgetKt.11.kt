package com.alvarix.ui.common_widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.getGilroyMediumBoldFont
import com.alvarix.ui.theme.getGilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.red
import com.alvarix.utils.debounceClickable

// Header with a centred title, an optional back icon at the start and an optional save text at the end.
@Composable
fun HeaderViewWithCenterTitleAndSave(
    modifier: Modifier = androidx.compose.ui.Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    titleText: String = "",
    textAlignment: TextAlign = TextAlign.Center,
    showSaveText: Boolean = true,
    showTralingIcon: Boolean = true,
    onbackButtonClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = getGilroySemiFont(),
) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier.padding(horizontal = 20.dp)
    ) {
        // Despite its name, showTralingIcon controls the back icon at the start, not anything at
        // the end.
        if (showTralingIcon) {
            Icon(
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .align(
                        alignment = Alignment.CenterStart
                    )
                    .debounceClickable(900L) {
                        onbackButtonClicked()
                    }
            )
        }
        // The title fills the width so TextAlign.Center centres it on the whole header. The 30dp
        // inset on each side keeps it clear of the back icon and the Save text, which overlap it
        // in the Box.
        Text(
            text = titleText,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            textAlign = textAlignment,
        )
        // Save is the last Box child, so it is drawn above the title at the end edge.
        if (showSaveText) {
            CommonTextViewSize14(
                text = "Save",
                fontWeight = FontWeight(500),
                color = red,
                fontFamily = getGilroyMediumBoldFont(),
                modifier = modifier
                    .align(
                        alignment = Alignment.CenterEnd
                    )
                    .debounceClickable {
                        onSaveClicked()
                    }
            )
        }
    }
}
