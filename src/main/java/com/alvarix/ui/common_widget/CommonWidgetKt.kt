/*
 * Reusable Jetpack Compose pieces and fixed data used across the app's screens: a cart quantity
 * stepper, themed buttons, headers, text presets, text fields, a six-cell code entry, a rating
 * bar, dialogs, loading and empty views, and a few helpers for card brands, map markers, number
 * formatting and e-mail checks. Most composables hold no state of their own and hand every tap or
 * edit to a caller-supplied lambda. BottomViewWithProgress, OTPTextField and RatingBarComponent
 * keep their own remembered state. The text presets CommonTextViewSize14 and CommonTextViewSize16
 * sit under several buttons, headers and dialogs here, so changing their defaults changes those
 * widgets too. Each list property is a getter that builds a fresh list on every read.
 */
package com.alvarix.ui.common_widget

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.model.Digit
import com.alvarix.model.compareTo
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White
import com.alvarix.utils.debounceClickable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import com.alvarix.ui.theme.FredokaNormalFont
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.ui.draw.alpha
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.outline_grey
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.tranparent
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldColors
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalConfiguration
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.white
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.window.Dialog
import com.alvarix.ui.theme.red
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.fredokaBlackBold24
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alvarix.utils.ProgressAnimateValue
import androidx.compose.foundation.border
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import com.alvarix.compose_collapsing_app_bar.toDp
import com.smarttoolfactory.ratingbar.RatingBar
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Patterns
import android.app.Activity
import android.content.Context
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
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
import com.alvarix.utils.FILTER_DELIVERY_LOW_HIGH
import com.alvarix.utils.FILTER_DISTANCE_LOW_HIGH
import com.alvarix.utils.FILTER_MIN_ORDER_LOW_HIGH
import com.alvarix.utils.FILTER_POPULAR
import com.alvarix.utils.FILTER_RATING_HIGH_LOW
import com.alvarix.utils.currencySymbol
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.Locale

/**
 * A pill-shaped quantity stepper. At a count of zero only the plus icon shows. At one, a delete
 * icon takes the minus's place. Above one, a minus icon shows. Both callbacks receive the count as
 * it is now, not the new value, so the caller must add or subtract itself. When isTakingOrders is
 * false the pill turns grey and neither icon reacts to taps.
 */
@Composable
fun AnimatedCartButton(
    isTakingOrders: Boolean,
    onAddToCart: (mCount: Int) -> Unit,
    onRemoveToCart: (mCount: Int) -> Unit,
    mCount: Int = 0,
    modifier: Modifier = Modifier,
) {
    // The horizontal padding grows from 8.dp to 12.dp once the count and remove icon are shown,
    // keeping the wider content from touching the rounded ends.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(40.dp))
            .background(color = if (isTakingOrders) PrimaryColor else Grey)
            .padding(horizontal = if (mCount > 0) 12.dp else 8.dp, vertical = 8.dp)
            // Swallows taps on the button background without a ripple
            .clickable(interactionSource = MutableInteractionSource(), indication = null) {},
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The remove icon, its spacer and the digits exist only for a positive count, so at zero
        // the pill shrinks to the plus icon alone.
        if (mCount > 0) {
            // With mCount 1 the delete drawable at 15.dp is shown, so the next tap removes the
            // item outright. With mCount 2 or more the minus drawable at 14.dp is shown.
            Icon(
                painter = painterResource(
                    if (mCount > 1) R.drawable.ic_minus
                    else R.drawable.ic_delete_fill_white
                ),
                contentDescription = null,
                tint = White,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(if (mCount > 1) 14.dp else 15.dp)
                    .padding(1.dp)
                    .clickable(enabled = isTakingOrders) {
                        // Only the current count is passed, for example 3 when three items are in
                        // the cart. Deciding between decrementing and deleting is left to the
                        // caller.
                        onRemoveToCart(mCount)
                    }
            )
            // The gap after the remove icon is 10.dp beside the delete icon and 8.dp beside the
            // minus, which offsets the two icons' different widths.
            Spacer(modifier = Modifier.width(if (mCount > 1) 8.dp else 10.dp))

            // The count is split into characters so each position is animated on its own. mCount
            // 12 gives "12" and two Digit entries built with indices 0 and 1, each carrying the
            // full count.
            val count = mCount.toString()
            // Each Digit pairs one character with the whole count and its position. The model's
            // compareTo, used in the transition below, decides which way a digit rolls.
            val digits = count.mapIndexed { index, digit -> Digit(digit, mCount, index) }
            // One AnimatedContent per character position. When the number of digits changes, for
            // example from 9 to 10, a new position is added to the row rather than animated.
            digits.forEach { digit ->
                AnimatedContent(targetState = digit,
                    transitionSpec = {
                        if (targetState > initialState) {
                            // For a larger target, the new digit enters from below (offset of its
                            // full height) while the old one leaves upward, so the number appears
                            // to roll up.
                            slideInVertically { height -> height } + fadeIn() togetherWith
                                    slideOutVertically { height -> -height } + fadeOut()
                        } else {
                            // Any target that does not compare greater, including a smaller one,
                            // reverses the motion: the new digit drops in from above and the old
                            // one exits downward. SizeTransform with clip off lets the sliding
                            // digits draw outside their slot during the animation.
                            slideInVertically { height -> -height } + fadeIn() togetherWith
                                    slideOutVertically { height -> height } + fadeOut()
                        }.using(
                            SizeTransform(clip = false)
                        )
                    },
                    label = ""
                ) { targetCount ->
                    androidx.compose.material.Text(
                        text = targetCount.digitChar.toString(),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = White,
                        fontFamily = GilroySemiFont,
                        style = TextStyle(
                            fontSize = 17.sp,
                            lineHeight = 17.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
            }
            // A fixed 8.dp gap separates the last digit from the plus icon. It is skipped at zero
            // count, so the plus icon then sits alone.
            Spacer(modifier = Modifier.width(8.dp))
        }
        // The plus icon is always present, so an item can be added from a count of zero. Its 2.dp
        // padding shrinks the drawn glyph inside the 17.dp box while keeping that box as the tap
        // area.
        Icon(
            painter = painterResource(id = R.drawable.ic_plus),
            contentDescription = null,
            tint = White,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(17.dp)
                .padding(2.dp)
                .clickable(enabled = isTakingOrders) {
                    // As with removal, the pre-tap count goes out, and incrementing is left to the
                    // caller.
                    onAddToCart(mCount)
                }
        )
    }
}

/**
 * A pill button whose label is drawn by CommonTextViewSize14. When enable is false, the background
 * switches to the grey_BBBBBB colour resource and the text to white, whatever buttonColors and
 * textColor were passed. When isLoading is true, a spinner replaces the label and the click lambda
 * is not called.
 */
@Composable
fun AppThemeButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(40.dp),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 24.dp,
        vertical = 15.dp
    ),
    buttonColors: Color = PrimaryColor,
    textColor: Color = White,
    fontSize: TextUnit = 14.sp,
    isLoading: Boolean = false,
    fontWeight: FontWeight = FontWeight.Medium,
    fontFamily: FontFamily = GilroyMediumBoldFont,
    enable: Boolean = true,
) {

    // The disabled colour comes from a resource, so this composable must run where a Compose
    // resource context is available. That is always the case inside a composition.
    val backgroundColor = if (enable) buttonColors else colorResource(R.color.grey_BBBBBB)
    val contentColor = if (enable) textColor else White

    // The clip comes before the background and click handler, so the ripple-free tap area and the
    // fill both follow the given shape. The caller's contentPadding is applied last, inside the
    // clickable area.
    Box(
        modifier = modifier
            .clip(shape)
            .background(
                backgroundColor,
                shape
            )
            .debounceClickable(
                onClick = { if (!isLoading) onClick() }
            )
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // While loading, the button keeps its content padding. The spinner adds its own 24.dp
        // horizontal padding at a 20.dp size, so the button stays about as wide as a short label.
        if (isLoading) {
            // The spinner's track uses the Material 2 theme primary colour under a white
            // indicator. It therefore depends on the surrounding MaterialTheme rather than on
            // buttonColors.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .size(20.dp)
                    .align(Alignment.Center),
                color = Color.White,
                strokeWidth = 4.dp,
                backgroundColor = MaterialTheme.colors.primary
            )
        } else {
            // fontSize, fontWeight and fontFamily are passed straight through. The preset's 21.sp
            // line height and centred alignment still apply to the label.
            CommonTextViewSize14(
                text = text,
                fontSize = fontSize,
                color = contentColor,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        }
    }
}

