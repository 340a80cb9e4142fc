/*
 * Opens the order basket route with the current order type and RESTAURANT_MENU_PAGE as path
 * segments; a null controller means no navigation.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.alvarix.ui.app_navigation.NavigationItem

suspend fun navigateToOrderBasket(
    navController: NavController?,
    orderType: MutableState<String>
) {
    navController?.navigate("${NavigationItem.ONLINE_ORDER_BASKET.route}/${orderType.value}/RESTAURANT_MENU_PAGE")
}
