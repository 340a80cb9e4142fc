/*
 * Shows the FAQ list fetched through BaseViewModel. On first composition it asks the view model to
 * load FAQs and raises the callApi flag. While the flag is up, each recomposition reads the
 * collected faqList response, copies successful data into a local list and lowers the flag. The
 * flag drives a loading indicator, while the local list feeds either an empty-state illustration
 * or a list of plain text rows.
 */
package com.alvarix.ui.faq

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.utils.ApiResponse
import com.alvarix.utils.ApiStatus
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white

@Composable
fun FAQScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    baseViewModel: BaseViewModel =
        hiltViewModel(),
) {
    // Kept across recompositions, so rows survive after callApi goes false and the response is no
    // longer read.
    val subMenuList = remember { mutableStateListOf<String>() }
    val apiResponse: ApiResponse<ArrayList<String>>? by baseViewModel.faqList.collectAsState()
    var callApi by remember { mutableStateOf(false) }
    // Keyed on Unit, so the request is made only once while the screen stays in composition; the
    // flag is raised after the call is issued.
    LaunchedEffect(Unit) {
        baseViewModel.callGetFaqList()
        callApi = true
    }

    if (callApi) {
        // Statuses other than SUCCESS or ERROR, or a null response before anything is emitted,
        // fall to the empty branch and leave callApi true, so the loader keeps showing.
        when (apiResponse?.status) {
            ApiStatus.SUCCESS -> {
                // Lowering the flag inside composition causes a recomposition that stops
                // re-reading this response and hides the loader.
                callApi = false
                val response = apiResponse?.data as ArrayList<String>?
                response?.let {
                    // Clearing first means a later success replaces the rows instead of appending
                    // duplicates; null data leaves the current rows untouched.
                    subMenuList.clear()
                    subMenuList.addAll(it)
                }
            }

            ApiStatus.ERROR -> {
                // An error adds no rows, so with an empty list the screen falls through to the
                // empty-state view.
                callApi = false
            }

            else -> {
            }
        }
    }

    Scaffold(containerColor = offWhite, topBar = {
        Box(
            modifier
                .background(white)
                .padding(horizontal = 20.dp)
        ) {
            HeaderViewWithCenterTitleAndBack(
                title = "FAQ",
                textAlign = TextAlign.Start,
                onBackClick = { navController.popBackStack() },
            )
        }
    }) {
        Column(
            modifier = modifier
                .padding(it)
                .fillMaxSize()
                .padding(top = 12.dp)
        ) {
            if (callApi) LoadingUiComponent()
            // Shown only once loading has ended with zero rows, whether from an error or from an
            // empty successful result.
            if (!callApi && subMenuList.size == 0) {
                // weight(1f) lets the placeholder take the column's remaining height so the
                // message centres in the free space.
                Box(
                    modifier = modifier
                        .weight(1f)
                        .background(white)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(Modifier) {
                        // The two images overlap in one Box, with the second pinned to the bottom
                        // centre over the first.
                        Box(modifier.align(Alignment.CenterHorizontally)) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_shape),
                                contentDescription = null,
                                modifier.size(200.dp)
                            )
                            Image(
                                painter = painterResource(id = R.drawable.no_faq_img),
                                contentDescription = null,
                                modifier
                                    .align(Alignment.BottomCenter)
                                    .size(200.dp)
                            )
                        }
                        CommonTextViewSize16(
                            text = "No FAQs available at the moment.",
                            modifier = modifier
                                .fillMaxWidth(0.5f)
                                .padding(start = 50.dp, end = 50.dp),
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            // Always composed; with no rows it renders nothing below the loader or the
            // placeholder.
            LazyColumn(modifier = modifier.padding(horizontal = 20.dp)) {
                items(subMenuList) { item ->
                    Text(text = item)
                }
            }
        }
    }
}