// A bottom bar with an animated progress indicator for a paged flow.
@Composable
fun BottomViewWithProgress(
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    currentPage: Int = 1,
    totalPage: Int = 7,
    nextButtonText: String = "Next",
    onNextClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    anotherContent: @Composable () -> Unit = {},
) {
    // The starting value is the share of pages already finished before this one. With currentPage
    // 3 and totalPage 7 it is 2/7, about 0.286. Page 1 starts at 0.
    var mProgress = 0f
    if (currentPage != 1) {
        mProgress = (currentPage - 1).toFloat() / (totalPage)
    }
    // rememberSaveable keeps the progress across configuration changes. After a rotation the bar
    // restarts from the last saved value rather than from the previous page's share.
    var progress by rememberSaveable { mutableFloatStateOf(mProgress) }
    // The target is this page's share, so page 3 of 7 gives 3/7, about 0.429. It is remembered
    // without keys, so it is fixed at the value from the first composition even if currentPage
    // later changes.
    val toProgress by remember { mutableFloatStateOf((currentPage) / (totalPage.toFloat())) }
    // The visible motion comes from this animation, which eases toward whatever progress holds,
    // using Material's standard progress animation spec.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )
    // The caller's modifier is applied here and again to the LinearProgressIndicator below, so any
    // size or padding in it affects both.
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // After a short delay, step the progress up from the previous page's value to the current one
        LaunchedEffect(Unit) {
            // The 400 ms pause lets the screen settle before the bar moves. The effect is keyed on
            // Unit, so it runs once per entry into the composition.
            delay(400)
            // The loop does not suspend, so it runs to completion at once. The animation does the
            // visible easing. From 0.286 in steps of 0.01 it stops after 15 steps at about 0.436,
            // just past the 0.429 target, because it only stops once progress is no longer below
            // the target.
            while (progress < toProgress && isActive) {
                val nextProgress = progress + 0.01f
                progress = nextProgress
            }
        }
        // The bar is 3.dp tall. The track is the black_1C1C1C resource at 10% alpha, so the
        // unfilled part shows as a faint line over any background.
        LinearProgressIndicator(
            progress = {
                animatedProgress
            },
            modifier = modifier
                .fillMaxWidth()
                .height(3.dp),
            color = colorResource(R.color.primary_color),
            trackColor = colorResource(R.color.black_1C1C1C).copy(alpha = 0.1f)
        )

    }
}

/**
 * A red pill with a label followed by a 12.dp icon, where icon is a drawable resource id. The
 * caller's modifier is applied to the outer Box and again to the inner Row and the icon, so any
 * size or padding in it is repeated at each level.
 */
