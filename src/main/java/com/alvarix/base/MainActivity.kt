/*
 * Builds the app's single activity screen in Compose: a navigation host that holds every feature
 * graph, plus a custom bottom bar whose floating circle and notch slide to the selected button.
 * The launch intent's extras can open a receipt, order tracking, booking history or a chat screen
 * once. Three local broadcasts, for connectivity, session expiry and cart changes, are received
 * while the composition is alive. The cart item count is read from Room off the main thread and
 * passed both to the bar's basket badge and to the food and restaurant graphs. During composition
 * the activity also writes the screen density, the layout direction and the bottom inset into
 * shared fields that code outside Compose can read.
 */
package com.alvarix.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntOffset
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.alvarix.R
import com.alvarix.bottom_nav.BarShape
import com.alvarix.bottom_nav.Circle
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.app_navigation.accountGraph
import com.alvarix.ui.app_navigation.baseNavGraph
import com.alvarix.ui.app_navigation.exploreGraph
import com.alvarix.ui.app_navigation.foodDetailsGraphs
import com.alvarix.ui.app_navigation.homepage
import com.alvarix.ui.app_navigation.orderGraph
import com.alvarix.ui.app_navigation.personalRestaurantGraph
import com.alvarix.ui.app_navigation.profileGraph
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.AppTheme as GogrubsTheme
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts all Compose content and owns the broadcast receivers, which are tied to the lifetime of
 * the composition.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Bottom navigation-bar inset, taken from the Dp value and truncated to Int, so 47.6.dp is
     * stored as 47. It is written during composition, so it reads 0 until the first frame and
     * always 0 in previews.
     */
    private var height = 0

    /**
     * Activity-scoped, so every nav graph given this instance shares the same state.
     */
    private val baseViewModel: BaseViewModel by viewModels()

    /**
     * Reads the application singleton on every access rather than caching it.
     */
    private val myApp: MyApp
        get() = MyApp.ourInstance

    /** Items in the local cart, read from Room; its callers run it off the main thread. */
    private fun getCartCount(): Int = MyApp.appdataBase()?.cartDao()?.getCartSummary()?.items ?: 0

    // Keeps layouts independent of the system font size setting
    override fun attachBaseContext(newBase: Context?) {
        // The safe calls skip the change when the context or its configuration is null. Because
        // the scale is changed before super runs, resources resolved later use sp equal to dp.
        newBase?.resources?.configuration?.fontScale = 1.0f
        super.attachBaseContext(newBase)
    }

    /**
     * Returns whatever the latest composition stored in height, with no recalculation here.
     */
    fun getBottomNavigationHeight(): Int = height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Edge-to-edge drawing leaves inset handling to the app, which is why status-bar
            // padding is applied to the inner surface below.
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // remember keeps the first value read from the launch intent for the life of this
            // composition; the deep-link routing below reads it once.
            val destination by remember {
                mutableStateOf(intent.getStringExtra("destination"))
            }
            val order_id by remember {
                mutableStateOf(intent.getStringExtra("order_id"))
            }

            val navController = rememberNavController()
            // Observing the back stack as state makes every navigation recompose the
            // route-dependent parts: the bar visibility, the bar's current route and the first-run
            // dialog.
            val navBackStackEntry by navController.currentBackStackEntryAsState()
            val currentRoute = navBackStackEntry?.destination?.route

            val isHomeRendered by baseViewModel.isHomeRendered()
            // Recomputed only when the route or the home flag changes. On HOMEPAGE the bar follows
            // isHomeRendered, so it is hidden until home reports that it has rendered; EXPLORE and
            // ProfileScreen always show it, and any other route hides it.
            val shouldShowBottomBar = remember(currentRoute, isHomeRendered) {
                when (currentRoute) {
                    NavigationItem.HOMEPAGE.route -> isHomeRendered
                    NavigationItem.EXPLORE.route -> true
                    NavigationItem.ProfileScreen.route -> true
                    else -> false
                }
            }

            // One launcher is shared by several graphs; its result callback does nothing, so the
            // results come back to no handler here.
            val launcher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {

                }


            // Starts at 0, is loaded from the local cart once, and changes when a CART_COUNT
            // broadcast arrives.
            var cartCount by remember { mutableIntStateOf(0) }
            // Tied to this composition, so a cart reload that is still running is cancelled when
            // the content leaves the composition.
            val cartScope = rememberCoroutineScope()
            // Runs once on first composition and performs the initial load; later changes arrive
            // through the CART_COUNT receiver.
            LaunchedEffect(Unit) {
                cartCount = withContext(Dispatchers.IO) { getCartCount() }
            }

            // The list order is significant. AnimatedNavigationBar maps index 0 to home, 1 to
            // explore, 2 to the basket (the only one given a badge) and 3 to the profile. The
            // titles are empty, so the buttons show icons only.
            val buttons = listOf(
                ButtonData(
                    title ="",
                    imageVector = painterResource(R.drawable.icon_home_black),
                    selectedIcon = painterResource(R.drawable.avd_home),
                ),
                ButtonData(
                    title = "",
                    imageVector = painterResource(R.drawable.icon_search_black),
                    selectedIcon = painterResource(R.drawable.icon_search_black),
                ),
                ButtonData(
                    title = "",
                    imageVector = painterResource(R.drawable.icon_basket_black),
                    selectedIcon = painterResource(R.drawable.icon_basket_black),
                ),
                ButtonData(
                    title = "",
                    imageVector = painterResource(R.drawable.icon_user_black),
                    selectedIcon = painterResource(R.drawable.icon_user_black),
                ),
            )
            // Fixes the light palette and turns off wallpaper-based colours, so the brand colours
            // stay the same on every device.
            GogrubsTheme(
                darkTheme =false,
                dynamicColor = false
            ){



                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(White)
                ) {

                    (if (LocalInspectionMode.current) true else false).let {
                        // Both branches store the same density. It is written again on each
                        // recomposition of this block, so Constants always holds the latest value
                        // for code outside Compose.
                        if (it) {
                            Constants.density =
                                LocalDensity.current.density
                        } else Constants.density = LocalDensity.current.density

                    }

                    (if (LocalInspectionMode.current) true else false).let {

                        // Previews have no window insets, so the height is forced to 0 there; on a
                        // device it is the nav-bar bottom padding, for example 48.0.dp stored as
                        // 48.
                        if (it) {
                            height = 0
                        } else
                            height =
                                WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding().value.toInt()

                    }


                    // Previews always get Ltr; otherwise the direction of the current composition
                    // locale is published for non-Compose code.
                    Constants.rootDirection =
                        (if (LocalInspectionMode.current) true else false).let {
                            if (it) LayoutDirection.Ltr else LocalLayoutDirection.current
                        }
                    // In inspection mode this is a remembered coroutine scope; otherwise it is an
                    // unremembered state holding null, and that value is handed to the homepage
                    // graph.
                    val scope = (if (LocalInspectionMode.current) true else false).let {
                        if (it) rememberCoroutineScope() else mutableStateOf(null)
                    }
                    val context = LocalContext.current


                    // Because drawing is edge-to-edge, only this inner surface is pushed below the
                    // status bar. Its colour is fully transparent, so the white background shows
                    // through.
                    Surface(
                        modifier = Modifier
                            .padding(
                                (if (LocalInspectionMode.current) true else false).let {
                                    if (it) PaddingValues() else WindowInsets.statusBars.asPaddingValues()
                                }
                            )
                            .background(Color.White),
                        color = Color.Green.copy(alpha = 0f)
                    ) {

                        // HOMEPAGE is the start destination. The graphs below only register their
                        // destinations, so the order in which they are called does not change
                        // which screen opens first.
                        NavHost(
                            modifier = Modifier
                                .fillMaxSize(),
                            navController = navController,
                            startDestination = NavigationItem.HOMEPAGE.route,
                        ){

                            baseNavGraph(
                                resultLauncher = launcher,
                                navController = navController,
                            )
                            homepage(
                                resultLauncher = launcher,
                                navController = navController,
                                scope = scope,
                                baseViewModel = baseViewModel,
                                showBottomBarState = isHomeRendered
                            )
                            // Passing cartCount as a plain Int means these graphs recompose
                            // whenever a reload or broadcast changes the count.
                            foodDetailsGraphs(
                                navController = navController,
                                baseViewModel = baseViewModel,
                                cartCount = cartCount,
                            )
                            personalRestaurantGraph(
                                navController = navController,
                                baseViewModel = baseViewModel,
                                cartCount = cartCount
                            )
                            profileGraph(
                                resultLauncher = launcher,
                                navController = navController,
                                baseViewModel = baseViewModel
                            )
                            exploreGraph(
                                resultLauncher = launcher,
                                navController = navController,
                            )
                            orderGraph(
                                navController = navController,
                                baseViewModel = baseViewModel
                            )
                            accountGraph(
                                resultLauncher = launcher,
                                navController = navController,
                                baseViewModel = baseViewModel
                            )

                        }

                        // Placed after the NavHost inside the same Surface, so it is drawn above
                        // the screen content. It receives the route separately from
                        // shouldShowBottomBar.
                        _BottomNavigation(
                            navController = navController,
                            shouldShow = shouldShowBottomBar,
                            currentRoute = navBackStackEntry?.destination?.route,
                            buttons = buttons,
                            cartCount = cartCount
                        )

                        // The dialog appears only while the home route is on top and the stored
                        // preference returns false, and it is checked again on every
                        // recomposition.
                        if (!myApp.myPreferences.getStartAppFirstTime()) {
                            if (navBackStackEntry?.destination?.route == NavigationItem.HOMEPAGE.route)
                                _ChooseTypeDialog(
                                    navController = navController
                                )
                        }
                    }

                    // Sent once per composition. A missing user or token becomes the string "null"
                    // through toString rather than being skipped.
                    LaunchedEffect(Unit) {
                        baseViewModel.callUpdateFCMToken(
                            userId = MyApp.getUser()?.id.toString(),
                            fcmToken = MyApp.ourInstance.myPreferences.getUserFCMToken().toString()
                        )
                    }

                    // Opens the screen requested by the launching intent and listens for app broadcasts
                    DisposableEffect(Unit) {

                        // A missing extra counts as connected. Navigation happens only on an
                        // explicit false, and only if none of the three InternetConnection routes
                        // is already on top, so repeated broadcasts do not stack offline screens.
                        val internetReceiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {

                                val isConnected = intent?.getBooleanExtra("isInternetConnected", true)

                                if (isConnected == false) {
                                    if (navController.currentBackStackEntry?.destination?.route != "${NavigationItem.InternetConnection.route}/$ORDER_SCREEN")
                                        if (navController.currentBackStackEntry?.destination?.route != "${NavigationItem.InternetConnection.route}/$HOME_SCREEN")
                                            if (navController.currentBackStackEntry?.destination?.route != NavigationItem.InternetConnection.route)
                                                navController.navigate(NavigationItem.InternetConnection.route)
                                }
                            }
                        }

                        // The navigate builder lambda runs while navigate assembles its options,
                        // so preferences are cleared and the app is reinitialised before the
                        // onboarding screen is pushed. The current entry is popped first and the
                        // rest of the back stack is cleared, so no screen is left beneath onboarding.
                        val sessionReceiver = object : BroadcastReceiver() {
                            // Any session_out broadcast triggers this; its extras are not read.
                            override fun onReceive(context: Context?, intent: Intent?) {

                                navController.popBackStack()
                                navController.navigate(NavigationItem.OnBoarding.route) {
                                    popUpTo(navController.graph.id) { inclusive = true }
                                    myApp.myPreferences.clearAll()
                                    myApp.initialize()
                                }
                            }
                        }

                        // Reloads the count on IO and assigns it back in the composition's scope,
                        // so the badge and the graphs update from Room rather than from the
                        // broadcast's contents.
                        val cartCountReceiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {

                                cartScope.launch {
                                    cartCount = withContext(Dispatchers.IO) { getCartCount() }
                                }

                            }
                        }

                        // Deep-link routing runs once when the effect starts. Matching lower-cases
                        // both sides, so "TrackOrder" with order_id 123 navigates to
                        // TRACK_ORDER.route + "/123". The two order targets do nothing when
                        // order_id is blank, and an unmatched destination leaves the user on the
                        // home page.
                        if (destination.toNonNullString() != "")
                            if (destination.toNonNullString().lowercase() == "orderView".lowercase()) {
                                if (order_id.toNonNullString() != "")
                                    navController.navigate(NavigationItem.RECEIPT.route + "/${order_id}")
                            } else if (destination.toNonNullString().lowercase() == "trackOrder".lowercase()) {
                                if (order_id.toNonNullString() != "")
                                    navController.navigate(NavigationItem.TRACK_ORDER.route + "/${order_id}")

                            } else if (destination.toNonNullString().lowercase() == "reservation_history".lowercase()) {
                                navController.navigate(NavigationItem.BOOKING_HISTORY.route)

                            } else if (destination.toNonNullString().lowercase() == "restaurant_chat".lowercase()) {

                                navController.navigate(NavigationItem.ChatToRestaurantScreen.route)
                            } else if (destination.toNonNullString()
                                    .lowercase() == "tiffintom_chat_window".lowercase()
                            ) {

                                navController.navigate(NavigationItem.ChatScreen.route)
                            }
                        // LocalBroadcastManager delivers only within this process, so these
                        // actions must be sent through the same manager to arrive here.
                        LocalBroadcastManager.getInstance(context)
                            .registerReceiver(
                                internetReceiver,
                                IntentFilter("INTERNET_RECEIVER")
                            )

                        LocalBroadcastManager.getInstance(context)
                            .registerReceiver(
                                sessionReceiver,
                                IntentFilter("session_out")
                            )

                        LocalBroadcastManager.getInstance(context)
                            .registerReceiver(
                                cartCountReceiver,
                                IntentFilter("CART_COUNT")
                            )

                        // Unregisters the same three receivers registered above when the effect
                        // leaves the composition, so none of them holds on to navController
                        // afterwards.
                        onDispose {

                            LocalBroadcastManager.getInstance(context)
                                .unregisterReceiver(internetReceiver)

                            LocalBroadcastManager.getInstance(context)
                                .unregisterReceiver(sessionReceiver)

                            LocalBroadcastManager.getInstance(context)
                                .unregisterReceiver(cartCountReceiver)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a bottom bar cut by a moving notch, with a circle that floats over the selected button and
 * shows its icon. The bar's measured width is split into equal sections to find each button's
 * centre. The notch offset and the circle offset both animate from that centre with the same
 * spring, except that the first change from 0 snaps into place. Tapping a button updates the
 * selection, then navigates, and the basket button shows cartCount as a badge.
 */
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

    // Saved across configuration changes, but the activeIndex effect at the end overwrites it on
    // first composition and whenever activeIndex changes.
    var selectedItem by rememberSaveable {
        mutableIntStateOf(0)
    }

    // Stays 0x0 until onPlaced reports the Row's size, which keeps every derived offset at 0
    // before the first layout.
    var barSize by remember {
        mutableStateOf(IntSize(0, 0))
    }

    // Every button takes two half-sections of the bar width
    val sectionWidth = remember(barSize) {
        // Example: a 1080 px bar with 4 buttons gives 1080 / 8 = 135 px per half-section.
        barSize.width.toFloat() / (buttons.size * 2)
    }
    // Horizontal center of the selected button
    val offsetTarget = remember(selectedItem, sectionWidth) {
        // Example: selectedItem 2 gives 2 * 2 * 135 + 135 = 675 px, the middle of the third
        // quarter (540 to 810).
        selectedItem * 2 * sectionWidth + sectionWidth
    }

    val density = LocalDensity.current
    // Example: 26.dp at density 3.0 gives 78 px.
    val circleRadiusPx = density.run { circleRadius.toPx().toInt() }

    val offsetTransition = updateTransition(offsetTarget, label = "offset transition")
    val animation = spring<Float>(dampingRatio = 0.5f, stiffness = 50f)

    // A jump from an initial state of 0f, which happens when the first layout moves the target off
    // 0, snaps instead of springing, so the notch does not slide in from the left edge on first
    // display.
    val cutoutOffset by offsetTransition.animateFloat(
        transitionSpec = {
            if (this.initialState == 0f) snap() else animation
        }
    ) { it }

    // The x offset is the centre minus the radius, which centres the circle on the button; y is
    // minus a third of the radius, raising it above the bar. Example: 675 - 78 = 597 and 78 / 3 =
    // 26, so the offset is (597, -26).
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

    // Rebuilt on every animation frame of cutoutOffset, which keeps the clip outline in step with
    // the moving circle.
    val barShape = remember(cutoutOffset) {
        BarShape(cutoutOffset, 28.dp, 30.dp)
    }

    Box {
        // zIndex 1 draws the circle above the clipped Row, including the part that sits above the
        // bar's top edge.
        Circle(
            Modifier
                .offset { circleOffset }
                .zIndex(1f),
            circleColor,
            circleRadius,
            buttons[selectedItem],
            selectedColor
        )
        // onPlaced feeds barSize, which drives sectionWidth. graphicsLayer clips the Row's content
        // to barShape, so the notch appears in the drawn bar and not only in its outline.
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
            // On tap the selection is set before navigating. Buttons 0 to 2, and button 3 when a
            // user is signed in, use navigateAndClearHomePage. A signed-out tap on 3 pushes Login
            // with a plain navigate, and the circle still moves to button 3.
            buttons.forEachIndexed { index, button ->
                val isSelected = index == selectedItem

                NavigationBarItem(
                    selected = isSelected,
                    onClick = {
                        selectedItem = index
                        when (index) {
                            0 -> navController.navigateAndClearHomePage(NavigationItem.HOMEPAGE.route)
                            1 -> navController.navigateAndClearHomePage(NavigationItem.EXPLORE.route)
                            2 -> navController.navigateAndClearHomePage(
                                NavigationItem.ONLINE_ORDER_BASKET_Checkout.route + "/not_selected/not_selected"
                            )
                            3 -> if (MyApp.getUser() == null) {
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
                            // The badge appears only on the basket button with a positive count.
                            // Because only unselected buttons draw this box, the badge is hidden
                            // while the basket is selected.
                            BadgedBox(
                                badge = {
                                    if (index == 2 && cartCount > 0) {
                                        Badge { Text(text = cartCount.toString()) }
                                    }
                                },
                                modifier = Modifier.alpha(iconAlpha)
                            ) {
                                Icon(
                                    painter = button.imageVector,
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
    // Keyed on activeIndex, so the selection follows the caller's index on first composition and
    // on each later change; the dispose block has nothing to release.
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
 * Unlike shouldShowBottomBar in MainActivity, HOMEPAGE returns true here without waiting for
 * isHomeRendered, and a null entry returns false.
 */
fun isShowBottomNavigation(backStackEntry: NavBackStackEntry?) = when (backStackEntry?.destination?.route) {
    NavigationItem.HOMEPAGE.route , NavigationItem.EXPLORE.route-> {
        true
    }
    NavigationItem.ProfileScreen.route -> true
    else -> false
}

/**
 * Every bar navigation goes through here, except the Login route for a signed-out user. The route
 * is pushed with popUpTo targeting destination id 0.
 */
fun NavController.navigateAndClearHomePage(route: String) {
    this.navigate(route) {
        popUpTo(0)
    }
}
