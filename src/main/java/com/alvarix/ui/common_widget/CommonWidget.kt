/*
 * Shared Jetpack Compose widgets: text fields, a rounded button with a loading state, several
 * header rows, collapsible text, a five-star rating row and a two-colour annotated string. The
 * text fields are controlled. Each one displays the value it is given and reports edits only
 * through its callback, so the caller must hold the text and pass it back. Most widgets keep no
 * state of their own. ExpandableText remembers its layout and trimmed text, and it can trim only
 * after the caller supplies the size of its "see more" label. CommonButtonRounded draws its label
 * through CommonTexts.
 */
package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import androidx.compose.material3.OutlinedTextField
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.gilroyNormalFont
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.Orange
import com.alvarix.ui.theme.DarkOrange
import com.alvarix.ui.theme.LightOrange
import com.alvarix.ui.theme.buttonDisableColor
import com.alvarix.ui.theme.space
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import com.alvarix.ui.theme.fredokaNormalFont
import androidx.compose.material.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.alvarix.ui.theme.gilroyMediumFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.debounceClickable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.alvarix.ui.theme.Green
import com.alvarix.ui.theme.Grey

/**
 * Filled Material3 field for free text entry. The default colors give the container the same
 * off-white when focused, unfocused and disabled, so a disabled field looks like an enabled one
 * unless the caller passes other colors. Entered text uses fontFamily, while the placeholder uses
 * hintFontFamily. maxLines defaults to no limit, and singleLine overrides it when true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonTextField(
    modifier: Modifier = Modifier,
    hint: String,
    value: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    enable: Boolean = true,
    showTralingIcon: Boolean = false,
    hintTextColor: Color = mateBlack,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily = GilroyMediumBoldFont,
    hintFontFamily: FontFamily = GilroyNormalFont,
    fontWeight: FontWeight = FontWeight(400),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    maxLines: Int = Int.MAX_VALUE,
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = primaryColor,
        focusedContainerColor = offWhite,
        unfocusedContainerColor = offWhite,
        disabledContainerColor = offWhite,
        cursorColor = primaryColor
    ),
    onValueChange: (String) -> Unit
) {
    // The entered text uses the same color as the hint.
    val textStyle =
        TextStyle(
            color = hintTextColor, fontWeight = fontWeight, fontFamily = fontFamily
        )

    // This field shows exactly value, so typed characters appear only after the caller
    // stores them and recomposes. fontSize reaches only the placeholder; entered text takes its
    // size from textStyle, which sets none.
    TextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = modifier,
        enabled = enable,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = hintFontFamily
            )
        },
        trailingIcon = {
            if (showTralingIcon) {
                // Clearing only reports an empty string through onValueChange. The field keeps no
                // text of its own, so the box empties only once the caller passes "" back as
                // value.
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(12.dp)
                        .clickable { onValueChange("") }
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        shape = shape,
        colors = backgroundColors
    )
}

/**
 * Outlined variant of CommonTextField. Here fontSize and fontFamily reach both the entered text
 * and the placeholder, and the placeholder is the same style at half opacity. When showTralingIcon
 * is false, the trailing slot gets null instead of an empty lambda. The default colors set only
 * the indicator colors and leave the container at the library default.
 */