@Composable
fun ButtonWithIcon(
    modifier: Modifier = Modifier,
    text: String,
    fontWeight: FontWeight = FontWeight(600),
    icon : Int,
    buttonClick: () -> Unit,
) {
    // The background is painted with the same rounded shape that the clip uses, so the clip
    // affects only the ripple and the tap area.
    Box(
        modifier = modifier
            .background(colorResource(R.color.red_FC353A), RoundedCornerShape(30.dp))
            .clip(RoundedCornerShape(30.dp))
            .clickable {
                buttonClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The inner padding of 4.dp vertical and 18.dp horizontal sets the pill's height and width
        // around the label and icon.
        Row(
            modifier = modifier.padding(vertical = 4.dp, horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The label is white CommonTextViewSize14 text. The default fontWeight of 600 is
            // semi-bold.
            CommonTextViewSize14(
                text = text,
                color = White,
                fontWeight = fontWeight
            )
            // A fixed 7.dp gap between the label and the icon.
            MarginHorizontal(7)
            // The icon is tinted with the white colour resource, so any colours in the drawable
            // itself are replaced.
            androidx.compose.material3.Icon(
                painterResource(icon),
                contentDescription = null,
                modifier = modifier.size(
                    12.dp
                ),
                tint = colorResource(R.color.white)
            )

        }
    }

}

/**
 * A full-width top bar in the primary colour with a back button, a title and two trailing items.
 * menu1OnClick is composable content placed just before the overflow button. menu2OnClick is
 * called when that overflow button is tapped.
 */
@Composable
fun ChatTopBar(
    title: String,
    onBack: () -> Unit,
    menu1OnClick: @Composable () -> Unit = {},
    menu2OnClick: () -> Unit = {},
)  {
    // The 20.dp horizontal and 22.dp vertical padding sets the bar's height around the 30.dp back
    // button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrimaryColor, shape = RectangleShape)
            .padding(horizontal = 20.dp, vertical = 22.dp), verticalAlignment = Alignment.CenterVertically
    ) {


        // The back button is fixed at 30.dp with fully rounded corners, so its ripple is circular.
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(30.dp).clip(RoundedCornerShape(50.dp))
        ) {
            androidx.compose.material3.Icon(
                painter = painterResource(id = R.drawable.ic_left_arrow),
                contentDescription = null,
                tint = White
            )
        }

        // Equal weights on the spacers on each side push the title to the middle of the space left
        // between the back button and the trailing items. It is only truly centred on screen when
        // both sides are the same width.
        Spacer(modifier = Modifier.weight(1f))

        CommonTextViewSize16(
            text = title,
            color = White,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1f))

        // Whatever the caller supplies is composed in place here, inside this Row, so it takes
        // part in the row's layout and vertical centring.
        menu1OnClick()

        // The overflow button is clipped to a circle, filled white and sized to 24.dp, with 2.dp
        // padding around the default three-dot icon.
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
            androidx.compose.material3.Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
        }

    }
}

/**
 * A 12.dp close image that runs onClick when tapped, with the default ripple.
 */
@Composable
fun CloseImageIcon(onClick: () -> Unit) {
    Image(
        painter = painterResource(id = R.drawable.ic_close),
        contentDescription = "",
        modifier = Modifier.size(12.dp).clickable(onClick = onClick),
    )
}

/**
 * A 24.dp back arrow. The clickable comes before size and padding, so the whole 24.dp box is
 * tappable while the arrow draws 4.dp inside it.
 */
@Composable
fun CommonBackButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Image(
        painter = painterResource(id = R.drawable.ic_left_arrow),
        contentDescription = "Close Button",
        modifier = modifier
            .clickable {
                onClick()
            }
            .size(24.dp, 24.dp)
            .padding(4.dp)
    )
}

/**
 * A Material 3 Button whose label is CommonTextViewSize14 in white. The extra background modifier
 * paints the primary colour behind the button's own container, using a shape whose corners are 40
 * percent of the button's size.
 */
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
                fontFamily = fontFamily,
                fontWeight = fontWeight
            )
        })
}

/**
 * An underline-style text field with a transparent container. textToDisplay is the shown value,
 * and every edit goes to onTextChange, so the caller must write the new text back for typing to
 * appear. fontSize applies only to the placeholder, because the typed-text style sets no size.
 */
