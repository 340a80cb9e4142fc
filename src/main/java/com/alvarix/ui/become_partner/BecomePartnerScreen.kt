/*
 * Introduces the partner programme as a pager over introPages, each page a title above a line of
 * text. A header's back arrow pops this screen, and a bottom Next button drives the pager. The
 * pager state is shared by the page content and the button. Next passes that state and the
 * NavController to advanceOrCheckLookUp, launched in a coroutine scope that lives as long as this
 * composable, so the helper reads the current page from the state it is given.
 */
package com.alvarix.ui.become_partner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import kotlinx.coroutines.launch

/**
 * Each pair maps a page title to its text. The pager's page count is this list's size, so adding a
 * pair adds a page with no other change.
 */
private val introPages = listOf(
    "Reach more customers" to "List your restaurant and get orders from people near you.",
    "Delivery or collection" to "Take orders for delivery, collection or both, as suits your business.",
    "Your menu, your way" to "Upload your logo and menu and we set up your online menu.",
    "Let's get started" to "Tell us about your restaurant and your business; it takes a few minutes.",
)

/** The become-a-partner intro: four pages, "Next" moves through them and then opens the look-up step. */
@Composable
fun BecomePartnerScreen(modifier: Modifier = Modifier, navController: NavController) {
    // The page count is a lambda over introPages.size. Pages are indexed from 0, matching the
    // introPages[page] reads below.
    val pagerState = rememberPagerState(pageCount = { introPages.size })
    val coroutineScope = rememberCoroutineScope()
    Scaffold(topBar = {
        Column(modifier = modifier.background(White)) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier.padding(horizontal = 12.dp),
                title = "Become a Partner",
                textAlign = TextAlign.Start,
                onBackClick = { navController.popBackStack() }
            )
        }
    }, bottomBar = {
        Row(
            modifier = modifier.fillMaxWidth().background(White).padding(top = 12.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // Runs the helper in a coroutine from the remembered scope, so the coroutine is
            // cancelled if this screen leaves the composition before the helper finishes.
            AppThemeButton(
                onClick = { coroutineScope.launch { advanceOrCheckLookUp(pagerState, navController) } },
                text = stringResource(id = R.string.next),
                contentPadding = PaddingValues(start = 40.dp, top = 15.dp, end = 40.dp, bottom = 15.dp)
            )
        }
    }, containerColor = OffWhite) { innerPadding ->
        HorizontalPager(state = pagerState, modifier = modifier.padding(innerPadding).fillMaxSize()) { page ->
            Column(
                modifier = modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // FontWeight(600) is semibold, which sets the title apart from the body line
                // below.
                CommonTextViewSize16(text = introPages[page].first, fontWeight = FontWeight(600))
                CommonTextViewSize14(text = introPages[page].second)
            }
        }
    }
}
