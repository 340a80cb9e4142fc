package com.alvarix.base

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntOffset
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.alvarix.bottom_nav.BarShape
import com.alvarix.bottom_nav.Circle
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.theme.GogrubsTheme
import com.alvarix.ui.theme.Tranparent

@Composable
fun AnimatedNavigationBar(
    navController: NavHostController,
    buttons: List<ButtonData>,
    barColor: Color,
    cartCount: Int,
    circleColor: Color,
    selectedColor: Color,
    activeIndex: Int = 0,
    unselectedColor: Color,
) {
    val circleRadius = 26.dp

    var selectedItem by rememberSaveable {
        mutableIntStateOf(0)
    }

    var barSize by remember {
        mutableStateOf(IntSize(0, 0))
    }

    // Every button takes two half-sections of the bar width
    val sectionWidth = remember(barSize) {
        // For example, a 1080 px bar with 4 buttons gives 135 px per half-section. An empty button
        // list divides by zero, which gives NaN or Infinity rather than an exception.
        barSize.width.toFloat() / (buttons.size * 2)
    }
    // Horizontal center of the selected button
    val offsetTarget = remember(selectedItem, sectionWidth) {
        // For example, index 1 with 135 px sections gives 1*2*135 + 135 = 405 px.
        selectedItem * 2 * sectionWidth + sectionWidth
    }

    val density = LocalDensity.current
    val circleRadiusPx = density.run { circleRadius.toPx().toInt() }

    val offsetTransition = updateTransition(offsetTarget, label = "offset transition")
    val animation = spring<Float>(dampingRatio = 0.5f, stiffness = 50f)

    // Before the bar is measured, sectionWidth is 0 and so is the target, so leaving that state
    // snaps instead of springing in from the left edge. With a measured bar the target is never 0,
    // because index 0 still gives sectionWidth.
    val cutoutOffset by offsetTransition.animateFloat(
        transitionSpec = {
            if (this.initialState == 0f) snap() else animation
        }
    ) { it }

    // This uses the same snap-on-first-measure rule and the same spring as the cutout, so the
    // circle and the cutout move together.
    val circleOffset by offsetTransition.animateIntOffset(
        transitionSpec = {
            if (this.initialState == 0f) {
                snap()
            } else {
                spring(animation.dampingRatio, animation.stiffness)
            }
        }
    ) { offset ->
        IntOffset(offset.toInt() - circleRadiusPx, -circleRadiusPx / 3)
    }

    // The shape is rebuilt on every animation frame, because cutoutOffset changes each frame.
    val barShape = remember(cutoutOffset) {
        BarShape(cutoutOffset, 28.dp, 30.dp)
    }

    Box {
        Circle(
            Modifier
                .offset { circleOffset }
                .zIndex(1f),
            circleColor,
            circleRadius,
            buttons[selectedItem],
            selectedColor
        )
        Row(
            modifier = Modifier
                .onPlaced { barSize = it.size }
                .shadow(8.dp, RoundedCornerShape(12.dp), false, Tranparent)
                .graphicsLayer {
                    shape = barShape
                    clip = true
                }
                .fillMaxWidth()
                .height(60.dp)
                .background(barColor),
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            buttons.forEachIndexed { index, button ->
                val isSelected = index == selectedItem

                NavigationBarItem(
                    selected = isSelected,
                    onClick = {
                        selectedItem = index
                        when (index) {
                            // These branches depend on the order of buttons. Any index from 4 up
                            // still moves the selection but does not navigate.
                            0 -> navController.navigateAndClearHomePage(NavigationItem.HOMEPAGE.route)
                            1 -> navController.navigateAndClearHomePage(NavigationItem.EXPLORE.route)
                            2 -> navController.navigateAndClearHomePage(
                                NavigationItem.ONLINE_ORDER_BASKET_Checkout.route + "/not_selected/not_selected"
                            )
                            // Login is pushed without clearing the stack, so Back returns from it.
                            3 -> if (MyApp.getLoggedInUser() == null) {
                                navController.navigate(NavigationItem.Login.route)
                            } else {
                                navController.navigateAndClearHomePage(NavigationItem.ProfileScreen.route)
                            }
                        }
                    },
                    icon = {
                        val iconAlpha by animateFloatAsState(
                            targetValue = if (isSelected) 0f else 1f,
                            label = "Navbar item icon"
                        )
                        // The selected button is drawn inside the floating circle instead
                        if (!isSelected) {
                            BadgedBox(
                                badge = {
                                    if (index == 2 && cartCount > 0) {
                                        Badge { Text(text = cartCount.toString()) }
                                    }
                                },
                                modifier = Modifier.alpha(iconAlpha)
                            ) {
                                Icon(
                                    imageVector = button.icon,
                                    contentDescription = null,
                                    modifier = Modifier.alpha(iconAlpha)
                                )
                            }
                        }
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = selectedColor,
                        selectedTextColor = selectedColor,
                        indicatorColor = Color.Transparent,
                        unselectedIconColor = unselectedColor,
                        unselectedTextColor = unselectedColor
                    )
                )
            }
        }
    }
    // This copies activeIndex into the selection only when activeIndex changes. Taps in between
    // keep their own selection, and the first frame shows the saved value or 0.
    DisposableEffect(activeIndex) {
        selectedItem = activeIndex
        onDispose { }
    }
}


@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    GogrubsTheme {
    }
}

@Composable
fun UpdateFcmToken(baseViewModel: BaseViewModel = viewModel()) {
}

/**
 * The bar shows only on the home, explore and profile routes. A null entry or an unknown route
 * hides it.
 */
fun isShowBottomNavigation(backStackEntry: NavBackStackEntry?) = when (backStackEntry?.destination?.route) {
    NavigationItem.HOMEPAGE.route , NavigationItem.EXPLORE.route-> {
        true
    }
    NavigationItem.ProfileScreen.route -> true
    else -> false
}

fun NavController.navigateAndClearHomePage(route: String) {
    this.navigate(route) {
        popUpTo(0)
    }
}
