package com.alvarix.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.WindowCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.alvarix.R
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.GogrubsTheme
import com.alvarix.ui.theme.White
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    /**
     * Bottom system-bar inset in dp, truncated to an int, e.g. 47.6dp gives 47. It stays 0 until
     * first composition and in preview.
     */
    private var height = 0

    private val baseViewModel: BaseViewModel by viewModels()

    // Keeps layouts independent of the system font size setting
    override fun attachBaseContext(newBase: Context?) {
        // Applied before super.attachBaseContext so the base context picks up the forced scale.
        // Does nothing when newBase is null.
        newBase?.resources?.configuration?.fontScale = 1.0f
        super.attachBaseContext(newBase)
    }

    /**
     * Returns 0 if called before setContent has composed.
     */
    fun getBottomNavigationHeight(): Int = height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Edge-to-edge drawing leaves inset handling to the app, which is why status-bar
            // padding is applied to the surfaces below.
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // Extras are read from the launching intent on first composition; recompositions keep
            // that first value.
            val destination by remember {
                mutableStateOf(intent.getStringExtra("destination"))
            }
            val order_id by remember {
                mutableStateOf(intent.getStringExtra("order_id"))
            }

            val navController = rememberNavController()
            val navBackStackEntry by navController.currentBackStackEntryAsState()
            val currentRoute = navBackStackEntry?.destination?.route

            val isHomeRendered by baseViewModel.isHomeRendered()
            // The bottom bar appears on the homepage only after home reports it has rendered. It
            // always appears on explore and profile. Any other route, including null before the
            // graph is set, hides it.
            val shouldShowBottomBar = remember(currentRoute, isHomeRendered) {
                when (currentRoute) {
                    NavigationItem.HOMEPAGE.route -> isHomeRendered
                    NavigationItem.EXPLORE.route -> true
                    NavigationItem.ProfileScreen.route -> true
                    else -> false
                }
            }

            // Results are ignored; the launcher is handed to the graphs so they can start
            // activities.
            val launcher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {

                }


            // Starts at 0 and changes only when a CART_COUNT broadcast arrives.
            var cartCount by remember { mutableIntStateOf(0) }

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
            GogrubsTheme(
                darkTheme =false,
                dynamicColor = false
            ){



                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(White)
                        .padding(
                            WindowInsets.statusBars
                                .asPaddingValues()
                        )
                ) {

                    (if (LocalInspectionMode.current) true else false).let {
                        if (it) {
                            // Stores the current density in a shared global on every recomposition
                            // of this block.
                            Constants.density =
                                LocalDensity.current.density
                        } else Constants.density = LocalDensity.current.density

                    }

                    (if (LocalInspectionMode.current) true else false).let {

                        // Preview has no real system bars, so the height is kept at 0 there.
                        if (it) {
                            height = 0
                        } else
                            height =
                                WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding().value.toInt()

                    }


                    // Preview is forced to left-to-right. Otherwise the layout direction of the
                    // current context is stored globally.
                    Constants.rootDirection =
                        (if (LocalInspectionMode.current) true else false).let {
                            if (it) LayoutDirection.Ltr else LocalLayoutDirection.current
                        }
                    val scope = (if (LocalInspectionMode.current) true else false).let {
                        if (it) rememberCoroutineScope() else mutableStateOf(null)
                    }
                    val context = LocalContext.current


                    // With an alpha of 0 the surface colour is fully transparent, so the white
                    // background shows through.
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

                        // Material3 Surface lays its content in a Box, so the bar, placed after
                        // NavHost, draws on top of the screens.
                        _BottomNavigation(
                            navController = navController,
                            shouldShow = shouldShowBottomBar,
                            currentRoute = navBackStackEntry?.destination?.route,
                            buttons = buttons,
                            cartCount = cartCount
                        )

                        // The type chooser shows only while the first-time preference is false,
                        // and only on the homepage route.
                        if (!myApp.myPreferences.getStartAppFirstTime()) {
                            if (navBackStackEntry?.destination?.route == NavigationItem.HOMEPAGE.route)
                                _ChooseTypeDialog(
                                    navController = navController
                                )
                        }
                    }

                    LaunchedEffect(Unit) {
                        // The user id becomes the string "null" when there is no user, because
                        // toString on a null receiver yields "null". The same applies to a missing
                        // token.
                        baseViewModel.callUpdateFCMToken(
                            userId = MyApp.getUser()?.id.toString(),
                            fcmToken = MyApp.getOurInstance().myPreferences.getUserFCMToken().toString()
                        )
                    }

                    // Opens the screen requested by the launching intent and listens for app broadcasts
                    DisposableEffect(Unit) {

                        // Navigation happens only on an explicit false. A missing extra defaults
                        // to true, and a null intent gives null; both are ignored. The three route
                        // checks stop repeated broadcasts from stacking more copies of the
                        // connection screen.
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
                        // onboarding screen is pushed. The current entry is popped first, so one
                        // fewer screen is left beneath onboarding.
                        val sessionReceiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {

                                navController.popBackStack()
                                navController.navigate(NavigationItem.OnBoarding.route) {
                                    myApp.myPreferences.clearAll()
                                    myApp.initialize()
                                }
                            }
                        }

                        val cartCountReceiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {

                                // cartCount is snapshot state, so this write recomposes the bottom
                                // bar and the food and restaurant graphs that read it.
                                cartCount = getCartCount()

                            }
                        }

                        // Deep-link handling runs once, since the effect is keyed on Unit, and
                        // before the receivers are registered. Names are compared
                        // case-insensitively. A null or empty destination does nothing. The order
                        // routes also need a non-empty order_id, and unknown names are ignored.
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
                        // LocalBroadcastManager delivers only in-process broadcasts. The action
                        // strings must match the senders exactly.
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

                        // All three receivers are removed when this leaves composition, so none
                        // keeps a reference to this navController.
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
