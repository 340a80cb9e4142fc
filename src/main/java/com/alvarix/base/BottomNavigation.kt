/*
 * Composables for the app shell. One shows AnimatedNavigationBar pinned to the bottom of the
 * screen and turns the current route into the highlighted tab index. The other asks once, in a
 * dialog, whether the user orders online or dines in. It records in MyApp's preferences that the
 * question was answered, and opens the dine-in page for the dine-in answer.
 */
package com.alvarix.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.navigation.NavHostController
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White

/** One bottom-bar button: [imageVector] in the bar, [selectedIcon] in the floating circle. */
data class ButtonData(
    val title: String,
    val imageVector: Painter,
    val selectedIcon: Painter,
)

/** The animated bottom bar at the bottom of the screen while [shouldShow]; the tab follows [currentRoute]. */
@Composable
fun _BottomNavigation(
    navController: NavHostController,
    shouldShow: Boolean,
    currentRoute: String?,
    buttons: List<ButtonData>,
    cartCount: Int,
) {
    /**
     * Returning early takes the bar out of composition altogether rather than drawing it hidden.
     */
    if (!shouldShow) return
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedNavigationBar(
            navController = navController,
            buttons = buttons,
            barColor = White,
            cartCount = cartCount,
            circleColor = White,
            selectedColor = PrimaryColor,
            activeIndex = when (currentRoute) {
                // For example, the EXPLORE route marks tab 1 and the profile route marks tab 3;
                // any other route, and a null one, marks tab 0.
                NavigationItem.EXPLORE.route -> 1
                NavigationItem.ProfileScreen.route -> 3
                else -> 0
            },
            unselectedColor = Black,
        )
    }
}

/** First-start question: order online (stay on the homepage) or dine in; either answer is kept. */
@Composable
fun _ChooseTypeDialog(navController: NavHostController) {
    var show by remember { mutableStateOf(true) }
    if (!show) return
    // Every way out of the dialog goes through here. The flag is stored and the dialog hidden
    // first; only the dine-in answer then navigates, to the dine-in route with "/0" appended.
    val choose = { dineIn: Boolean ->
        MyApp.ourInstance.myPreferences.setStartAppFirstTime(true)
        show = false
        if (dineIn) navController.navigate(NavigationItem.DINEINPAGE.route + "/0")
    }
    // Tapping outside or pressing back counts as Order Online, the same as the confirm button.
    AlertDialog(
        onDismissRequest = { choose(false) },
        title = { Text(text = "How would you like to order?") },
        confirmButton = { TextButton(onClick = { choose(false) }) { Text(text = "Order Online") } },
        dismissButton = { TextButton(onClick = { choose(true) }) { Text(text = "Dine In") } },
    )
}
