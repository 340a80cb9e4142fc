package com.alvarix.ui.booking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.Lightgrey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White

/** The first page of the table booking: how many guests. Continue opens the date and time page. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TableBookingPage1(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    navController: NavHostController? = null,
    baseViewModel: BaseViewModel = hiltViewModel(),
    restaurantId: String,
    restaurantName: String,
    name: String? = null,
    email: String? = null,
    phone: String? = null,
    onDismiss: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The stand-in and the restaurants take bookings for 1 to 20 guests.
    val guest = remember { mutableIntStateOf(2) }
    val nextPage = remember { mutableStateOf(false) }

    // Page 2 is drawn on top while nextPage is set; its back returns here.
    if (nextPage.value) {
        TableBookingPage2(
            navController = navController,
            baseViewModel = baseViewModel,
            restaurantId = restaurantId,
            restaurantName = restaurantName,
            guest = guest.intValue,
            name = name,
            email = email,
            phone = phone,
            onDismiss = { nextPage.value = false }
        )
    }

    ReserveTableSheet(modifier, sheetState, showBack = true, onDismiss = onDismiss) {
        CommonTextViewSize16(
            modifier = modifier.padding(horizontal = 20.dp),
            text = restaurantName,
            fontWeight = FontWeight(600),
            color = MateBlack
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonTextViewSize16(text = "Number of guests", fontWeight = FontWeight(500), color = Black)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { if (guest.intValue > 1) guest.intValue-- }) {
                    Icon(painter = painterResource(id = R.drawable.ic_minus), contentDescription = "Fewer guests")
                }
                CommonTextViewSize16(text = "${guest.intValue}", fontWeight = FontWeight(600), color = Black)
                IconButton(onClick = { if (guest.intValue < 20) guest.intValue++ }) {
                    Icon(painter = painterResource(id = R.drawable.ic_plus), contentDescription = "More guests")
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        ReserveTableFooter(modifier, progress = 0.1f) {
            Button(
                onClick = { nextPage.value = true },
                modifier = modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                Text(text = "Continue")
            }
        }
    }
}

/** The booking flow's sheet: a bottom sheet over a dimmed screen, its "Reserve a table" header and [content] below. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReserveTableSheet(
    modifier: Modifier,
    sheetState: SheetState,
    showBack: Boolean,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tranparent,
        modifier = Modifier,
        dragHandle = null,
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .background(Tranparent),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier.background(Color.LightGray, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
            ) {
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(start = 20.dp, end = 20.dp),
                    title = "Reserve a table",
                    showTralingIcon = showBack,
                    onBackClick = { onDismiss() },
                    fontSize = 24.sp
                )
                content()
            }
        }
    }
}

/** The foot of a booking page: how far the flow has come, then its buttons on a white card. */
@Composable
fun ReserveTableFooter(modifier: Modifier, progress: Float, buttons: @Composable ColumnScope.() -> Unit) {
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier.fillMaxWidth(),
        color = PrimaryColor,
        trackColor = Lightgrey
    )
    Card(
        colors = CardDefaults.cardColors(containerColor = White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        content = buttons
    )
}
