/*
 * Builds a bottom-sheet picker of delivery time slots from the comma-separated today, tomorrow and
 * day-after-tomorrow strings in a TimeSlots value, and reports the chosen TimeSlot through a
 * callback. TimeSlotsDialog parses those strings into a flat list and renders each entry with
 * TimeSlotItem. Selection is kept in remembered state, and Confirm returns the first non-null of
 * the user's pick, the caller's preselected slot and the first list entry. InfiniteCircularList is
 * a separate wheel-style picker that repeats a list of TimeSlot values across a virtually endless
 * LazyColumn and reports the row that scrolls into the centre band.
 */
package com.alvarix.ui.time_slots

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import com.alvarix.model.TimeSlot
import com.alvarix.model.TimeSlots
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.fredokaRegularFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.convertStringDateToDate
import com.alvarix.utils.formatMili
import com.alvarix.utils.formatMiliWithCaps
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Scrolling works by giving the LazyColumn Int.MAX_VALUE rows and mapping each virtual index back
 * to a real item with index modulo the list size, so items must not be empty.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InfiniteCircularList(
    itemHeight: Dp,
    numberOfDisplayedItems: Int = 6,
    items: List<TimeSlot>,
    initialItem: TimeSlot,
    itemScaleFact: Float = 1.2f,
    textStyle: TextStyle,
    textColor: Color,
    selectedTextColor: Color,
    onItemSelected: (Int, TimeSlot) -> Unit = { _, _ -> },
) {
    // Half a row's height in pixels, used to test whether a row's position falls inside the centre
    // band.
    val itemHalfHeight = with(LocalDensity.current) { itemHeight.toPx() } / 2f
    val scrollState = rememberLazyListState()
    // Holds the virtual (unwrapped) index of the highlighted row, not an index into items, so each
    // virtual row triggers onItemSelected only once while it stays centred.
    var lastSelectedIndex by remember { mutableStateOf(0) }
    // The list read by the rows; it is only replaced inside the effect, so between a change of
    // items and the effect running the rows still show the previous list.
    var itemsState by remember { mutableStateOf(items) }
    LaunchedEffect(key1 = items) {
        // Start near the middle of the virtually endless list so it can scroll both ways
        var initialIndex = items.indexOf(initialItem)
        // The base Int.MAX_VALUE / 2 / size * size is a multiple of size, so base + k wraps back
        // to item k. For size 7 the base is 1073741823 and index 3 becomes 1073741826, which is 3
        // modulo 7. If initialItem is not in items, indexOf gives -1 and the start lands one row
        // before a copy of the first item.
        val firstAttempt = Int.MAX_VALUE / 2 / items.size * items.size + initialIndex
        if (firstAttempt < 0) {
            initialIndex =
                Int.MAX_VALUE / 2 / items.size * items.size +
                        items.indexOf(items.firstOrNull() ?: initialItem) - 1
        } else {
            initialIndex = Int.MAX_VALUE / 2 / items.size * items.size + initialIndex
        }

        // Updating the list and the highlighted index before scrolling makes the first frame after
        // the jump render the new items with the start row already highlighted.
        itemsState = items
        lastSelectedIndex = initialIndex
        // The rows above it fill the upper half, so the start item sits in the centre band.
        scrollState.scrollToItem(initialIndex - numberOfDisplayedItems / 2, 0)
    }
    // The snap fling behaviour settles each fling on a row boundary, and the fixed height shows
    // exactly numberOfDisplayedItems rows.
    LazyColumn(
        state = scrollState,
        flingBehavior = rememberSnapFlingBehavior(lazyListState = scrollState),
        modifier = Modifier
            .fillMaxWidth()
            .height(numberOfDisplayedItems * itemHeight)
    ) {

        items(Int.MAX_VALUE) { index ->
            val item = itemsState[index % itemsState.size]
            Box(
                modifier = Modifier
                    .height(itemHeight)
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        val y = coordinates.positionInParent().y - itemHalfHeight
                        // Half the visible height of the column. A row counts as selected while
                        // its top edge lies strictly between that midpoint and one row height
                        // below it. With a 40 px row and 6 rows, the top edge must lie strictly
                        // between 120 and 160 px.
                        val parentHalfHeight = itemHalfHeight * numberOfDisplayedItems
                        val isSelected =
                            y > parentHalfHeight - itemHalfHeight && y < parentHalfHeight + itemHalfHeight
                        // Reports the real index (virtual index modulo size) together with the
                        // item. Writing lastSelectedIndex recomposes the rows, so the old row
                        // loses its highlight colour and size and the new row gains them.
                        if (isSelected && lastSelectedIndex != index) {
                            onItemSelected(index % itemsState.size, item)
                            lastSelectedIndex = index
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item.name.toNonNullString(),
                    style = textStyle,
                    color = if (lastSelectedIndex == index) selectedTextColor else textColor,
                    fontSize = if (lastSelectedIndex == index) textStyle.fontSize * itemScaleFact else textStyle.fontSize
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeSlotsDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    timeSlots: TimeSlots,
    selectedSlots: TimeSlot?,
    onDialogResult: (TimeSlot?) -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

) {
    // The user's tap survives recomposition; it stays null until a row is tapped.
    val selectedItem = remember { mutableStateOf<TimeSlot?>(null) }
    val timeList = remember { mutableStateListOf<TimeSlot>() }
    // The slot list is rebuilt from timeSlots on every recomposition, so it always reflects the
    // current input and never accumulates duplicates.
    timeList.clear()

    if (timeSlots.today.toNonNullString().equals("") == false) {
        // Splitting on commas, trimming and dropping blanks turns "10:00 AM, ,11:00 AM" into two
        // slot strings.
        val todaySlots = timeSlots.today!!.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        for (timesSlot in todaySlots) {
            // Each slot is joined to today's date and parsed with the pattern "dd-MM-yyyy hh:mm a"
            // in an English locale, so slot text must look like "09:30 AM".
            val date =
                "${System.currentTimeMillis().formatMiliWithCaps("dd-MM-yyyy")} $timesSlot"
            // If any of today's slots is already earlier than now, one "As soon as possible" entry
            // is added at the head of the list. The break stops more than one such entry from
            // being added.
            if (date.convertStringDateToDate("dd-MM-yyyy hh:mm a", Locale.ENGLISH)!!
                    .before(Date())
            ) {
                val slot = TimeSlot()
                slot.name = "As soon as possible"
                slot.time = "Asap"
                slot.day = "Today"
                slot.date = System.currentTimeMillis().formatMili("yyyy-MM-dd")
                timeList.add(slot)
                break
            }
        }

        // Every one of today's slots is listed here, including those earlier than now. Their date
        // is today as yyyy-MM-dd and plusDay is 0.
        for (timesSlot in todaySlots) {
            val strDate = Calendar.getInstance().timeInMillis.formatMili("yyyy-MM-dd")
            val slot = TimeSlot()
            if (timesSlot.toNonNullString().equals("") == false) {
                slot.name = "Today at ${timesSlot}"
                try {
                    slot.time = timesSlot
                    slot.date = strDate
                    slot.day = "Today"
                    slot.plusDay = 0
                    timeList.add(slot)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    if (timeSlots.tomorrow.toNonNullString().equals("") == false) {
        for (timesSlot in timeSlots.tomorrow?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() } ?: listOf()) {
            // The calendar is shifted one day ahead for each slot, so all tomorrow entries carry
            // tomorrow's yyyy-MM-dd date and plusDay 1.
            val cal = Calendar.getInstance()
            cal.add(Calendar.DATE, 1)
            val strDate = cal.timeInMillis.formatMili("yyyy-MM-dd")
            val slot = TimeSlot()
            if (timesSlot.toNonNullString().equals("") == false) {
                slot.name = "Tomorrow at ${timesSlot}"
                try {
                    slot.time = timesSlot
                    slot.day = "Tomorrow"
                    slot.date = strDate
                    slot.plusDay = 1
                    timeList.add(slot)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    if (timeSlots.dayaftertomorrow.toNonNullString().equals("") == false) {
        for (timesSlot in timeSlots.dayaftertomorrow?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() } ?: listOf()) {
            val cal = Calendar.getInstance()
            cal.add(Calendar.DATE, 2)
            val strDate = cal.timeInMillis.formatMili("yyyy-MM-dd")
            // Day-after-tomorrow slots have no word label, so the dd/MM/yyyy date serves as both
            // the display prefix and the day field. The yyyy-MM-dd form goes into date, and
            // plusDay is 2.
            val strDateDay = cal.timeInMillis.formatMili("dd/MM/yyyy")
            val slot = TimeSlot()
            slot.name = "$strDateDay at ${timesSlot}"
            try {
                slot.time = timesSlot
                slot.day = strDateDay.toString()
                slot.date = strDate
                slot.plusDay = 2
                timeList.add(slot)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    // The sheet itself is transparent and has no drag handle, so the only visible surface is the
    // white rounded column below, drawn over a half-opaque black scrim.
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Tranparent,
        modifier = Modifier,
        dragHandle = null,
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        // Bottom-centre alignment pins the panel to the foot of the screen. The navigation-bar and
        // IME insets keep it clear of system bars and the keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding()
                .background(Tranparent),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = modifier
                    .background(
                        Color.White,
                        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                    )
            ) {
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(horizontal = 10.dp),
                    title = "Select Date & Time",
                    textAlign = TextAlign.Center,
                    onBackClick = { onDismiss() },
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = fredokaRegularFont
                )
                MarginVertical(margin = 10)
                // When no slots were parsed, the list is skipped and only the header and buttons
                // show; Confirm then returns the caller's slot or null.
                if (timeList.size > 0) {
                    // The weight lets the list take the height left over after the header and
                    // buttons, so a long list scrolls instead of pushing the buttons off screen.
                    LazyColumn(modifier = modifier.padding(horizontal = 16.dp).weight(1f)) {
                        items(timeList) { item ->
                            TimeSlotItem(item, selectedItem.value ?: selectedSlots) {
                                selectedItem.value = item
                            }
                        }
                    }
                } else {
                    Log.e("TimeSlotsDialog", "timeList is null or empty")
                }

                MarginVertical(margin = 10)

                Row(
                    modifier = modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 20.dp, vertical = 20.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Cancel only dismisses, so onDialogResult is not called.
                    OutlinedButton(
                        onClick = onDismiss,
                        contentPadding = PaddingValues(horizontal = 30.dp)
                    ) {
                        Text(text = "Cancel")
                    }
                    MarginHorizontal(margin = 20)
                    Row(
                        modifier = modifier
                            .background(PrimaryColor, RoundedCornerShape(40))
                            .padding(horizontal = 20.dp)
                            .clickable {
                                // The result falls back from the user's pick to the caller's slot,
                                // then to the first list entry (the "As soon as possible" entry
                                // when one was added). It is reported before the sheet is
                                // dismissed.
                                onDialogResult(selectedItem.value ?: selectedSlots ?: timeList.firstOrNull())
                                onDismiss()
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CommonTextViewSize16(
                            modifier = modifier.padding(horizontal = 8.dp, vertical = 14.dp),
                            text = "Confirm",
                            fontSize = 18.sp,
                            color = White,
                            fontFamily = gilroySemiFont
                        )
                    }
                }
            }
        }
    }
}

/** A slot's row: its day and time; the selected one in the primary colour. */
@Composable
fun TimeSlotItem(item: TimeSlot, selected: TimeSlot?, onClick: () -> Unit) {
    // Rows match on date and time rather than identity, so a separately built TimeSlot passed in
    // as selectedSlots still highlights its row. The "As soon as possible" entry has time "Asap"
    // and therefore never matches a clock-time slot.
    val isSelected = selected?.date == item.date && selected?.time == item.time
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CommonTextViewSize16(
            text = item.name.toNonNullString(),
            color = if (isSelected) PrimaryColor else Color.Black,
            fontFamily = gilroySemiFont
        )
    }
}