@Composable
fun CommonNormalTextField(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    hintTextColor: Color = mateBlack,
    textColor: Color = mateBlack,
    fontSize: TextUnit = 14.sp,
    enable: Boolean = true,
    fontWeight: FontWeight = FontWeight.Normal,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    fontFamily: FontFamily = gilroyNormalFont,
    onTextChange: (text: String) -> Unit,
) {
    // The typed text uses the given colour, weight and family. Its size falls back to the field's
    // default text size.
    val textStyle = TextStyle(
        color = textColor,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    )
    // Transparent background; only the indicator line is coloured
    val colors = TextFieldDefaults.colors(
        focusedContainerColor = tranparent,
        unfocusedContainerColor = tranparent,
        disabledContainerColor = tranparent,
        focusedIndicatorColor = primaryColor,
        unfocusedIndicatorColor = outline_grey,
        disabledIndicatorColor = outline_grey
    )
    // isError switches the field to its Material error styling. The given colours set only the
    // container and indicator line, so error colours come from the Material defaults.
    TextField(
        value = textToDisplay,
        onValueChange = onTextChange,
        modifier = modifier,
        enabled = enable,
        textStyle = textStyle,
        placeholder = {
            Text(
                hint,
                modifier = Modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        colors = colors
    )
}

/**
 * A filled, rounded text field with optional icons on both ends. showTralingIcon shows the
 * tralingIcon drawable at the start of the field. showCloseIcon shows the icon drawable at the
 * end, which calls onIconClick when tapped. hintTextColor colours both the placeholder and the
 * typed text. fontSize applies to the placeholder only.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonTextFieldImage(
    modifier: Modifier = Modifier,
    hint: String,
    value: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    showTralingIcon: Boolean = false,
    showCloseIcon: Boolean = false,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    tralingIcon: Int = R.drawable.ic_close,
    icon: Int = R.drawable.ic_close,
    fontWeight: FontWeight = FontWeight.Normal,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    fontFamily: FontFamily = GilroyNormalFont,
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = OffWhite,
        cursorColor = PrimaryColor,
        focusedContainerColor = OffWhite,
        unfocusedContainerColor = OffWhite,
        focusedPlaceholderColor = MateBlack.copy(alpha = 0.5f)
    ),
    onIconClick: () -> Unit = {},
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(
            color = hintTextColor,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
        ),
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
            )
        },
        leadingIcon = {
            if (showTralingIcon) Image(
                painter = painterResource(
                    id = tralingIcon
                ),
                contentDescription = "",
            )
        },
        trailingIcon = {
            if (showCloseIcon) {
                // The clickable comes before the 12.dp padding, so the padding counts as tap area
                // around the small icon and makes it easier to hit.
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(onClick = {
                            onIconClick()
                        })
                        .padding(12.dp),
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        shape = shape,
        colors = backgroundColors
    )
}

/**
 * Plain text with header-style defaults: 14.sp, normal weight, the MateBlack colour and the
 * GilroyMediumBold family, all of which callers can override.
 */
@Composable
fun CommonTextViewForHeader(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = MateBlack,
    fontFamily: FontFamily = GilroyMediumBoldFont,
) {
    Text(
        text = text, modifier = modifier,
        fontFamily = fontFamily,
        color = color, fontSize = fontSize,
        fontWeight = fontWeight
    )
}

// Text presets with the app's default size, weight, colour, font and centred alignment.
@Composable
fun CommonTextViewSize14(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.W400,
    color: Color = MateBlack,
    lineHeight: TextUnit = 21.sp,
    overflow: TextOverflow = TextOverflow.Clip,
    fontFamily: FontFamily = GilroyNormalFont,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration = TextDecoration.None,
    maxLines: Int = Int.MAX_VALUE,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
    lineHeight = lineHeight,
    overflow = overflow,
    maxLines = maxLines,
    letterSpacing = letterSpacing
)
/**
 * Unlike the 14 sp preset, this one forwards no line height, overflow or letter spacing, so
 * Text's own defaults for those apply instead of 21 sp and Clip. Callers needing those controls
 * must use CommonTextViewSize14 with fontSize overridden.
 */
@Composable
fun CommonTextViewSize16(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.W400,
    color: Color = MateBlack,
    fontFamily: FontFamily = GilroyNormalFont,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration = TextDecoration.None,
    maxLines: Int = Int.MAX_VALUE,
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
    maxLines = maxLines,
)
/**
 * A 24.sp, medium-weight preset. Unlike the 14.sp preset it does not pass line height, overflow,
 * maxLines or letter spacing, so Text's own defaults apply to those.
 */
@Composable
fun CommonTextViewSize24(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 24.sp,
    fontWeight: FontWeight = FontWeight.W500,
    color: Color = MateBlack,
    textAlign: TextAlign = TextAlign.Center,
    fontFamily: FontFamily = GilroyNormalFont,
    textDecoration: TextDecoration = TextDecoration.None,
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
)

/**
 * A rounded chip with a circular 20.dp image followed by its label. When selected it is filled
 * with the primary colour, has a primary border and white content. Otherwise it is transparent
 * with a grey border and grey text. The label's start padding is 0, so it sits right against the
 * image's 8.dp padding.
 */
@Composable
private fun CustomImageChip(
    text: String,
    @DrawableRes imageId: Int,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    val background = if (selected) primaryColor else androidx.compose.ui.graphics.Color.Transparent
    val content = if (selected) white else Color.Gray

    Surface(
        modifier = modifier,
        color = background,
        contentColor = content,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, if (selected) primaryColor else Color.Gray),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(id = imageId),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(20.dp)
                    .clip(CircleShape)
            )
            Text(
                text = text,
                modifier =
                Modifier.padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * A thin wrapper around Material 3's ModalBottomSheet with rounded top corners, a white container,
 * a half-transparent black scrim and no drag handle by default. The caller owns sheetState and
 * must hide or remove the sheet in onDismissRequest.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    containerColor: Color = white,
    shape: Shape =
        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
    modifier: Modifier = Modifier,
    dragHandle: @Composable (() -> Unit)? = null,
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties(),
    scrimColor: Color = Color.Black.copy(alpha = 0.5f),
    content: @Composable ColumnScope.() -> Unit
) {
    // The sheet's width is taken from the screen configuration, so it spans the full screen width.
    // The sheet's height is capped at 90 percent of the available height through
    // fillMaxHeight(0.90f).
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val screenWidth = configuration.screenWidthDp.dp
    val maxWidthModifier = modifier
        .fillMaxHeight(0.90f)
        .width(screenWidth)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        modifier = maxWidthModifier,
        shape = shape,
        containerColor = containerColor,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        properties = properties,
        content = content,
    )
}

/**
 * A horizontal dashed line. color, strokeWidth, dashWidth and gapWidth are in pixels, not dp, so
 * the same values look thinner on denser screens. With the defaults, each dash-plus-gap cycle is
 * 20 px, so a 300 px line shows 15 dashes.
 */
@Composable
fun DashedHorizontalLine(
    modifier: Modifier = Modifier,
    color: Color = grey,
    strokeWidth: Float = 1f,
    dashWidth: Float = 10f,
    gapWidth: Float = 10f
) {
    Box(
        modifier = modifier,
    ) {
        // Intervals are in pixels: dashWidth dash, gapWidth gap. Phase 0 means the line starts
        // with a dash at the left edge.
        val pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(dashWidth, gapWidth), // Dash length and gap length
            phase = 0f // Starting phase
        )
        // The canvas is 1.dp tall, and the line is drawn along its top edge at y 0. A stroke wider
        // than about 2 px therefore extends above the canvas, and half of it can overlap content
        // above.
        Canvas(
            modifier = Modifier
                .fillMaxWidth(1f) // Adjust the width as per your requirement
                .height(1.dp) // Adjust the height as per your requirement
        ) {
            // Draw the dashed line
            drawLine(
                color = color, // Color of the line
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                strokeWidth = strokeWidth,
                pathEffect = pathEffect,
            )
        }
    }
}

/**
 * A full-size rounded primary-coloured background with a white "Delete" label at the end. A tap
 * anywhere in the row, including the 6.dp vertical padding outside the painted area, calls
 * onDeleteClick.
 */
@Composable
fun DismissBackground(
    onDeleteClick: () -> Unit
) {
    // The padding is applied before the background, so the red fill is inset by 6.dp top and
    // bottom, while the click handler, applied first, still covers the full size.
    Row(
        modifier = Modifier
            .clickable { onDeleteClick() }
            .fillMaxSize()
            .padding(vertical = 6.dp)
            .background(primaryColor, RoundedCornerShape(16.dp)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier)
        CommonTextViewSize14(
            modifier = Modifier.padding(8.dp),
            text = "Delete",
            color = white
        )

    }
}

/**
 * A centred empty state: a 200.dp shape image with a second image aligned to its bottom, and the
 * message below at half opacity. The caller's modifier is reused on the inner box, both images and
 * the text, so any size or padding in it applies at every level.
 */
