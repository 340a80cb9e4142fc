/*
 * Renders a notification settings screen as a list of channel cards, each with a master switch and
 * a list of entries that can be ticked, all read from NotificationsViewModel's uiState. User
 * actions are not applied here: a master switch change, an entry tap and Save are each sent as a
 * UiStateEvent through viewModel.onEvent, and the view model is expected to publish an updated
 * state. The screen also collects viewModel.stateObserver for as long as it is shown, showing a
 * toast on an error and leaving the screen on a success. The top-level builder functions produce a
 * default list of three channels, each with the same seven entries, every one of them unticked.
 */
package com.alvarix.ui.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.model.FAQ
import com.alvarix.model.ProfileMenuModel
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Green
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.greyE1E1E1
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.showCustomToast
import kotlinx.coroutines.flow.collectLatest

/**
 * One card per channel: a bold title with a master switch, then that channel's entries. Taps on
 * the card go to onItemClick, while taps on an entry go to the view model as OnCheckChangeListener.
 */
@Composable
fun MenuWithSwitch(
    profileMenuModel: ProfileMenuModel, modifier: Modifier = Modifier, onItemClick: (
        ProfileMenuModel,
    ) -> Unit, viewModel: NotificationsViewModel
) {
    // Because the bottom padding comes before the background, the 12dp gap between cards lies
    // outside the white rounded shape. The horizontal padding comes after it, so it insets the
    // content inside the card. Passing null for both interactionSource and indication makes the
    // card clickable with no ripple.
    Column(
        modifier = modifier
            .padding(bottom = 12.dp)
            .background(color = white, shape = RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(interactionSource = null, indication = null) { onItemClick(profileMenuModel) },
    ) {
        // The caller's modifier is also the starting modifier for every child below. Anything a
        // caller passes in is therefore applied again to the row, the title, the switch, the
        // spacer and the inner list.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CommonTextViewSize16(
                modifier = modifier.padding(vertical = 16.dp),
                text = profileMenuModel.menu, fontWeight = FontWeight(700)
            )

            Row {
                // The switch keeps no state of its own, because checked comes straight from
                // profileMenuModel.isCheck. A tap only sends the requested value together with the
                // card's model, and the switch moves only after the view model changes isCheck and
                // the card recomposes.
                Switch(
                    checked = profileMenuModel.isCheck,
                    onCheckedChange = {
                        viewModel.onEvent(UiStateEvent.OnCheckMainSwitch(it, profileMenuModel))
                    },
                    modifier = modifier
                        .padding(0.dp)
                        .size(15.dp),
                    thumbContent = {},
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = colorResource(R.color.green_65C466),
                        uncheckedTrackColor = colorResource(R.color.grey_E9E9EA),
                        uncheckedBorderColor = colorResource(R.color.grey_E9E9EA),
                        uncheckedThumbColor = white,
                    )
                )
                Spacer(modifier = modifier.width(20.dp))
            }
        }

        // This list sits inside an item of the screen's outer LazyColumn. The 500dp height cap
        // gives it a bounded height, which Compose requires for a vertically scrolling list nested
        // in another one. Entries that go past the cap scroll inside the card.
        LazyColumn(
            modifier = modifier.heightIn(max = 500.dp)
        ) {
            // Each entry tap reports the FAQ with its parent channel, since entry ids repeat
            // across channels.
            items(profileMenuModel.newFaqList) { faq ->
                NotificationRawItem(item = faq, onItemClick = {
                    viewModel.onEvent(UiStateEvent.OnCheckChangeListener(profileMenuModel, it))
                })
            }
        }
    }
}


/**
 * Draws one entry as a label with a small tick box at its end. The whole row is a single click
 * target with no ripple, and a tap passes the FAQ on unchanged, so the caller owns any toggling.
 */
@Composable
fun NotificationRawItem(
    modifier: Modifier = Modifier,
    item: FAQ,
    onItemClick: (FAQ) -> Unit
) {
    // remember keeps the same interaction source across recompositions, so the row does not get a
    // new one each time it redraws.
    val interactionSource by remember {
        mutableStateOf(MutableInteractionSource())
    }
    Row(
        modifier = modifier
            .padding(bottom = 15.dp)
            .clickable(interactionSource = interactionSource, indication = null) {
                onItemClick(item)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all the width the box does not use. Long labels therefore
        // wrap instead of pushing the tick box off the row.
        CommonTextViewSize14(
            modifier = modifier
                .weight(1f)
                .padding(end = 10.dp),
            text = toNonNullString(item.answer),
            textAlign = TextAlign.Start
        )

        // The image has a fixed size of 20dp whether or not a tick is drawn, so the bordered box
        // keeps its size and the row does not shift when an entry is toggled.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(4.dp))
                .border(0.5.dp, greyE1E1E1, RoundedCornerShape(4.dp))
        ) {
            // The tick is only drawn for enabled entries
            AsyncImage(
                model = if (item.isShowAns) R.drawable.icon_tick else null,
                contentDescription = null,
                modifier = modifier
                    .size(20.dp)
                    .padding(4.dp),
                colorFilter = ColorFilter.tint(Green)
            )
        }
    }
}

/**
 * Builds the full screen: a header with a back action and a Save action, then one MenuWithSwitch
 * per entry in state.menuList, with a loading overlay on top while state.isLoading is true.
 */
