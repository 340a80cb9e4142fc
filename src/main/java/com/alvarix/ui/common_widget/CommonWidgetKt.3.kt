package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alvarix.R
import com.alvarix.ui.theme.FredokaNormalFont
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White

@Composable
fun ChatTopBar(
    title: String,
    onBack: () -> Unit,
    menu1OnClick: @Composable () -> Unit = {},
    menu2OnClick: () -> Unit = {},
)  {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrimaryColor, shape = RectangleShape)
            .padding(horizontal = 20.dp, vertical = 22.dp), verticalAlignment = Alignment.CenterVertically
    ) {


        IconButton(
            onClick = onBack,
            modifier = Modifier.size(30.dp).clip(RoundedCornerShape(50.dp))
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_left_arrow),
                contentDescription = null,
                tint = White
            )
        }

        // The two equal-weight spacers split the leftover width evenly. The title is centred
        // between the back button and the right-hand items, not across the whole bar.
        Spacer(modifier = Modifier.weight(1f))

        CommonTextViewSize16(
            text = title,
            color = White,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1f))

        // Despite its name, menu1OnClick is composable content, not a click handler. Whatever it
        // emits sits in this Row, after the title and before the overflow button.
        menu1OnClick()

        // The start padding comes before clip and background, so the 12dp gap stays transparent.
        // The white circle is 24dp, and the icon is inset a further 2dp.
        IconButton(
            onClick = menu2OnClick,
            modifier = Modifier
                .padding(start = 12.dp)
                .clip(RoundedCornerShape(50.dp))
                .background(Color.White, shape = RectangleShape)
                .size(24.dp)
                .clickable { }
                .padding(2.dp)
        ) {
            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
        }

    }
}

@Composable
fun CloseImageIcon(onClick: () -> Unit) {
    Image(
        painter = painterResource(id = R.drawable.ic_close),
        contentDescription = "",
        modifier = Modifier.size(12.dp).clickable(onClick = onClick),
    )
}

@Composable
fun CommonBackButton(
    modifier: Modifier = Modifier,
    onBackButtonClicked: () -> Unit,
) {
    // clickable comes before size, so the touch area is the full 24dp box, including the 4dp
    // padding.
    Image(
        painter = painterResource(id = R.drawable.ic_left_arrow),
        contentDescription = "Close Button",
        modifier = modifier
            .clickable {
                onBackButtonClicked()
            }
            .size(24.dp, 24.dp)
            .padding(4.dp)
    )
}

@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String = "",
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = FredokaNormalFont
) {
    Button(onClick = { onClick() },
        modifier = modifier
            .background(
                PrimaryColor,
                shape = RoundedCornerShape(40)
            ),
        content = {
            CommonTextViewSize14(
                text = text,
                color = White,
                textStyle = fontFamily,
                fontWeight = fontWeight
            )
        })
}
