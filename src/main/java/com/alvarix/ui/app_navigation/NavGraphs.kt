package com.alvarix.ui.app_navigation

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.app_tutorial.AppTutorialScreen
import com.alvarix.ui.home.HomePage
import com.alvarix.ui.login.LoginScreen
import com.alvarix.ui.postcode.postcode.PostCode
import com.alvarix.ui.splash.SplashScreen

/** Start-up and account screens. */
@OptIn(ExperimentalMaterial3Api::class)
fun NavGraphBuilder.baseNavGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
) {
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
        if (!MyApp.ourInstance.isCallSplashApi) LaunchedEffect(Unit) {
            navController.navigate(NavigationItem.SPLASH.route) {
                popUpTo(NavigationItem.HOMEPAGE.route) { inclusive = true }
            }
        } else HomePage(navController, baseViewModel, showBottomBarState)
    }
}

/** Restaurant menu, reviews, basket and checkout. */
fun NavGraphBuilder.foodDetailsGraphs(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
    cartCount: Int,
) {
}

/** Dine-in screens. */
fun NavGraphBuilder.personalRestaurantGraph(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
    cartCount: Int,
) {
}

/** Profile and its sub-screens. */
fun NavGraphBuilder.profileGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
}

/** Explore tab. */
fun NavGraphBuilder.exploreGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
) {
}

/** Orders: receipt, tracking, bookings and chats. */
fun NavGraphBuilder.orderGraph(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
}

/** Account settings, help and partner screens. */
fun NavGraphBuilder.accountGraph(
    resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
}
