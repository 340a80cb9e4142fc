package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite

@Composable
fun ExpandableText(
	text: String,
	modifier: Modifier = Modifier,
	minimizedMaxLines: Int = 1,
	isExpanded: Boolean = false,
	onTextLayoutResult: IntSize? = null,
	onExpand: (Boolean) -> Unit
) {

	// Keyed on text, so new text drops the old cut.
	val cutText = remember(text) { mutableStateOf<String?>(null) }
	val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
	// Remembered without keys, so later values of onTextLayoutResult are ignored.
	val seeMoreSizeState = remember { mutableStateOf(onTextLayoutResult) }
	val seeMoreOffset = remember { mutableStateOf<Offset?>(null) }

	if (isExpanded) {
		cutText.value = null
	}

	val textLayoutResultVal = textLayoutResult.value
	val seeMoreSizeValue = seeMoreSizeState.value
	// Read so that a new offset recomposes this text
	seeMoreOffset.value

	LaunchedEffect(
		text,
		isExpanded,
		textLayoutResultVal,
		seeMoreSizeValue
	) {
		if (!isExpanded) {
			// Nothing is cut until the first layout and the label size are both known, so a null
			// size keeps the full text.
			textLayoutResultVal ?: return@LaunchedEffect
			seeMoreSizeValue ?: return@LaunchedEffect

			// A cut is only computed when the layout has exactly minimizedMaxLines lines.
			if (minimizedMaxLines == textLayoutResultVal.lineCount) {
				// This holds the index of the last allowed line, not of a character.
				val lastCharIndex = minimizedMaxLines - 1

				if (textLayoutResultVal.isLineEllipsized(lastCharIndex)) {
					// The loop decrements before its first check, so the first box measured is the
					// character at the visible end of the last line.
					val target = (textLayoutResultVal.getLineEnd(lastCharIndex, true) + 1)
					var needOffset = true
					var newLastCharIndex = target
					// Step back from the end of the last line until the "see more" label fits after it
					do {
						newLastCharIndex -= 1
						val charRect = textLayoutResultVal.getBoundingBox(newLastCharIndex)

						val firstVisibleOffset = textLayoutResultVal.size.width
						val seeMoreStartX = seeMoreSizeValue.width
						// The label fits when a character starts at or before this x. Example:
						// layout width 300 and label width 60 give 240, so the cut falls at the
						// first character, counting back, whose left edge is at most 240.
						val gap = firstVisibleOffset - seeMoreStartX

						if (charRect.left <= gap) {
							// Subtracting the label height lines up the label's bottom with the
							// bottom of the last line.
							val offset = Offset(
								charRect.left,
								charRect.bottom -
									seeMoreSizeValue.height
							)

							needOffset = false
							seeMoreOffset.value = offset
							// The cut excludes that character because the label is drawn from its
							// left edge.
							cutText.value = text.substring(0, newLastCharIndex)
						}

					} while (needOffset)
				}
			}
		}
	}
	Box(
		modifier = modifier
	) {
		Text(
			text = cutText.value ?: text,
			color = colorResource(R.color.grey_8f8f8f),
			fontSize = 12.sp,
			fontWeight = FontWeight(500),
			fontFamily = gilroyNormalFont,
			lineHeight = 18.sp,
			overflow = TextOverflow.Ellipsis,
			maxLines = if (isExpanded) Int.MAX_VALUE else minimizedMaxLines,
			onTextLayout = { textLayoutResult.value = it },
		)
	}
}

@Composable
fun HeaderView(
	modifier: Modifier = Modifier,
	backButtonImage: Int = R.drawable.ic_close,
	titleText: String = "",
	fontSize: TextUnit = 24.sp,
	fontFamily: FontFamily? = fredokaNormalFont,
	fontWeight: FontWeight = FontWeight.Normal,
	onbackButtonClicked: () -> Unit
) {
	val backButtonShape = RoundedCornerShape(20.dp)
	Row(
		modifier = modifier.padding(top = 20.dp),
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start
	) {
		Image(
			modifier = modifier
				.clickable(
					interactionSource = MutableInteractionSource(),
					indication = null,
					onClick = onbackButtonClicked
				)
				.background(offWhite, backButtonShape)
				.size(35.dp)
				.paint(
					painterResource(R.drawable.ic_off_white_round_background),
					contentScale = ContentScale.Fit
				)
				.padding(12.dp),
			painter = painterResource(backButtonImage),
			contentDescription = "Close Button",
		)

		Text(
			modifier = modifier
				.padding(start = 16.dp),
			text = titleText,
			color = mateBlack,
			fontSize = fontSize,
			fontWeight = fontWeight,
			fontFamily = fontFamily,
			textAlign = TextAlign.Center,
		)

	}
}

@Composable
@Preview
fun HeaderViewPreview() {
	HeaderViewWithEndBackButton(
		titleText = stringResource(R.string.app_name),
		isHeaderShown = false,
		onBackButtonClicked = {},
		maxLines = 5
	)
}
