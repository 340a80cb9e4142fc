/*
 * Shows the first-start tutorial as swipeable pages built from tutorialList, each with an image, a
 * title and a faded subtitle. Below them is a row with an optional Back link and a Next button.
 * The pager state is the only state: its current page decides whether Back appears. Both controls
 * hand that state to helpers launched in a coroutine scope bound to the composition, and Next also
 * passes the NavController so it can leave the tutorial.
 */
package com.alvarix.ui.app_tutorial

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.ImageViewCommon
import com.alvarix.ui.common_widget.tutorialList
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import kotlinx.coroutines.launch

/** The first-start tutorial: the [tutorialList] pages, with Back and Next (the last Next leaves). */
@Composable
fun AppTutorialScreen(navController: NavController) {
    // The page count is a lambda, so the pager reads tutorialList.size when it needs it. Pages are
    // indexed from 0 up to that size, which the tutorialList[page] reads below rely on.
    val pagerState = rememberPagerState { tutorialList.size }
    // The scope is tied to this composable, so coroutines started from the click handlers are
    // cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize().background(white).padding(20.dp)) {
        // weight(1f) gives the pager all the height the button row leaves, which keeps the row at
        // the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ImageViewCommon(imageId = tutorialList[page].image, contentScale = ContentScale.Inside)
                CommonTextViewSize14(
                    modifier = Modifier.padding(top = 30.dp),
                    text = tutorialList[page].title,
                    fontSize = 24.sp,
                    fontFamily = gilroySemiFont
                )
                CommonTextViewSize14(
                    modifier = Modifier.padding(top = 8.dp).alpha(0.5f),
                    text = tutorialList[page].subtitle
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back is hidden on the first page, where there is nothing to go back to.
            if (pagerState.currentPage > 0) {
                CommonTextViewSize14(
                    modifier = Modifier.clickable { scope.launch { scrollToPreviousPage(pagerState) } },
                    text = "Back",
                    fontFamily = gilroyMediumBoldFont
                )
            } else {
                // A zero-size placeholder. With SpaceBetween, a lone Button would sit at the
                // start, so this first child keeps Next at the end on page 0 too.
                Spacer(modifier = Modifier)
            }
            Button(
                onClick = { scope.launch { skipOrAdvance(pagerState, navController) } },
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
            ) {
                CommonTextViewSize14(text = "Next", color = white, fontFamily = gilroyMediumBoldFont)
            }
        }
    }
}