@Composable
fun CommonTextField1(
    modifier: Modifier = Modifier,
    placeholder: String,
    value: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    showTralingIcon: Boolean = false,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight(400),
    fontFamily: FontFamily = gilroyNormalFont,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(20),
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = OffWhite,
    ),
    onValueChange: (String) -> Unit
) {
    // The field is controlled: it always shows value, and edits only reach the caller
    // through onValueChange. The caller must store the new text, or the typing is lost.
    OutlinedTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
        },
        textStyle = TextStyle(
            color = hintTextColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
        ),
        modifier = modifier,
        trailingIcon = if (showTralingIcon) {
            {
                // Clearing sends an empty string through the same callback as typing, so it only
                // takes effect once the caller updates value.
                CloseImageIcon {
                    onValueChange(
                        ""
                    )
                }
            }
        } else null,
        placeholder = {
            Text(
                text = placeholder,
                modifier = Modifier
                    .alpha(.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = shape,
        colors = backgroundColors
    )
}

/**
 * Full-width row that acts as a button. isEnable controls both the click handling and the look:
 * when false, the border and background switch to buttonDisableColor and any gradient is dropped.
 * loading swaps the label for a spinner, but it does not block clicks, because clickable depends
 * only on isEnable.
 */
@Composable
fun CommonButtonRounded(

    modifier: Modifier = Modifier,
    buttonText: String,
    buttonBackgroundColor: Color,
    shapeRadius: Int = 40,
    borderColor: Color = White,
    isEnable: Boolean = true,
    textColor: Color = White,
    borderWidth: Dp = 1.dp,
    loading: Boolean = false,
    loadingColor: Color = Orange,
    usePrimaryGradient: Boolean = false,
    verticalPadding: Int = 16,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Bold,
    onButtonClick: () -> Unit
) {
    // The Int overload of RoundedCornerShape takes a percentage of the shorter side, so 40 rounds
    // each corner to 40% of it, and 50 would give a pill. The border and the background share this
    // one shape, so their outlines match.
    val shape = RoundedCornerShape(shapeRadius)
    // The border is applied before the background in the chain, and both use the same shape. The
    // clickable comes last, so the whole filled area responds to taps.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .border(
                width = borderWidth,
                shape = shape,
                color = if (isEnable) borderColor else buttonDisableColor
            )
            .fillMaxWidth()
            .background(
                shape = shape,
                brush = if (usePrimaryGradient && isEnable) {
                    // The gradient is used only when both usePrimaryGradient and isEnable are
                    // true, and in that case buttonBackgroundColor is ignored.
                    Brush.horizontalGradient(listOf(DarkOrange, LightOrange))
                } else {
                    // Example: with isEnable = false, the fill is buttonDisableColor even if
                    // usePrimaryGradient or a custom background color was passed.
                    SolidColor(if (isEnable) buttonBackgroundColor else buttonDisableColor)
                }
            )
            .clickable(enabled = isEnable) { onButtonClick() }
    )
    {
        // This block and the one below are keyed on opposite values of loading, so exactly one is
        // the target at a time. While the animation runs, both can be on screen side by side in
        // the Row.
        AnimatedVisibility(visible = !loading) {

            // The Box only centres the label; its padding sets the button height while not
            // loading.
            Box(contentAlignment = Alignment.Center) {

                // The button height comes from this vertical padding plus the text height, so
                // verticalPadding = 16 adds 32 dp around the text.
                CommonTexts(
                    modifier = Modifier
                        .padding(vertical = verticalPadding.dp),
                    text = buttonText,
                    textColor = textColor,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                )
            }
        }

        // While loading, the height comes from the 32 dp spinner plus space.normal above and
        // below, so the button can change height between the two states.
        AnimatedVisibility(visible = loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(vertical = space.normal.dp)
                    .size(32.dp), color = loadingColor, strokeWidth = 2.dp
            )
        }
    }
}

/** Read-only field that shows label, e.g. the phone number or email being verified. */
@Composable
fun CommonTextFieldVerify(
    modifier: Modifier = Modifier,
    label: String,
    onValueChange: (String) -> Unit
) {
    // readOnly stops keyboard edits, so label is shown as given and this field never changes its
    // own text.
    TextField(value = label, onValueChange = onValueChange, modifier = modifier, readOnly = true, singleLine = true)
}

/**
 * Thin wrapper over Material3 Text. Passing a null fontWeight leaves the weight from the
 * surrounding text style.
 */
@Composable
fun CommonTexts(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight?
) {
    Text(text = text, modifier = modifier, color = textColor, fontSize = fontSize, fontWeight = fontWeight)
}

/**
 * Collapsible grey text. When collapsed and the text overflows its last allowed line, it shortens
 * the text so a label as wide as onTextLayoutResult fits at the end of that line. It also records
 * where that label would start in seeMoreOffset. When isExpanded is true, the full text shows with
 * no line limit. Nothing shown here calls onExpand, so the caller owns the expanded flag.
 */
