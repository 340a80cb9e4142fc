/*
 * Registers the app's Compose navigation destinations as NavGraphBuilder extensions, one per area,
 * each mapping a route pattern to its screen. Path placeholders in braces and query placeholders
 * after "?" are read back from the back-stack entry's arguments, mostly as strings. Defaults are
 * chosen per route through orEmpty, toBoolean or toIntOrNull. Screens handed baseViewModel share
 * the caller's instance, while those given hiltViewModel() get an instance scoped to their own
 * back-stack entry. Checkout and the dine-in basket instead borrow the view model of the entry
 * below them.
 */
package com.alvarix.ui.app_navigation

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.app_tutorial.AppTutorialScreen
import com.alvarix.ui.chat.ChatScreen
import com.alvarix.ui.chat.ChatToRestaurantScreen
import com.alvarix.ui.order_help.HelpWithOrderListScreen
import com.alvarix.ui.order_help.OrderHelpChatScreen
import com.alvarix.ui.order_history.OrderHistoryTab
import com.alvarix.ui.order_receipt.OrderReceiptScreen
import com.alvarix.ui.dine_in.DineInPage
import com.alvarix.ui.dine_in_history.DineInHistoryScreen
import com.alvarix.ui.dinein_menu.DineInMenuScreen
import com.alvarix.ui.dinein_basket.DineInBasket
import com.alvarix.ui.home.HomePage
import com.alvarix.ui.internet_connection.InternetConnectionScreen
import com.alvarix.ui.login.LoginScreen
import com.alvarix.ui.menu.RestaurantMenuPage
import com.alvarix.ui.online_basket.OnlineOrderBasket
import com.alvarix.ui.online_basket.CartViewModel
import com.alvarix.ui.checkout.CartCheckout
import com.alvarix.ui.search_menu.SearchScreen
import com.alvarix.ui.onboarding.OnBoardingScreen
import com.alvarix.ui.menu.ReviewScreen
import com.alvarix.ui.postcode.postcode.PostCode
import com.alvarix.ui.splash.SplashScreen
import com.alvarix.ui.track_order.TrackOrderScreen
import com.alvarix.ui.explore.ExploreScreen
import com.alvarix.ui.create_account.CreateAccountScreen
import com.alvarix.ui.forget_password.ForgetPasswordScreen
import com.alvarix.ui.reset_password.ResetPasswordScreen
import com.alvarix.ui.verify_email.VerifyEmailScreen
import com.alvarix.ui.profile.ProfileScreen
import com.alvarix.ui.setting.SettingScreen
import com.alvarix.ui.notification.NotificationScreen
import com.alvarix.ui.notification.NotificationListScreen
import com.alvarix.ui.common_webview.AppWebView
import com.alvarix.ui.become_partner.BecomePartnerScreen
import com.alvarix.ui.become_partner.BusinessDetailsScreen
import com.alvarix.ui.become_partner.CheckForLookUpScreen
import com.alvarix.ui.become_partner.CompanyDetailsScreen
import com.alvarix.model.BecomePartner
import com.google.gson.Gson
import androidx.compose.runtime.remember
import com.alvarix.ui.search_restaurant.SearchRestaurantOrCuisine
import com.alvarix.ui.help.HelpScreen
import com.alvarix.ui.faq.FAQScreen
import com.alvarix.ui.edit_profile.EditProfileScreen
import com.alvarix.ui.my_favourite.MyFavouriteScreen
import com.alvarix.ui.reward.RewardScreen
import com.alvarix.ui.reward.ReferralHistoryScreen
import com.alvarix.ui.booking_history.BookingHistoryTab

/** Start-up and account screens. */
@OptIn(ExperimentalMaterial3Api::class)
fun NavGraphBuilder.baseNavGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
) {
    // Gets a fresh entry-scoped view model, so the splash shares no state with screens that are
    // handed baseViewModel.
    composable(NavigationItem.SPLASH.route) {
        SplashScreen(navController = navController, baseViewModel = hiltViewModel())
    }
    composable(NavigationItem.Login.route) {
        LoginScreen(navController = navController)
    }
    composable(NavigationItem.APP_TUTORIAL.route) {
        AppTutorialScreen(navController = navController)
    }
    composable(NavigationItem.POST_CODE_INSTRUCTION.route) {
        PostCode(navController = navController, baseViewModel = hiltViewModel())
    }
    composable(NavigationItem.InternetConnection.route) {
        InternetConnectionScreen(navController = navController)
    }
    // Registered twice, so a route with or without a trailing /{from} segment opens the same
    // screen.
    composable(NavigationItem.InternetConnection.route + "/{from}") {
        InternetConnectionScreen(navController = navController)
    }
    composable(NavigationItem.OnBoarding.route) {
        OnBoardingScreen(navController = navController)
    }
}

