/*
 * Names every screen the app navigates to. Each object is the single instance of the sealed class,
 * and its route string is the object's name spelled exactly, case included. Screens reach each
 * other with navController.navigate(item.route), adding any argument after a slash, and go back
 * with popBackStack(item.route, ...). Because a sealed class lists all its subclasses here, a when
 * over NavigationItem can be exhaustive. A route string given to two objects would leave them
 * indistinguishable to route matching.
 */
package com.alvarix.ui.app_navigation

/**
 * The app's navigation routes; arguments are appended to [route] as "/value" path segments.
 */
sealed class NavigationItem(val route: String) {

    object SPLASH : NavigationItem("SPLASH")

    object OnBoarding : NavigationItem("OnBoarding")

    object Login : NavigationItem("Login")

    object SIGNUP : NavigationItem("SIGNUP")

    object FORGETPASSWORD : NavigationItem("FORGETPASSWORD")

    object RESETPASSWORD : NavigationItem("RESETPASSWORD")

    object VERIFY_EMAIL : NavigationItem("VERIFY_EMAIL")

    object PROFILE_EDIT : NavigationItem("PROFILE_EDIT")

    object APP_TUTORIAL : NavigationItem("APP_TUTORIAL")

    object APP_UPDATE : NavigationItem("APP_UPDATE")

    object POST_CODE_INSTRUCTION : NavigationItem("POST_CODE_INSTRUCTION")

    object InternetConnection : NavigationItem("InternetConnection")

    object HOMEPAGE : NavigationItem("HOMEPAGE")

    object EXPLORE : NavigationItem("EXPLORE")

    object ProfileScreen : NavigationItem("ProfileScreen")

    object RESTAURANT_MENU : NavigationItem("RESTAURANT_MENU")

    object ReviewScreen : NavigationItem("ReviewScreen")

    object SEARCH_MENU : NavigationItem("SEARCH_MENU")

    object ONLINE_ORDER_BASKET : NavigationItem("ONLINE_ORDER_BASKET")

    object ONLINE_ORDER_BASKET_Checkout : NavigationItem("ONLINE_ORDER_BASKET_Checkout")

    object CARTCHECKOUT : NavigationItem("CARTCHECKOUT")

    object RECEIPT : NavigationItem("RECEIPT")

    object TRACK_ORDER : NavigationItem("TRACK_ORDER")

    object BOOKING_HISTORY : NavigationItem("BOOKING_HISTORY")

    object ChatScreen : NavigationItem("ChatScreen")

    object ChatToRestaurantScreen : NavigationItem("ChatToRestaurantScreen")

    object OrderHelpChat : NavigationItem("OrderHelpChat")

    object OrderHistoryTab : NavigationItem("OrderHistoryTab")

    object HelpWithOrderListScreen : NavigationItem("HelpWithOrderListScreen")

    object DINEINPAGE : NavigationItem("DINEINPAGE")

    object DineInHistoryScreen : NavigationItem("DineInHistoryScreen")

    object DineInMenuScreen : NavigationItem("DineInMenuScreen")

    object CheckForLookUpScreen : NavigationItem("CheckForLookUpScreen")

    /**
     * Opened by CheckForLookUpScreen with the BecomePartner object as URI-encoded JSON in one path
     * segment, so its destination must accept that segment as an argument.
     */
    object BusinessDetailsScreen : NavigationItem("BusinessDetailsScreen")

    /**
     * Step 3 of the partner form. It takes a BecomePartner object as a parameter rather than
     * reading a route argument itself.
     */
    object CompanyDetailsScreen : NavigationItem("CompanyDetailsScreen")

    /**
     * After a partner application is sent, CompanyDetailsScreen pops back to this route and keeps
     * this screen. If the route is not on the back stack, that pop removes nothing.
     */
    object SettingScreen : NavigationItem("SettingScreen")

    object Notification : NavigationItem("Notification")

    object NotificationListScreen : NavigationItem("NotificationListScreen")

    object SearchRestaurantOrCuisine : NavigationItem("SearchRestaurantOrCuisine")

    object AboutUsScreen : NavigationItem("AboutUsScreen")

    object BecomePartnerScreen : NavigationItem("BecomePartnerScreen")

    object HelpScreen : NavigationItem("HelpScreen")

    object FAQScreen : NavigationItem("FAQScreen")

    object MyFavouriteScreen : NavigationItem("MyFavouriteScreen")

    object RewardScreen : NavigationItem("RewardScreen")

    object ReferralHistoryScreen : NavigationItem("ReferralHistoryScreen")

    object CreditScreen : NavigationItem("CreditScreen")

    object MyAddressesScreen : NavigationItem("MyAddressesScreen")
}
