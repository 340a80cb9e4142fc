/*
 * Runs the splash screen's startup requests in a chain and then picks the first real destination.
 * SplashScreen starts the site-setting request. On success it saves the settings, sets up payment
 * config and starts the referral request. FetchReferrals then either runs FetchRewardsApi, for a
 * logged-in user with a nonzero id, or goes straight to HandleNavigation. Every request is started
 * once from a LaunchedEffect keyed on Unit. Results come back through the view model's collected
 * state, so the save and navigation calls run during composition whenever that state is redrawn.
 */
package com.alvarix.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Referral
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.ApiResponse
import com.alvarix.utils.ApiStatus

/**
 * Shared exit of every success and error branch, so all paths pick their destination through
 * HandleNavigation.
 */
@Composable
private fun CallSiteSettingNavigation(
    myPreferences: MyPreferences,
    navController: NavController?,
    splashViewModel: BaseViewModel
) {
    HandleNavigation(myPreferences, navController)
}

@Composable
fun CheckPostCodeAndOpenMainActivity(
    myPreferences: MyPreferences, navController: NavController?, route: String
) {
    // Navigate only once, on the first composition
    var fetchOnce by remember {
        // The remembered flag is cleared during composition, so a later recomposition of this same
        // call site skips navigation.
        mutableStateOf(true)
    }
    if (fetchOnce) {
        fetchOnce = false
        // A missing postcode sends the user to the postcode instruction screen first; otherwise
        // straight to the homepage.
        if (myPreferences.currentPostcode == null) {
            (navController?.navigate(NavigationItem.POST_CODE_INSTRUCTION.route) {
                // Popping the given route inclusively removes the splash entry, so Back from the
                // new screen does not return to the splash.
                popUpTo(route) {
                    inclusive = true
                }
            })
        } else {
            navController?.navigate(NavigationItem.HOMEPAGE.route) {
                popUpTo(route) {
                    inclusive = true
                }
            }
        }
    }
}

@Composable
fun FetchReferrals(
    referralResponse: ApiResponse<Referral>?,
    splashViewModel: BaseViewModel,
    myPreferences: MyPreferences,
    navController: NavController?
) {
    // Null means the referral state has not emitted yet, so nothing is drawn and the splash
    // spinner stays.
    if (referralResponse == null) return
    when (referralResponse.status) {
        ApiStatus.LOADING -> {
        }

        ApiStatus.SUCCESS -> {
            myPreferences.saveReferral(referralResponse.data)
            // A user whose id is 0 is treated like no user here, so rewards are fetched only for a
            // real account.
            if (myPreferences.loggedInUser != null && myPreferences.loggedInUser!!.id != 0)
                FetchRewardsApi(splashViewModel, myPreferences, navController)
            else {
                CallSiteSettingNavigation(
                    myPreferences = myPreferences,
                    navController = navController,
                    splashViewModel = splashViewModel
                )
            }
        }

        // A failed referral request does not block startup: it takes the same branch as success,
        // just without saving anything.
        ApiStatus.ERROR -> {
            if (myPreferences.loggedInUser != null && myPreferences.loggedInUser!!.id != 0)
                FetchRewardsApi(splashViewModel, myPreferences, navController)
            else {
                CallSiteSettingNavigation(
                    myPreferences = myPreferences,
                    navController = navController,
                    splashViewModel = splashViewModel
                )
            }
        }
    }
}

@Composable
fun FetchRewardsApi(
    splashViewModel: BaseViewModel,
    myPreferences: MyPreferences,
    navController: NavController?
) {
    // Null until the view model first emits, which keeps the let block below empty until then.
    val fetchRewards by splashViewModel.fetchRewards.collectAsState()

    // Keyed on Unit, so the request starts once while this composable stays in composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit) {
        splashViewModel.fetchRewardsApi()
    }
    fetchRewards?.let {
        when (it.status) {
            ApiStatus.LOADING -> {
            }

            ApiStatus.SUCCESS -> {
                // Reward points are stored only on success; on error the flow moves on to
                // navigation without them.
                myPreferences.saveRewardPoint(it.data)
                CallSiteSettingNavigation(
                    myPreferences = myPreferences,
                    navController = navController,
                    splashViewModel = splashViewModel
                )
            }

            ApiStatus.ERROR -> {
                CallSiteSettingNavigation(
                    myPreferences = myPreferences,
                    navController = navController,
                    splashViewModel = splashViewModel
                )
            }
        }
    }
}