/** The homepage; the first visit in a process goes through the splash, which loads the settings. */
fun NavGraphBuilder.homepage(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
    scope: Any?,
    baseViewModel: BaseViewModel,
    showBottomBarState: Boolean,
) {
    composable(NavigationItem.HOMEPAGE.route) {
        // Until the splash flag is set, this destination draws nothing and redirects instead.
        // LaunchedEffect(Unit) fires once when the entry enters composition, so recomposition does
        // not repeat the redirect.
        if (!MyApp.ourInstance.isCallSplashApi) LaunchedEffect(Unit) {
            navController.navigate(NavigationItem.SPLASH.route) {
                // Popping HOMEPAGE inclusively removes the empty homepage entry, so going back
                // from the splash does not land on it.
                popUpTo(NavigationItem.HOMEPAGE.route) { inclusive = true }
            }
        } else HomePage(navController, baseViewModel, showBottomBarState)
    }
    // Query-style placeholders. Whatever string arrives, or null, is passed to the screen
    // unparsed.
    composable(NavigationItem.SearchRestaurantOrCuisine.route + "?restaurantList={restaurantList}&cuisineList={cuisineList}") {
        SearchRestaurantOrCuisine(
            navController = navController,
            restaurantList = it.arguments?.getString("restaurantList"),
            cuisineList = it.arguments?.getString("cuisineList")
        )
    }
}

/** Restaurant menu, reviews, basket and checkout. */
fun NavGraphBuilder.foodDetailsGraphs(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
    cartCount: Int,
) {
    composable(NavigationItem.RESTAURANT_MENU.route + "/{restaurantId}") {
        // A missing restaurantId becomes an empty string rather than null.
        RestaurantMenuPage(navController = navController, baseViewModel = hiltViewModel(), restaurantId = it.arguments?.getString("restaurantId").orEmpty())
    }
    // Three path segments, each passed on as a raw string. Any value containing "/" would split
    // the path and break the match, so each must be encoded.
    composable(NavigationItem.SEARCH_MENU.route + "/{list}/{restaurant}/{selectedType}") {
        SearchScreen(
            navController = navController,
            list = it.arguments?.getString("list"),
            restaurant = it.arguments?.getString("restaurant"),
            selectedType = it.arguments?.getString("selectedType"),
            baseViewModel = hiltViewModel()
        )
    }
    composable(NavigationItem.ReviewScreen.route + "/{restaurantJson}") {
        // Passes the restaurantJson segment through unparsed, under the same no-"/" rule.
        ReviewScreen(navController = navController, restaurantJson = it.arguments?.getString("restaurantJson"), baseViewModel = hiltViewModel())
    }
    // The menu page's basket bar and search open the basket with the order type; the bottom bar's tab and the home page's basket card with "not_selected".
    listOf(NavigationItem.ONLINE_ORDER_BASKET, NavigationItem.ONLINE_ORDER_BASKET_Checkout).forEach { item ->
        composable(item.route + "/{orderType}/{from}") {
            // Both routes share one pattern and one screen. Each navigation creates its own
            // back-stack entry and therefore its own entry-scoped view model.
            OnlineOrderBasket(navController = navController, baseViewModel = hiltViewModel(), orderType = it.arguments?.getString("orderType"), from = it.arguments?.getString("from"))
        }
    }
    composable(NavigationItem.CARTCHECKOUT.route) {
        // The checkout works on the basket it was opened from: the basket's entry holds the cart's view model.
        val basket = remember(it) { navController.previousBackStackEntry ?: it }
        // remember, keyed on this entry, fixes the owner at first composition. A later push above
        // the checkout would make previousBackStackEntry point at the checkout itself, and this
        // keeps it from swapping in another CartViewModel. With no entry below, the checkout's own
        // entry is used, which creates a new CartViewModel.
        CartCheckout(navController = navController, baseViewModel = hiltViewModel(), viewModel = hiltViewModel<CartViewModel>(basket))
    }
}

