/*
 * Navigates to the review screen, using a route that withArgument builds from the ReviewScreen
 * route, "/" and the given json.
 */
package com.alvarix.ui.business_information

import androidx.navigation.NavController
import com.alvarix.base.withArgument
import com.alvarix.ui.app_navigation.NavigationItem

fun NavController.navigateToReviewScreen(json: String) {
    this.navigate(
        withArgument(
            NavigationItem.ReviewScreen.route, "/", json
        )
    )
}
