/*
 * Shows the loyalty points screen. It requests the rewards once when first composed, follows the
 * request's status through the view model's state, and switches between a loader and the reward
 * content. A successful response is stored in the app preferences before the loader is hidden, and
 * the content is then built with those same preferences. An error hides the loader and shows a
 * toast. The header's back action returns to the previous destination.
 */
package com.alvarix.ui.reward

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.showCustomToast
import com.alvarix.utils.ApiStatus
import androidx.compose.runtime.collectAsState

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RewardScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel: BaseViewModel = hiltViewModel()
) {
    // Starts true so the loader shows from the first frame. It stays true while the collected
    // value is null and until a SUCCESS or ERROR status arrives.
    val isLoading = remember { mutableStateOf(true) }
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val preferences = MyApp.ourInstance.myPreferences
    val fetchRewardsApi = baseViewModel.fetchRewards.collectAsState()
    val loggedInUser = preferences.loggedInUser
    // The referral code comes from the user stored in preferences, which may be null.
    val shareMessage =
        "Signup with my referral code ${loggedInUser?.referral_code.toNonNullString()} on App.\n iOS: https://ios-store.example/app/sample-app\n Android: https://android-store.example/app/sample-app"

    // Labels for the referral rows, passed unchanged into the content.
    val referralList = listOf(
        "Referral history",
        "How do referrals work"
    )
    // Keyed on Unit, so the request is sent once when the screen enters composition and not again
    // on recomposition.
    LaunchedEffect(key1 = Unit, block = { baseViewModel.fetchRewardsApi() })
    fetchRewardsApi.value?.let {
        when (it.status) {

            ApiStatus.LOADING -> {
                isLoading.value = true
            }

            ApiStatus.SUCCESS -> {
                // The reward data is saved before the flag is cleared, so the content is only
                // composed after the save.
                MyApp.ourInstance.myPreferences.saveRewardPoint(it.data)
                isLoading.value = false
            }

            ApiStatus.ERROR -> {
                isLoading.value = false
                // Keyed on the response object, so the toast shows once per error response rather
                // than on every recomposition; a new error object shows it again.
                LaunchedEffect(key1 = it) {
                    context.showCustomToast(it.message.toNonNullString())
                }
            }
        }
    }
    Scaffold(
        topBar = {
            Box(
                modifier = modifier
                    .background(white, shape = RectangleShape)
                    .padding(horizontal = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Back pops the navigation stack rather than going to a fixed route.
                HeaderViewWithCenterTitleAndBack(
                    title = "Loyalty Points",
                    textAlign = TextAlign.Start,
                    onBackClick = { navController.navigateUp() }
                )
            }
        },
        containerColor = offWhite,
        content = { innerPadding ->
            if (isLoading.value) {
                LoadingUiComponent()
            } else {
                // Content is shown without the overscroll effect
                CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                    // Gets the clipboard, context and share message together with the preferences
                    // that hold the saved reward data.
                    RewardScreenContent(
                        modifier,
                        innerPadding,
                        preferences,
                        referralList,
                        clipboardManager,
                        context,
                        shareMessage,
                        navController
                    )
                }
            }
        }
    )
}