/** Dine-in screens. */
fun NavGraphBuilder.personalRestaurantGraph(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
    cartCount: Int,
) {
    // IntType makes getInt valid, and a non-numeric segment fails to match this route. By
    // contrast, VERIFY_EMAIL's pageType is parsed by hand.
    composable(
        NavigationItem.DINEINPAGE.route + "/{pageType}",
        arguments = listOf(navArgument("pageType") { type = NavType.IntType })
    ) {
        DineInPage(navController = navController, pageType = it.arguments?.getInt("pageType"))
    }
    composable(NavigationItem.DineInHistoryScreen.route + "/{dienInRestaurantModel}") {
        DineInHistoryScreen(navController = navController)
    }
    // Both JSON values reach the screen as raw strings that may be null.
    composable(NavigationItem.DineInMenuScreen.route + "/{restaurantJson}/{orderJson}") {
        DineInMenuScreen(
            restaurantJson = it.arguments?.getString("restaurantJson"),
            orderJson = it.arguments?.getString("orderJson"),
            navController = navController
        )
    }
    // Four path arguments. selectedOrderItem and restModel fall back to empty strings, and
    // oldOrderModel stays nullable. isOrderCreated is true only when the text is "true" in any
    // letter case; a missing or other value gives false.
    composable(BottomNavigationRoute.DINEIN_BASKET.route + "/{selectedOrderItem}/{restModel}/{isOrderCreated}/{oldOrderModel}") {
        // The basket shares the view model of the dine-in menu it was opened from.
        DineInBasket(
            baseViewModel = baseViewModel,
            viewModel = hiltViewModel(remember(it) { navController.previousBackStackEntry ?: it }),
            selectedOrderItem = it.arguments?.getString("selectedOrderItem").orEmpty(),
            restModel = it.arguments?.getString("restModel").orEmpty(),
            isOrderCreated = it.arguments?.getString("isOrderCreated").toBoolean(),
            navController = navController,
            oldOrderModelString = it.arguments?.getString("oldOrderModel")
        )
    }
}

/** Profile and its sub-screens. */
fun NavGraphBuilder.profileGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
    // Every profile screen below receives the caller's baseViewModel, so they all work on one
    // shared instance rather than one per entry.
    composable(NavigationItem.ProfileScreen.route) {
        ProfileScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.SettingScreen.route) {
        SettingScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.Notification.route) {
        NotificationScreen(navController = navController)
    }
    composable(NavigationItem.NotificationListScreen.route) {
        NotificationListScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.HelpScreen.route) {
        HelpScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.FAQScreen.route) {
        FAQScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.MyFavouriteScreen.route) {
        MyFavouriteScreen(navController = navController, model = baseViewModel)
    }
    composable(NavigationItem.RewardScreen.route) {
        RewardScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.ReferralHistoryScreen.route) {
        ReferralHistoryScreen(navController = navController, model = baseViewModel)
    }
    composable(NavigationItem.CreditScreen.route) {
        com.alvarix.ui.credit.CreditScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.MyAddressesScreen.route) {
        com.alvarix.ui.my_addresses.MyAddressesScreen(navController = navController, baseViewModel = baseViewModel)
    }
    // Follows the same toBoolean rule: anything but "true" means false.
    composable(NavigationItem.PROFILE_EDIT.route + "/{fromLogin}") {
        EditProfileScreen(
            navController = navController,
            baseViewModel = baseViewModel,
            fromLogin = it.arguments?.getString("fromLogin").toBoolean()
        )
    }
}

/** Explore tab. */
fun NavGraphBuilder.exploreGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
) {
    composable(NavigationItem.EXPLORE.route) {
        ExploreScreen(navController = navController)
    }
}