@Composable
fun ExpandableText(
	text: String,
	modifier: Modifier = Modifier,
	minimizedMaxLines: Int = 1,
	isExpanded: Boolean = false,
	onTextLayoutResult: IntSize? = null,
	onExpand: (Boolean) -> Unit
) {

	// Keyed on text, so new text starts untrimmed and is measured in full before any cut.
	val cutText = remember(text) { mutableStateOf<String?>(null) }
	// Updated from onTextLayout after each layout. Because the effect below uses it as a key,
	// every new layout reruns the trimming.
	val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
	// Keyed on onTextLayoutResult, so a later label size replaces the earlier one.
	val seeMoreSizeState = remember(onTextLayoutResult) { mutableStateOf(onTextLayoutResult) }
	// Top-left point for the label: the x of the first character that is cut, and the y of that
	// character's bottom minus the label height.
	val seeMoreOffset = remember { mutableStateOf<Offset?>(null) }

	// This writes state during composition so the full text returns the moment the text is
	// expanded; any earlier cut is discarded.
	if (isExpanded) {
		cutText.value = null
	}

	val textLayoutResultVal = textLayoutResult.value
	val seeMoreSizeValue = seeMoreSizeState.value
	// Read so that a new offset recomposes this text
	seeMoreOffset.value

	// It reruns when the text, the expanded flag, the latest layout or the label size changes.
	// Each cut changes the text, which forces a new layout and so another pass.
	LaunchedEffect(
		text,
		isExpanded,
		textLayoutResultVal,
		seeMoreSizeValue
	) {
		if (!isExpanded) {
			// Nothing is cut until both the first layout and the label size exist. With a null
			// label size, the text only gets the plain ellipsis.
			textLayoutResultVal ?: return@LaunchedEffect
			seeMoreSizeValue ?: return@LaunchedEffect

			// With maxLines set to minimizedMaxLines, overflowing text is laid out to exactly that
			// many lines. Text that fits on fewer lines is left as it is.
			if (minimizedMaxLines == textLayoutResultVal.lineCount) {
				val lastCharIndex = minimizedMaxLines - 1

				// The line is ellipsized only if text was hidden. On the pass after a cut, the
				// shorter text may fit, so the trimming stops there.
				if (textLayoutResultVal.isLineEllipsized(lastCharIndex)) {
					// With visibleEnd = true, getLineEnd returns the end offset of the text shown
					// before the ellipsis. The +1 makes the first decrement land on that end
					// offset.
					val target = (textLayoutResultVal.getLineEnd(lastCharIndex, true) + 1)
					var needOffset = true
					var newLastCharIndex = target
					// Step back from the end of the last line until the "see more" label fits after it
					do {
						newLastCharIndex -= 1
						val charRect = textLayoutResultVal.getBoundingBox(newLastCharIndex)

						// The width of the whole text layout in pixels, which is the right edge
						// the label must fit inside.
						val firstVisibleOffset = textLayoutResultVal.size.width
						val seeMoreStartX = seeMoreSizeValue.width
						// gap is the largest x where the label can start and still fit. For
						// example, a layout 300 px wide and a label 60 px wide give a gap of 240.
						val gap = firstVisibleOffset - seeMoreStartX

						// Continuing the example, characters are checked from the end of the line
						// leftwards. The first one whose left edge is at or before 240 px becomes
						// the cut point.
						if (charRect.left <= gap) {
							val offset = Offset(
								charRect.left,
								charRect.bottom -
									seeMoreSizeValue.height
							)

							needOffset = false
							seeMoreOffset.value = offset
							// substring excludes the character at newLastCharIndex, so the label
							// takes the place where that character began.
							cutText.value = text.substring(0, newLastCharIndex)
						}

					} while (needOffset)
				}
			}
		}
	}
	// The caller's modifier sizes this Box, which limits the width the text is laid out in and so
	// where lines break.
	Box(
		modifier = modifier
	) {
		// The Material (not Material3) Text is used here. Its onTextLayout feeds textLayoutResult,
		// which closes the loop with the effect above.
		androidx.compose.material.Text(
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

/**
 * Row with a small round image button at the start, usually a close or back icon, followed by the
 * title. The whole row is pushed down by 20 dp of top padding.
 */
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
		// indication = null removes the ripple. The 35 dp box is filled with offWhite and a round
		// background drawable, and then padding(12.dp) leaves 35 − 2 × 12 = 11 dp for the icon
		// itself.
		Image(
			modifier = Modifier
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

		// The title starts 16 dp after the button. TextAlign.Center only centres it within its own
		// width, which wraps the text, so it sits next to the button rather than in the middle of
		// the row.
		androidx.compose.material.Text(
			modifier = Modifier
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

/**
 * Design-time preview only. It shows the app name as the title with a click handler that does
 * nothing.
 */
@Composable
@Preview
fun HeaderViewPreview() {
	HeaderViewWithEndBackButton(
		titleText = stringResource(R.string.app_name),
		onbackButtonClicked = {}
	)
}

/**
 * Header with a title row, an optional back arrow at the start and an optional round close button
 * at the end. Both buttons call onBackClick.
 */
@Composable
fun HeaderViewWithCenterTitleAndBack(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    closeButtonImage: Int = R.drawable.ic_close,
    title: String = "",
    textAlign: TextAlign = TextAlign.Center,
    showCloseIcon: Boolean = false,
    showTralingIcon: Boolean = true,
    onBackClick: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight.W500,
    fontFamily:FontFamily = gilroySemiFont
) {
    // Remembered so the close button keeps one interaction source across recompositions; it is
    // used only with indication = null.
    val interactionSource = remember { MutableInteractionSource() }

    // A Box stacks its children, so each one places itself through align. The 20 dp top and bottom
    // padding sets the space around the header.
    Box(modifier = modifier.padding(top = 20.dp, bottom = 20.dp)) {
        if (showTralingIcon){
            // The back arrow uses the default Icon tint and passes 900L to debounceClickable,
            // while the other header passes no value.
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .debounceClickable(900L) { onBackClick() },
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button"
            )
        }

        // The title fills the width with 30 dp kept clear on each side, so a centred title stays
        // clear of the start icon.
        androidx.compose.material.Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            text = title,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily=fontFamily,
            textAlign = textAlign
        )
        // Declared after the title so that, inside the Box, it draws on top and gets touches first
        // where it overlaps the full-width text. Tapping it calls onBackClick, the same
        // callback as the back arrow.
        if (showCloseIcon) {
            // Round close button without a ripple indication
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { onBackClick() }
                    .size(38.dp)
                    .background(offWhite, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Color.Unspecified keeps the drawable's own colours instead of applying the
                // default Icon tint.
                Icon(
                    painter = painterResource(id = closeButtonImage),
                    contentDescription = "Close Button",
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Header with an optional back icon at the start, a title, and optional filter and close icons at
 * the end. The filter and close icons use the same alignment and padding, so if both are shown
 * they sit on the same spot, with close drawn above because it is declared later. Back and close
 * both call onbackButtonClicked.
 */
@Composable
fun HeaderViewWithCenterTitleBackAndSearch(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    closeButtonImage: Int = R.drawable.ic_close,
    titleText: String = "",
    textAlignment: TextAlignment = TextAlignment.Center,
    showCloseIcon: Boolean = false,
    showBackIcon: Boolean = true,
    showFilterIcon: Boolean = false,
    filterIcon: Int = R.drawable.ic_close,
    onFilterClicked: () -> Unit = {},
    onbackButtonClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight.W500,

) {

    // Remembered per header instance and starts false. None of the code shown reads it.
    var isSearchBarVisible by remember {
        mutableStateOf(false)
    }

    Box(modifier = modifier.padding(top = 20.dp, bottom = 20.dp)) {
        if (showBackIcon) {
            Icon(modifier = Modifier
                .padding(start = 20.dp)
                .debounceClickable { onbackButtonClicked() }
                .align(Alignment.CenterStart),
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button")
        }

        // The 40 dp horizontal padding keeps the title clear of the 20 dp-inset icons. The font is
        // fixed to gilroyMediumFont, and the alignment comes from the TextAlignment enum.
        androidx.compose.material.Text(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .align(Alignment.Center)
                .fillMaxWidth(),
            text = titleText,
            color = color,
            fontSize = fontSize,
            fontFamily = gilroyMediumFont,
            fontWeight = fontWeight,
            textAlign = textAlignment.alignment
        )
        // Filter taps go through debounceClickable and call onFilterClicked, which defaults to
        // doing nothing.
        if (showFilterIcon) {
            Icon(modifier = Modifier
                .padding(end = 20.dp)
                .debounceClickable {
                    onFilterClicked()
                }
                .align(Alignment.CenterEnd),
                painter = painterResource(id = filterIcon),
                contentDescription = "Filter Icon")
        }
        if (showCloseIcon) {
            Icon(modifier = Modifier
                .padding(end = 20.dp)
                .debounceClickable { onbackButtonClicked() }
                .align(Alignment.CenterEnd),
                painter = painterResource(id = closeButtonImage),
                contentDescription = "Close Button")
        }
    }
}

/**
 * Always draws five stars. A partial rating rounds up to a whole filled star.
 */
@Composable
fun RatingBarComposable(
    modifier: Modifier = Modifier,
    rating: Float
) {

    // Both painters are tinted PrimaryColor below, so the drawable shapes, not their colours, tell
    // empty and filled stars apart.
    val emptyStar = painterResource(id = R.drawable.ic_star)
    val filledStar = painterResource(id = R.drawable.ic_star_filled)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Star i is filled when i < rating. For example, a rating of 3.2 fills stars 0 to 3, so
        // four stars. A rating of 0 fills none, and 5 or more fills all five.
        for (i in 0 until 5) {
            // Each star takes 20 dp, and the 4 dp padding inside that leaves a 12 dp icon.
            androidx.compose.material3.Icon(
                painter = if (i < rating) filledStar else emptyStar,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(4.dp),
                tint = PrimaryColor
            )
        }
    }
}

/**
 * Filled field that defaults to read-only and single-line, for use as a tappable selector: taps
 * call onClick, and onTextChange fires only when readOnly is false. The caller's modifier is
 * applied to the outer Box, the TextField and the placeholder alike, so padding or sizing in it
 * takes effect at each level.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextFieldComponent(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = true,
    readOnly: Boolean = true,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = GilroyNormalFont,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    trailingIcon: Int? = null,
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = colorResource(id = R.color.grey_BBBBBB),
    ),
    onClick: () -> Unit = {},
    onTextChange: (String) -> Unit
) {
    // The whole field area forwards clicks to onClick
    Box(
        modifier = modifier
            .clickable {
                // The outer Box and the inner TextField both call onClick, so a tap reaches it
                // from whichever layer handles that tap.
                onClick()
            }
            .fillMaxWidth()
    ) {
        // The text and the placeholder share one style; the placeholder differs only by being
        // drawn at half opacity.
        TextField(
            modifier = modifier
                .fillMaxWidth()
                .clickable { onClick() },
            value = textToDisplay,
            onValueChange = { onTextChange(it) },
            readOnly = readOnly,
            textStyle = TextStyle(
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            ),
            placeholder = {
                Text(
                    text = hint,
                    modifier = modifier.alpha(0.5f),
                    color = hintTextColor,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    fontFamily = fontFamily
                )
            },
            trailingIcon =
            {
                if (trailingIcon != null) {
                    // The trailing icon is drawn at a fixed 12 dp, whatever the size of the
                    // drawable.
                    Image(
                        painter = painterResource(id = trailingIcon),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp)
                    )
                }
            },
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            shape = shape,
            colors = backgroundColors,
        )
    }
}

/**
 * Builds a string from text1 in grey with a line through it, followed directly by text2 in green.
 * No separator is added, so for example "10" and "8" read as "108" unless the caller includes a
 * space.
 */
@Composable
fun TruncateGreenText(text1: String, text2: String): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = Grey, textDecoration = TextDecoration.LineThrough)) {
            append(text1)
        }
        withStyle(SpanStyle(color = Green)) {
            append(text2)
        }
    }
}

/** Title alignment choices for HeaderViewWithCenterTitleBackAndSearch. */
enum class TextAlignment(val alignment: TextAlign) {
    /**
     * Center is the only choice, so the title in HeaderViewWithCenterTitleBackAndSearch is always
     * centred.
     */
    Center(TextAlign.Center)
}
