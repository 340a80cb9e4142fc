package com.alvarix.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.ImageViewCommon
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.login.checkPostCodeAndOpenMainActivity
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.white

/** The first-start choice, also shown after a forced sign-out: sign in, create an account, or go on as a guest. */
@Composable
fun OnBoardingScreen(navController: NavController, modifier: Modifier = Modifier) {
    val myPreferences = MyApp.ourInstance.myPreferences
    var asGuest by remember { mutableStateOf(false) }
    if (asGuest) {
        checkPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.OnBoarding.route)
    }
    Column(
        modifier = modifier
            .background(white)
            .fillMaxSize()
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ImageViewCommon(modifier, R.drawable.ic_login_, ContentScale.Inside)
        MarginVertical(30)
        AppThemeButton(
            onClick = { navController.navigate(NavigationItem.Login.route) },
            text = stringResource(R.string.sign_in),
            modifier = modifier.fillMaxWidth()
        )
        MarginVertical(16)
        AppThemeButton(
            onClick = { navController.navigate(NavigationItem.SIGNUP.route + "/false") },
            text = stringResource(R.string.sign_up),
            modifier = modifier.fillMaxWidth()
        )
        MarginVertical(16)
        CommonTextViewSize14(
            modifier = modifier.padding(8.dp).clickable {
                myPreferences.login_skipped(true)
                asGuest = true
            },
            text = "Continue as guest",
            fontFamily = gilroyMediumBoldFont
        )
    }
}