@Composable
fun EmptyListView(modifier: Modifier = Modifier, message: String) {
    val scrollState = rememberScrollState()
    // The scrollable modifier with reverseDirection set makes this box take part in vertical
    // scroll gestures using a scroll state it keeps itself.
    Box(
        modifier = modifier
            .fillMaxSize()
            .scrollable(scrollState, Orientation.Vertical, reverseDirection = true),
        contentAlignment = Alignment.Center
    ) {
        Column {
            Box(
                modifier = modifier.align(Alignment.CenterHorizontally)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_shape),
                    contentDescription = null,
                    modifier = modifier.size(200.dp)
                )

                Image(
                    painter = painterResource(id = R.drawable.ic_favourite_empty),
                    contentDescription = null,
                    modifier = modifier.align(Alignment.BottomCenter)
                )
            }

            // The message is semi-bold, centred CommonTextViewSize16 text, drawn at half opacity
            // 50.dp below the images.
            CommonTextViewSize16(
                modifier = modifier.alpha(0.5f).padding(top = 50.dp),
                text = message,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * A dialog with an optional icon in a tinted circle, a centred message and one button. Tapping
 * outside, pressing back or pressing the button all call onDismiss, so the caller must stop
 * showing the dialog there.
 */
@Composable
fun ErrorDialog(
    modifier: Modifier = Modifier,
    message: String,
    showTralingIcon: Boolean = true,
    buttonText: String = "Okay",
    drawableId: Int = R.drawable.ic_close,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon sits on a circle filled with the primary colour at 10% alpha, with 13.dp
            // padding so the circle is 26.dp wider than the drawable.
            if (showTralingIcon) {
                Image(
                    painter = painterResource(id = drawableId),
                    contentDescription = null,
                    modifier = modifier
                        .background(colorResource(id = R.color.primary_color).copy(alpha = 0.1f), CircleShape)
                        .padding(13.dp)
                )
            }
            CommonTextViewSize16(
                modifier = modifier.padding(top = 24.dp, bottom = 30.dp),
                text = message,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )
            // The button uses AppThemeButton's defaults apart from tighter padding of 20.dp
            // horizontal and 10.dp vertical, so it has no loading or disabled state here.
            AppThemeButton(
                onClick = { onDismiss() },
                text = buttonText,
                modifier = modifier.align(Alignment.CenterHorizontally),
                contentPadding = PaddingValues(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
            )
        }
    }
}

/**
 * A full-width red error message, 14.sp and regular weight, indented 10.dp. It is meant to sit
 * under a field.
 */
@Composable
fun ErrorTextView(text: String) {
    androidx.compose.material.Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp),
        color = red,
        fontSize = 14.sp,
        fontWeight = FontWeight(400),
        fontFamily = gilroyNormalFont,
    )
}

/**
 * A header row with a round back button and a 24.sp title on the left, and an optional search
 * button on the right. Both buttons have no ripple and are drawn as a painted round background
 * with the icon inset by padding.
 */
@Composable
fun HeaderViewWithBackAndSearchSButton(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_arrow_left,
    title: String = "",
    showSearch: Boolean = false,
    onbackButtonClicked: () -> Unit,
    onSearchButtonClicked: () -> Unit = {},
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = fredokaNormalFont
) {
    // The top padding of 8.dp plus the inner row's 20.dp gives the title 28.dp of space above. The
    // bottom padding is 20.dp.
    Row(
        modifier = modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight with fill set lets the back button and title take all the space the search
        // button does not use, which pushes search to the end.
        Row(
            modifier = modifier
                .padding(top = 20.dp)
                .weight(1f, true),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Inside the 35.dp size, the 12.dp padding leaves 11.dp for the back icon itself,
            // drawn over the round background drawable.
            Image(
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .clickable(
                        indication = null,
                        interactionSource = MutableInteractionSource(),
                        onClick = { onbackButtonClicked() }
                    )
                    .background(offWhite, shape = RoundedCornerShape(20.dp))
                    .size(35.dp)
                    .paint(
                        painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(12.dp)
            )

            Text(
                text = title,
                modifier = modifier.padding(start = 16.dp),
                color = mateBlack,
                fontSize = 24.sp,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )
        }
        // The search icon gets 10.dp padding, leaving 15.dp inside its 35.dp circle. It is aligned
        // to the row's bottom and tinted black with SrcIn, so only its shape keeps its own colour.
        if (showSearch) {
            Image(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = "Search Button",
                modifier = modifier
                    .clickable(
                        indication = null,
                        interactionSource = MutableInteractionSource(),
                        onClick = { onSearchButtonClicked() }
                    )
                    .background(offWhite, shape = RoundedCornerShape(20.dp))
                    .size(35.dp)
                    .paint(
                        painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(10.dp)
                    .align(Alignment.Bottom),
                colorFilter = ColorFilter.tint(
                    black,
                    BlendMode.SrcIn
                )
            )
        }
    }
}

/**
 * A header with a title centred in a Box, an optional back icon at the start and an optional round
 * close icon at the end. Both icons call onbackButtonClicked. showTralingIcon controls the back
 * icon, and showCloseIcon controls the close icon.
 */
@Composable
fun HeaderViewWithCenterTitleAndRoundIcon(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    closeButtonImage: Int = R.drawable.ic_close,
    titleText: String = "",
    textAlignment: TextAlign = TextAlign.Center,
    showCloseIcon: Boolean = false,
    showTralingIcon: Boolean = true,
    onbackButtonClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = gilroySemiFont,
) {
    // A remembered interaction source shared with the close icon's clickable, which has no ripple
    // indication.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .padding(
                start = 0.dp, top = 20.dp, end = 0.dp, bottom = 20.dp
            )
    ) {
        // The back icon's click goes through debounceClickable with a 900 ms argument.
        if (showTralingIcon)
            Icon(painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .align(Alignment.CenterStart)
                    .debounceClickable(900L, onClick = {
                        onbackButtonClicked()
                    }))
        // The title fills the width with 30.dp side padding, so long titles stop before running
        // under the icons at either edge.
        androidx.compose.material.Text(
            text = titleText,
            modifier = modifier
                .align(alignment = Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            color = color,
            fontSize = fontSize, fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlignment,
        )
        // The close icon is a 35.dp round button. Its 12.dp padding leaves 11.dp for the glyph,
        // which is drawn over the off-white round background drawable.
        if (showCloseIcon)
            Icon(painter = painterResource(id = closeButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .align(Alignment.CenterEnd)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        onbackButtonClicked()
                    }
                    .background(offWhite, RoundedCornerShape(20.dp))
                    .size(35.dp, 35.dp)
                    .paint(
                        painter = painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.Fit
                    )
                    .padding(12.dp))
    }
}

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
    fontFamily: FontFamily = gilroySemiFont,
) {
    // A remembered interaction source. The clickables in this header all go through
    // debounceClickable.
    val interactionSource = remember { MutableInteractionSource() }
    // The 20.dp side padding is applied to the caller's modifier, and that same padded modifier is
    // reused by the children below, so their content is indented again.
    Box(
        modifier = modifier.padding(horizontal = 20.dp)
    ) {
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
        // The title has no explicit alignment. It sits at the Box's top start, but because it
        // fills the width its text is still centred by textAlignment.
        androidx.compose.material.Text(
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
        // The save label is red, medium-weight 14.sp text at the end. Its click also goes through
        // debounceClickable, here with no delay argument.
        if (showSaveText) {
            CommonTextViewSize14(
                text = "Save",
                fontWeight = FontWeight(500),
                color = red,
                fontFamily = gilroyMediumBoldFont,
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

/**
 * A header with a 24.sp title and an optional subtitle on the left, and a round button at the end.
 * showCloseButton swaps the back drawable for a close drawable, and both versions call
 * onbackButtonClicked.
 */
@Composable
fun HeaderViewWithEndBackButton(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_arrow_left,
    titleText: String = "",
    subTitleText: String = "",
    showCloseButton: Boolean = false,
    showSubTitle: Boolean = false,
    onbackButtonClicked: () -> Unit,
    textAlignment: TextAlign = TextAlign.Center,
    fontFamily: FontFamily = FredokaNormalFont,
    fontWeight: FontWeight = FontWeight(500),
) {
    // Shared source so the button shows no ripple
    val interactionSource = remember { MutableInteractionSource() }
    // fillMaxWidth comes after the top padding, so the header spans the full width below a 20.dp
    // gap.
    Box(
        modifier = modifier
            .padding(top = 20.dp)
            .fillMaxWidth(1f)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 0.9 weight is the only weight in the row, so the column takes all the width left
            // after the 5.dp spacer and the 35.dp button.
            Column(
                modifier = modifier.weight(0.9f)
            ) {
                androidx.compose.material.Text(
                    text = titleText,
                    color = MateBlack,
                    fontSize = 24.sp,
                    fontFamily = fontFamily,
                    fontWeight = fontWeight,
                    textAlign = textAlignment
                )
                // The subtitle uses GilroyNormalFont no matter which fontFamily is passed, but it
                // does use the given fontWeight.
                if (showSubTitle) {
                    CommonTextViewSize14(
                        modifier = modifier.padding(vertical = 4.dp),
                        text = subTitleText,
                        fontWeight = fontWeight,
                        color = MateBlack,
                        fontFamily = GilroyNormalFont,
                        textAlign = textAlignment
                    )
                }
            }
            // A 5.dp gap so a long title does not touch the button.
            MarginHorizontal(5)
            // Both branches share one interaction source and the same styling. Only the drawable
            // differs: the fixed close drawable or backButtonImage.
            if (showCloseButton) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Close Button",
                    modifier = modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onbackButtonClicked() }
                        )
                        .background(OffWhite, RoundedCornerShape(20.dp))
                        .size(35.dp, 35.dp)
                        .paint(
                            painterResource(id = R.drawable.ic_off_white_round_background),
                            contentScale = ContentScale.Crop
                        )
                        .padding(12.dp)
                )
            } else {
                Image(
                    painter = painterResource(id = backButtonImage),
                    contentDescription = "Close Button",
                    modifier = modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onbackButtonClicked() }
                        )
                        .background(OffWhite, RoundedCornerShape(20.dp))
                        .size(35.dp, 35.dp)
                        .paint(
                            painterResource(id = R.drawable.ic_off_white_round_background),
                            contentScale = ContentScale.Crop
                        )
                        .padding(12.dp)
                )
            }
        }
    }
}

