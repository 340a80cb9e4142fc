/*
 * Shows a help list that merges FAQ categories fetched through the shared view model with three
 * fixed menu entries, under a header whose back button pops the navigation stack. HelpScreen owns
 * the list and the loading flag. GetHelpList starts the request once and passes each SUCCESS or
 * ERROR status back to HelpScreen through a callback, which rebuilds the list. Until a response
 * arrives a loading indicator shows, an empty list shows a placeholder image and message, and
 * otherwise each entry is drawn as a HelpMenuRow in a lazy column.
 */
package com.alvarix.ui.help

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.model.FAQCategory
import com.alvarix.model.ProfileMenuModel
import com.alvarix.ui.common_widget.*
import com.alvarix.ui.theme.*
import com.alvarix.utils.ApiStatus

@Composable
fun HelpScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel: BaseViewModel = hiltViewModel()
) {


    // Held across recompositions, but its contents are rebuilt from the latest response rather
    // than kept.
    val menuList = remember { mutableStateListOf<ProfileMenuModel>() }
    var isLoading by remember { mutableStateOf(true) }

    // Runs on every recomposition, so the list only has entries when the callback below refills it
    // in the same pass.
    menuList.clear()

    // The callback fires during composition whenever the response status is SUCCESS or ERROR, not
    // just once.
    GetHelpList(baseViewModel) { faqCategoryList, success ->
        menuList.clear()
        // Categories take ids from their position, so two categories get ids 0 and 1; a null list,
        // as on error, adds none.
        faqCategoryList?.forEachIndexed { index, faqCategory ->
            menuList.add(
                ProfileMenuModel(
                    id = index,
                    title = faqCategory.name.toNonNullString(),
                    account_answer = faqCategory.account_answer ?: arrayListOf()
                )
            )
        }
        // Fixed entries are appended after the categories in either case, so two categories give
        // ids 0, 1, -3, -1, -2, which is five rows; on error only the three fixed rows remain.
        menuList.addAll(getHelpMenu())
        // Cleared after either outcome, so loading also stops on error.
        isLoading = false
    }

    Scaffold(
        containerColor = offWhite,
        topBar = @Composable {
            Box(
                modifier = modifier
                    .background(white)
                    .padding(horizontal = 20.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    title = stringResource(R.string.help),
                    textAlign = TextAlign.Start,
                    onBackClick = {
                        navController.popBackStack()
                    }
                )
            }
        },
        content = { padding ->
            Column(
                modifier = modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(top = 12.dp),
                verticalArrangement = Arrangement.Top
            ) {
                if (isLoading)
                    LoadingUiComponent()
                // The placeholder shows only once loading has finished with nothing to list.
                if (!isLoading && menuList.size == 0) {
                    Box(
                        modifier
                            .weight(1f)
                            .background(white)
                            .fillMaxSize(), contentAlignment = Alignment.Center
                    ) {
                        Column() {
                            Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_shape),
                                    contentDescription = null,
                                    modifier = modifier.size(200.dp)
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.ic_help_desk),
                                    contentDescription = null,
                                    modifier = modifier
                                        .align(Alignment.BottomCenter)
                                        .size(200.dp)
                                )
                            }
                            CommonTextViewSize16(
                                text = "Sorry, no help available.",
                                modifier = modifier
                                    .fillMaxWidth(.50f)
                                    .padding(start = 50.dp, end = 50.dp),
                                fontWeight = FontWeight(600),
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                }
                // Composed in every state; while loading it has no items.
                LazyColumn(
                    modifier = modifier.padding(horizontal = 20.dp)
                ) {
                    // Ids serve as stable keys; category ids are non-negative and fixed ones
                    // negative, so they cannot collide.
                    items(menuList, key = { it.id }) { menuItem ->
                        HelpMenuRow(menu = menuItem, navController)
                    }
                }
            }
        },

        )
}

@Composable
fun GetHelpList(
    baseViewModel: BaseViewModel,
    onResponse: (ArrayList<FAQCategory>?, Boolean) -> Unit
) {
    // collectAsState without an initial value needs a StateFlow, whose current value is read on
    // each recomposition; a null value or any status other than SUCCESS or ERROR calls nothing.
    val response by baseViewModel.getHelpList.collectAsState()

    // Keyed on Unit, so the request starts once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        baseViewModel.callGetHelpCategories()
    }
    when (response?.status) {
        ApiStatus.SUCCESS -> {
            // The response data is cast to a list of FAQCategory; a null payload is passed on as
            // null with success still true.
            onResponse(
                response?.data as ArrayList<FAQCategory>?,
                true
            )
        }

        ApiStatus.ERROR -> onResponse(null, false)
        else -> {}
    }

}

/**
 * Builds a fresh list on each call, so no pass shares these objects with an earlier one.
 */
fun getHelpMenu() = mutableListOf<ProfileMenuModel>().apply {
    add(
        ProfileMenuModel(
            id = -3,
            title = "Help with an order"
        )
    )
    add(
        ProfileMenuModel(
            id = -1,
            title = "Chat"
        )
    )
    // This is the only entry that sets isLocation.
    add(
        ProfileMenuModel(
            id = -2,
            title = "Contact Go Grubz",
            isLocation = true
        )
    )

}