@Composable
fun NotificationScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: NotificationsViewModel = hiltViewModel()
) {

    val state = viewModel.uiState.value
    val context = LocalContext.current

    // Keying the effect on the constant true means it starts once when the screen enters
    // composition and stops when it leaves. The collector therefore keeps listening to
    // stateObserver for the whole time the screen is shown.
    LaunchedEffect(key1 = true) {
        viewModel.stateObserver.collectLatest {
            when (it) {
                is UiObserver.OnErrorResponse -> {
                    context.showCustomToast(it.error)
                }

                is UiObserver.OnSuccessResponse -> {
                    // Any success result from the view model pops this screen off the back stack.
                    navController.popBackStack()
                }
            }
        }
    }

    Scaffold(
        topBar = {
            Box(
                modifier = modifier
                    .background(white)
                    .padding(horizontal = 20.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    title = stringResource(R.string.notifications),
                    textAlign = TextAlign.Start,
                    onBackClick = {
                        navController.popBackStack()
                    }
                )

                // The Save label is drawn on top of the header, aligned to its end. It only sends
                // OnSaveList, and the outcome comes back through the stateObserver collector
                // above.
                CommonTextViewSize16(
                    modifier = modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 20.dp)
                        .debounceClickable {
                            viewModel.onEvent(UiStateEvent.OnSaveList)
                        },
                    text = "Save",
                    fontWeight = FontWeight(600),
                    color = primaryColor,
                    fontFamily = gilroySemiFont
                )
            }
        },
        containerColor = offWhite
    ) { innerPadding ->
        Box(modifier = modifier.fillMaxSize()) {
            // Scaffold's innerPadding is applied first, so the content clears the top bar. The
            // 12dp top padding and 20dp side padding are then added inside that space.
            Column(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .padding(horizontal = 20.dp)
            ) {
                LazyColumn {
                    // onItemClick is an empty lambda here, so tapping a card does nothing. Only
                    // the master switches and the entry rows send events.
                    items(state.menuList) { item ->
                        MenuWithSwitch(
                            profileMenuModel = item,
                            onItemClick = {},
                            viewModel = viewModel
                        )
                    }
                }
            }

            // The overlay is declared after the Column inside the same Box, so it is drawn above
            // the list while loading.
            if (state.isLoading) LoadingUiComponent()
        }
    }
}



/**
 * Returns the channels in the order push, SMS, email, with ids 1, 2 and 3. Only the email channel
 * sets isCheck to true explicitly; the other two use ProfileMenuModel's default. Each call builds
 * new lists and new FAQ objects, so one caller's changes do not show up in another call's result.
 */
fun getNotificationList(): List<ProfileMenuModel> {
    val arrayList: MutableList<ProfileMenuModel> = ArrayList()
    arrayList.add(
        ProfileMenuModel(
            id = 1,
            menu = "Push Notifications",
            newFaqList = getPushNotificationList()
        )
    )
    arrayList.add(
        ProfileMenuModel(
            id = 2,
            menu = "SMS Notifications",
            newFaqList = getSMSNotificationList()
        )
    )
    arrayList.add(
        ProfileMenuModel(
            id = 3,
            menu = "Email Notifications",
            isCheck = true,
            newFaqList = getEmailNotificationList()
        )
    )
    return arrayList
}




/**
 * Builds the seven push entries with string ids "1" to "7", all with isShowAns set to false, so no
 * tick is drawn for any of them at first.
 */
fun getPushNotificationList(): ArrayList<FAQ> {
    val faqs: ArrayList<FAQ> = ArrayList()
    faqs.add(
        FAQ(
            id = "1",
            answer = "When order is placed",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "2",
            answer = "When order is accepted",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "3",
            answer = "When order is rejected",
            isShowAns = false
        )
    )

    faqs.add(
        FAQ(
            id = "4",
            answer = "When order is delivered",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "5",
            answer = "When reservation is booked",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "6",
            answer = "When reservation is accepted/rejected",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "7",
            answer = "Important update from AlvaRix",
            isShowAns = false
        )
    )

    return faqs
}

/**
 * Uses the same ids and labels as the push list. Those ids repeat across channels, so an entry is
 * identified only together with its parent channel.
 */
fun getSMSNotificationList(): ArrayList<FAQ> {
    val faqs: ArrayList<FAQ> = ArrayList()
    faqs.add(
        FAQ(
            id = "1",
            answer = "When order is placed",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "2",
            answer = "When order is accepted",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "3",
            answer = "When order is rejected",
            isShowAns = false
        )
    )

    faqs.add(
        FAQ(
            id = "4",
            answer = "When order is delivered",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "5",
            answer = "When reservation is booked",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "6",
            answer = "When reservation is accepted/rejected",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "7",
            answer = "Important update from AlvaRix",
            isShowAns = false
        )
    )

    return faqs
}

/**
 * Also repeats the push entries one for one. A label or id changed in one of the three builders
 * stays out of step with the other two unless it is changed in all of them.
 */
fun getEmailNotificationList(): ArrayList<FAQ> {
    val faqs: ArrayList<FAQ> = ArrayList()
    faqs.add(
        FAQ(
            id = "1",
            answer = "When order is placed",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "2",
            answer = "When order is accepted",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "3",
            answer = "When order is rejected",
            isShowAns = false
        )
    )

    faqs.add(
        FAQ(
            id = "4",
            answer = "When order is delivered",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "5",
            answer = "When reservation is booked",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "6",
            answer = "When reservation is accepted/rejected",
            isShowAns = false
        )
    )
    faqs.add(
        FAQ(
            id = "7",
            answer = "Important update from AlvaRix",
            isShowAns = false
        )
    )

    return faqs
}