/**
 * A header with a left-aligned title that takes all spare width and an optional 38.dp close button
 * at the end that calls onbackButtonClicked. The close icon uses Color.Unspecified as its tint, so
 * the drawable keeps its own colours.
 */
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
    // The 20.dp vertical padding sets the header's height around the title and the close button.
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1 with fill set makes the title take all the width not used by the button,
        // so the button stays pinned to the right edge even with a short title.
        androidx.compose.material.Text(
            text = titleText,
            modifier = Modifier
                .weight(1f, fill = true),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlignment
        )
        // The clickable comes before size and background, so the full 38.dp square reacts to taps
        // without a ripple.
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

/**
 * A title on the left with a row of round icon buttons on the right. onMenuItemClick receives the
 * tapped icon's position in menuList, not its drawable id. With two icons, tapping the second
 * passes 1.
 */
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
            // The title style comes from fredokaBlackBold24 and cannot be changed through
            // parameters.
            androidx.compose.material.Text(title, style = fredokaBlackBold24())
            Row {
                // The caller's modifier is applied to each icon as well as the outer row. Each
                // icon is a 14.dp drawable inside 8.dp padding on a grey_F8F8F8 circle, which
                // makes a 30.dp tap target.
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
                    // A spacer follows every icon, including the last, so there is always an 8.dp
                    // gap at the row's end.
                    MarginHorizontal(8)
                }
            }
        }
    }
}

/**
 * A full-width image from a drawable resource, centred and scaled with Fit by default.
 */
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

/**
 * A white full-screen cover with a centred circular indicator, 40.dp wide.
 */
@Composable
fun LoadingUiComponent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize().background(color = Color.White, shape = RectangleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Its progress comes from ProgressAnimateValue, which is read with the current context.
        // The indicator is drawn in the theme's secondary colour over a primary-coloured track,
        // with butt stroke caps.
        androidx.compose.material3.CircularProgressIndicator(
            progress = ProgressAnimateValue(LocalContext.current),
            modifier = modifier.width(40.dp)
                .padding(top = 5.dp)
                .align(Alignment.Center),
            color = androidx.compose.material3.MaterialTheme.colorScheme.secondary,
            strokeWidth = 4.dp,
            trackColor = colorResource(id = R.color.primary_color),
            strokeCap = StrokeCap.Butt,
        )
    }
}

@Composable
fun MarginHorizontal(margin: Int) {
    // The margin is read as dp, so MarginHorizontal(16) adds a 16.dp gap in a Row; it has no
    // height of its own.
    Spacer(modifier = Modifier.width(margin.dp))
}

@Composable
fun MarginVertical(margin: Int) {
    // MarginVertical(8) adds an 8.dp gap in a Column; it has no width of its own.
    Spacer(modifier = Modifier.height(margin.dp))
}

/**
 * Two strings drawn as one text, each with its own colour, weight and family. Only the second part
 * can be underlined or struck through, via textDecoration2. fontSize is shared by both parts. Each
 * span's family overrides the outer fontFamily, so changing that outer value has no effect on
 * either part.
 */