/** Orders: receipt, tracking, bookings and chats. */
fun NavGraphBuilder.orderGraph(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
    composable(NavigationItem.TRACK_ORDER.route + "/{order_id}") {
        // Calling toString on a missing argument gives the text "null", whereas RECEIPT below
        // passes an empty string in that case.
        TrackOrderScreen(navController = navController, baseViewModel = baseViewModel, orderId = it.arguments?.getString("order_id").toString())
    }
    composable(NavigationItem.ChatToRestaurantScreen.route) {
        ChatToRestaurantScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.RECEIPT.route + "/{order_id}") {
        OrderReceiptScreen(navController = navController, baseViewModel = baseViewModel, orderId = it.arguments?.getString("order_id").orEmpty())
    }
    composable(NavigationItem.OrderHistoryTab.route) {
        OrderHistoryTab(navController = navController)
    }
    composable(NavigationItem.HelpWithOrderListScreen.route) {
        // Gets its own entry-scoped view model instead of the shared one.
        HelpWithOrderListScreen(navController = navController, viewModel = hiltViewModel())
    }
    // ORDER_HISTORY is a nullable string query argument, so the route opens with or without it,
    // and the screen receives null when it is absent.
    composable(
        NavigationItem.OrderHelpChat.route + "?ORDER_HISTORY={ORDER_HISTORY}",
        arguments = listOf(navArgument("ORDER_HISTORY") { type = NavType.StringType; nullable = true })
    ) {
        OrderHelpChatScreen(navController = navController, orderHistoryJson = it.arguments?.getString("ORDER_HISTORY"), baseViewModel = baseViewModel)
    }
    composable(NavigationItem.ChatScreen.route) {
        // Receives both the shared baseViewModel and a view model scoped to this entry.
        ChatScreen(navController = navController, baseViewModel = baseViewModel, viewmodel = hiltViewModel())
    }
    composable(NavigationItem.BOOKING_HISTORY.route) {
        BookingHistoryTab(navController = navController, baseViewModel = baseViewModel)
    }
}

/** Account settings, help and partner screens. */
fun NavGraphBuilder.accountGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
    composable(NavigationItem.SIGNUP.route + "/{fromBasket}") {
        CreateAccountScreen(navController = navController)
    }
    composable(NavigationItem.BecomePartnerScreen.route) {
        BecomePartnerScreen(navController = navController)
    }
    composable(NavigationItem.CheckForLookUpScreen.route) {
        CheckForLookUpScreen(navController = navController, baseViewModel = baseViewModel)
    }
    composable(NavigationItem.BusinessDetailsScreen.route + "/{becomePartner}") {
        // remember without a key parses the JSON once while this entry stays composed, not on
        // every recomposition. The segment must hold a BecomePartner as JSON.
        val becomePartner = remember { Gson().fromJson(it.arguments?.getString("becomePartner"), BecomePartner::class.java) }
        BusinessDetailsScreen(baseViewModel = baseViewModel, navController = navController, becomePartner = becomePartner)
    }
    composable(NavigationItem.CompanyDetailsScreen.route + "/{becomePartner}") {
        // Parsed the same way as for BusinessDetailsScreen above.
        val becomePartner = remember { Gson().fromJson(it.arguments?.getString("becomePartner"), BecomePartner::class.java) }
        CompanyDetailsScreen(navController = navController, baseViewModel = baseViewModel, becomePartner = becomePartner)
    }
    composable(NavigationItem.AboutUsScreen.route) {
        // The URL is read from the saved site settings when this destination composes, and it is
        // an empty string when none are saved.
        AppWebView(
            baseViewModel = baseViewModel,
            navController = navController,
            url = MyApp.ourInstance.myPreferences.getSiteSetting()?.about_us_url.orEmpty()
        )
    }
    composable(NavigationItem.FORGETPASSWORD.route + "/{fromBasket}") {
        ForgetPasswordScreen(navController = navController, fromBasket = it.arguments?.getString("fromBasket").toBoolean())
    }
    // A missing userId becomes an empty string, and fromBasket follows the toBoolean rule.
    composable(NavigationItem.RESETPASSWORD.route + "/{userId}/{fromBasket}") {
        ResetPasswordScreen(
            navController = navController,
            userId = it.arguments?.getString("userId").orEmpty(),
            fromBasket = it.arguments?.getString("fromBasket").toBoolean()
        )
    }
    // pageType is a plain string here, so any segment matches and is parsed by hand: "2" gives 2,
    // while a missing or non-numeric value gives 0.
    composable(NavigationItem.VERIFY_EMAIL.route + "/{pageType}/{phone}/{isFromScreen}") {
        VerifyEmailScreen(
            navController = navController,
            pageType = it.arguments?.getString("pageType")?.toIntOrNull() ?: 0,
            phoneNumber = it.arguments?.getString("phone").orEmpty(),
            isFromScreen = it.arguments?.getString("isFromScreen").orEmpty(),
            baseViewModel = hiltViewModel()
        )
    }
}