@Composable
fun HandleNavigation(
    myPreferences: MyPreferences,
    navController: NavController?
) {
    // Three outcomes: no user and login skipped goes to the postcode check; no user and login not
    // skipped goes to Login; a logged-in user goes to the postcode check.
    if (myPreferences.loggedInUser == null) {
        (if (myPreferences.isLoginSkipped) {
            CheckPostCodeAndOpenMainActivity(
                myPreferences,
                navController,
                NavigationItem.SPLASH.route
            )
        } else LaunchedEffect(key1 = Unit) {
            // Wrapped in a LaunchedEffect so this navigation fires once, whereas the postcode path
            // guards itself with a remembered flag instead.
            navController?.navigate(
                NavigationItem.Login.route
            ) {
                popUpTo(NavigationItem.SPLASH.route) {
                    inclusive = true
                }
            }
        })
    } else {
        CheckPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.SPLASH.route)
    }
}

@Composable
fun SplashScreen(
    navController: NavController? = null,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel
) {
    // Preferences come from the app singleton, and that same instance is passed down through every
    // fetch step.
    val preferences = MyApp.ourInstance.myPreferences
    // Both flags start true and are read through a val delegate, so both request blocks below
    // always compose.
    val fetchSiteSettings by remember {
        mutableStateOf(true)
    }
    val fetchStripeSettings by remember {
        mutableStateOf(true)
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFFC353A)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            modifier = modifier
                .size(200.dp, 200.dp),
            painter = painterResource(id = R.drawable.app_logo),
            contentScale = ContentScale.Fit,
            contentDescription = "App logo"
        )
        CircularProgressIndicator(
            modifier = modifier
                .size(40.dp)
                .padding(top = 5.dp),
            color = MaterialTheme.colorScheme.secondary,
            strokeWidth = 4.dp,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
        if (fetchSiteSettings) {
            val siteSettingsState = baseViewModel.siteSetting.collectAsState()
            LaunchedEffect(key1 = Unit) {
                // Sets the flag on the app singleton before the site-setting request is started.
                MyApp.ourInstance.isCallSplashApi = true
                baseViewModel.callSiteSettingApi()
            }
            siteSettingsState.value?.run {
                when (status) {
                    ApiStatus.LOADING -> {
                    }

                    ApiStatus.SUCCESS -> {
                        // Settings are saved before payment config is set up, and the referral
                        // chain starts only from this success branch.
                        preferences.saveSiteSettings(data)
                        MyApp.ourInstance.initPaymentConfig()
                        // Collected only inside the success branch, so referrals are requested
                        // only after site settings succeed.
                        val referralState by baseViewModel.fetchReferrals.collectAsState()
                        LaunchedEffect(key1 = Unit) {
                            baseViewModel.getReferralsApi()
                        }
                        FetchReferrals(referralState, baseViewModel, preferences, navController)
                    }

                    ApiStatus.ERROR -> {
                        // Retry calls the same request again; its new emission redraws this block,
                        // which can then move to the success branch.
                        Button(onClick = { baseViewModel.callSiteSettingApi() }) {
                            Text(text = "Retry")
                        }
                    }
                }
            }
        }
        // The Stripe request runs alongside the site-setting request, and none of its states draw
        // anything or affect navigation.
        if (fetchStripeSettings) {
            val stripeSiteSetting = baseViewModel.stripeSiteSetting.collectAsState()
            LaunchedEffect(key1 = Unit) {
                baseViewModel.callStripeSiteSettingApi()
            }
            stripeSiteSetting.value?.run {
                when (status) {
                    ApiStatus.LOADING -> {
                    }

                    ApiStatus.SUCCESS -> {
                    }

                    ApiStatus.ERROR -> {
                    }
                }
            }
        }
    }
}

/**
 * Pushes the update screen without popping anything, so Back returns to the screen that called
 * this.
 */
fun showUpdateVersion(navController: NavController?) {
    navController?.navigate(NavigationItem.APP_UPDATE.route)
}