@Composable
fun MultiStyleText(
    modifier: Modifier = Modifier,
    text1: String,
    color1: Color,
    text2: String,
    color2: Color,
    fontSize: TextUnit = 14.sp,
    textDecoration2: TextDecoration = TextDecoration.None,
    fontWeight: FontWeight = FontWeight.Normal,
    fontWeight2: FontWeight = FontWeight.Normal,
    fontFamily: FontFamily = gilroyNormalFont,
    fontFamily2: FontFamily = gilroySemiFont,
) {
    // The spans are appended in order with no separator, so any space between the two parts must
    // be included in text1 or text2.
    val text = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = color1,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
            )
        ) {
            append(text1)
        }
        withStyle(
            style = SpanStyle(
                color = color2,
                fontWeight = fontWeight2,
                fontFamily = fontFamily2,
                textDecoration = textDecoration2,
            )
        ) {
            append(text2)
        }
    }
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontFamily = fontFamily,
        textAlign = TextAlign.Start,
    )
}

/**
 * A fixed confirmation sentence with the restaurant name and the party size in bold. Both values
 * are inserted as given, so noOfPerson must already include any wording, such as a unit.
 */
@Composable
fun MultiWeightStyleText(
    restaurantName: String, noOfPerson: String,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Normal, modifier: Modifier = Modifier
) {
    // The plain parts take their weight from fontWeight. The two inserted values are always bold.
    val text = buildAnnotatedString {
        append("Your reservation at ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold,
            )
        ) {
            append(restaurantName)
        }
        append(" for ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold,
            )
        ) {
            append(noOfPerson)
        }
        append("  has been sent. Please wait for the restaurant to confirm your booking.")
    }
    Text(
        text = text,
        modifier = modifier,
        color = mateBlack,
        fontSize = fontSize,
        fontFamily = gilroyNormalFont,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center,
        lineHeight = 21.sp,
    )
}

/**
 * Six circular cells for entering a numeric code. The code is held in this composable's own state,
 * and onOtpSubmit is called on every accepted change, not only when all six are filled. The
 * decoration box never draws the inner text field, so only the cells show what is typed.
 */
@Composable
fun OTPTextField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    onOtpSubmit: (String) -> Unit
) {

    // The code is kept with remember rather than rememberSaveable, so it is cleared if the
    // composable leaves the composition or the activity is recreated.
    var otpCode by remember {
        mutableStateOf("")
    }
    // Only the first focusRequester is kept. A different requester passed later is ignored.
    val requester = remember { focusRequester }

    BasicTextField(
        value = otpCode,
        onValueChange = {
            if (it.length <= 6) {
                otpCode = it
                onOtpSubmit(otpCode)
            }
        },
        modifier = modifier.focusRequester(requester),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done
        ),
        decorationBox = {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // One cell per position. With otpCode "12", cells 0 and 1 show 1 and 2 and cells 2
                // to 5 are empty.
                repeat(6) { index ->
                    val char = if (index >= otpCode.length) {
                        ""
                    } else {
                        otpCode[index].toString()
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The cell where the next digit goes gets a highlighted border
                        val boxModifier = if (otpCode.length == 0 && index == 0 || index == otpCode.length) {
                            modifier
                                .size(45.dp)
                                .border(1.dp, primaryColor, CircleShape)
                                .padding(1.dp)
                                .clip(CircleShape)
                                .background(offWhite)
                        } else {
                            modifier
                                .size(45.dp)
                                .padding(1.dp)
                                .clip(CircleShape)
                                .background(offWhite)
                        }
                        Box(
                            modifier = boxModifier,
                            contentAlignment = Alignment.Center
                        ) {
                            androidx.compose.material.Text(
                                text = char,
                                fontSize = 28.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = GilroyMediumBoldFont
                            )
                        }
                        // A 10.dp spacer follows every cell, including the last, and it reuses the
                        // caller's modifier.
                        Spacer(modifier = modifier.padding(start = 10.dp))
                    }
                }
            }
        }
    )
}

/**
 * A star rating bar built on the RatingBar library, with drawable stars, an item size and spacing.
 * When isClickable is false, a transparent overlay of the same size is stacked on top to swallow
 * taps, and onRatingChanged is not triggered by taps.
 */
@Composable
fun RatingBarComponent(
    modifier: Modifier = Modifier,
    rating: Float = 0f,
    emptyRating: Int = R.drawable.ic_star,
    fillRating: Int = R.drawable.ic_star_filled,
    space: Dp = 3.dp,
    itemSize: Dp = 11.dp,
    isClickable: Boolean = true,
    tintEmpty: Color? = null,
    tintFilled: Color? = null,
    onRatingChanged: (Float) -> Unit
) {
    Box {
        // The bar's measured pixel size is kept in state so the overlay can match it. On the first
        // composition both values are 0, so the overlay has no area until the bar has been
        // measured and the change recomposes.
        var height by remember { mutableIntStateOf(0) }
        var width by remember { mutableIntStateOf(0) }
        val emptyPainter = painterResource(id = emptyRating)
        val filledPainter = painterResource(id = fillRating)
        // The rating is passed in and changes only go out through onRatingChanged, so the caller
        // must feed the new value back in for the stars to move.
        RatingBar(
            modifier = modifier.onSizeChanged {
                height = it.height
                width = it.width
            },
            rating = rating,
            painterEmpty = emptyPainter,
            painterFilled = filledPainter,
            tintEmpty = tintEmpty,
            tintFilled = tintFilled,
            itemSize = itemSize,
            space = space,
            onRatingChangeFinished = {},
            onRatingChange = onRatingChanged
        )

        // The overlay comes after the bar in the Box, so it is drawn above it and gets touches
        // first. Its empty clickable consumes taps without showing any indication.
        if (!isClickable) {
            // Overlay of the bar's size that swallows taps while rating is disabled
            Column(
                modifier = Modifier
                    .height(height.toDp())
                    .width(width.toDp())
                    .clickable(interactionSource = null, indication = null) {}
            ) {
            }
        }
    }
}

/**
 * Builds display text cut to maxLength characters, followed by "..." and a primary-coloured "
 * more" tagged with a "more" string annotation, so a click handler can find the link by that tag.
 * "Hello world" with 5 gives "Hello... more". Text no longer than maxLength comes back unchanged
 * and has no annotation.
 */
@Composable
fun TruncateMoreText(text: String, maxLength: Int): AnnotatedString {
    return buildAnnotatedString {
        if (text.length > maxLength) {
            val truncatedText = text.substring(0, maxLength)
            append(truncatedText)
            append("...")
            // The annotation is pushed before " more" and popped right after it, so it covers
            // exactly those five characters, including the leading space, and not the "...".
            pushStringAnnotation("more", "more")
            withStyle(style = SpanStyle(color = primaryColor)) {
                append(" more")
            }
            pop()
        } else {
            append(text)
        }
    }
}

/**
 * "Hello world" with maxLength 5 gives "Hello...", while text exactly 5 long comes back as it is.
 * A negative maxLength throws from substring, since every text is then longer than it.
 */
@Composable
fun TruncateText(text: String, maxLength: Int): String {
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

/**
 * Draws a drawable resource at its intrinsic size into an ARGB_8888 bitmap and wraps it as a
 * Google Maps marker icon. It returns null when the resource cannot be loaded. A drawable without
 * an intrinsic size reports -1, which createBitmap rejects with an exception.
 */
fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
    val bm: Bitmap
    val background = ContextCompat.getDrawable(context, vectorResId)

    if (background != null) {
        // The bounds must be set before draw. Without them the drawable renders at zero size and
        // the bitmap stays transparent.
        background.setBounds(0, 0, background.intrinsicWidth, background.intrinsicHeight)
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

/**
 * A semi-bold 16.sp text style in the black_1C1C1C colour. It is composable only because
 * colorResource must read resources from the composition.
 */
@Composable
fun blackText16() = TextStyle(
    fontWeight = FontWeight(600),
    fontSize = 16.sp,
    color = colorResource(R.color.black_1C1C1C), fontFamily = gilroyNormalFont
)

fun format(value: Float): String {
    // Rounds to two decimal places using the device's default locale. 3.14159 gives "3.14" and 2.5
    // gives "2.50". In locales that use a comma as the decimal mark the result is "3,14".
    return String.format("%.2f", value)
}

/**
 * Eight fixed add-on names in display order. A new mutable list is built on every read, so changes
 * made by one caller do not affect others.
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
 * Maps a card brand to a background drawable. null and the literal "null" both become "" through
 * toNonNullString. The comparison ignores case, so "VISA" gets the Visa background. Any other
 * value, such as "Discover", or an empty value falls back to ic_card. The three names never
 * overlap, so at most one check matches.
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

    if (cardBg == 0) {
        cardBg = R.drawable.ic_card
    }
    return cardBg
}

/**
 * Same matching as getCardBg, but it returns the brand's small icon. "American Express" in any
 * case gives the amex icon. Unknown, empty or null brands fall back to ic_payment.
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

/**
 * Three fixed charge rows with preset amount strings. A new list is built on each read.
 */
val cartCharges: List<CartCharges>
    get() {
        var cartCharges: MutableList<CartCharges> = ArrayList<CartCharges>()
        cartCharges.clear()
        cartCharges.add(CartCharges("Sub Total", "\u00A3 67.50"))
        cartCharges.add(CartCharges("Service Fees", "\u00A3 12.50"))
        cartCharges.add(CartCharges("Tip", "\u00A3 0.50"))
        return cartCharges
    }

/**
 * Nine distance choices from 1 to 5 miles in half-mile steps. Only names are set, so the other
 * Category fields keep their defaults.
 */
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
 * The ids are given explicitly as 0, 1, 5, 6, 7 and 8 and skip 2 to 4. Code that matches a filter
 * must use these ids, not positions in the list.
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

/**
 * Six floor labels, from Ground Floor up to the 5th Floor, in ascending order.
 */
val floor: List<Floor>
    get() {
        var floorList: MutableList<Floor> = ArrayList<Floor>()
        floorList.clear()
        floorList.add(Floor("Ground Floor"))
        floorList.add(Floor("1st Floor"))
        floorList.add(Floor("2nd Floor"))
        floorList.add(Floor("3rd Floor"))
        floorList.add(Floor("4th Floor"))
        floorList.add(Floor("5th Floor"))
        return floorList
    }

/**
 * Four notification categories, with "All" first so it is the first choice shown.
 */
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

/**
 * Four postcode entries, all holding the same code string.
 */
val postCodeList: List<PostCodeModel>
    get() {
        var postCodeList: MutableList<PostCodeModel> = ArrayList<PostCodeModel>()
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        postCodeList.add(PostCodeModel("AB1 2CD"))
        return postCodeList
    }

/**
 * Each sort option's label is a prefix, two spaces and the enum's string form, paired with its
 * sort constant. Only the cheapest-delivery entry carries a drawable as its third argument. The
 * others pass null.
 */
val sortItemList: List<Filter>
    get() {
        var filterList: MutableList<Filter> = ArrayList<Filter>()
        filterList.add(Filter("\uD83D\uDD25  " + SortFilterType.POPULAR, FILTER_POPULAR, null))
        filterList.add(Filter("\uD83D\uDC8E  " + SortFilterType.RATING, FILTER_RATING_HIGH_LOW, null))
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
 * Tip choices of no tip, 1, 2 or 5 in the current currency, and "Other". The currency symbol is
 * read from the app's preferences on every read, so a change of currency shows the next time the
 * list is built. Only the three numeric choices set tipAmount.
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

/**
 * Four tutorial pages in display order, each with an image, a title and a subtitle. The list is
 * built again on every read.
 */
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

fun String.isEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * When isHideStatusBar is true it hides all system bars. Otherwise it shows the status and
 * navigation bars. It runs directly during composition, so it is reapplied on every recomposition.
 * If the view's context is not an Activity, the cast throws a ClassCastException.
 */
@Composable
fun requestFullScreen(isHideStatusBar: Boolean = false) {
    val view = LocalView.current
    val activity = view.context as Activity
    val window = activity.window
    if (isHideStatusBar) {
        WindowCompat.getInsetsController(window, view).apply {
            this.hide(WindowInsetsCompat.Type.systemBars())
        }
    } else {
        WindowCompat.getInsetsController(window, view).apply {
            this.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }

    }
}

fun toNonNullString(value: String?): String {
    // Treats both null and the literal text "null" as missing and returns "" for them. "visa"
    // passes through unchanged.
    return if (value != null && value != "null") value else ""
}
