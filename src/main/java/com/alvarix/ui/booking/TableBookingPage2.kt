/*
 * Shows a bottom sheet where a guest picks a reservation date and a time slot for a restaurant,
 * then either opens TableBookingPage3 or hands the choice back to the caller. Picking a date flips
 * a flag that restarts an effect, which asks BaseViewModel for that day's slots. The composable
 * reads the view model's bookingTimeSlots state, splits the comma-separated slot string and groups
 * it with classifyTimes. Each non-empty group is drawn by TimeSlotSection as a wrapping row of
 * BookingTimes chips, and a tap stores both the group and the time. The pair travels on as
 * "category | time", and the same format is split apart again when the sheet opens with
 * fromPreview.
 */
package com.alvarix.ui.booking

import android.app.DatePickerDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.Lightgrey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.Outline_grey
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.currentDate
import com.alvarix.utils.formatDate
import com.alvarix.utils.showCustomToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * With fromPreview true the sheet edits an existing choice: pSelectedDate and selectTime seed the
 * state, and Continue reports the result through onTimeUpdate. Otherwise it starts at today's
 * date, and Continue opens the next booking page with the same view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TableBookingPage2(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    navController: NavHostController? = null,
    baseViewModel: BaseViewModel = hiltViewModel(),
    restaurantId: String,
    restaurantName: String,
    guest: Int,
    name: String? = null,
    email: String? = null,
    phone: String? = null,
    fromPreview: Boolean = false,
    pSelectedDate: String = "",
    selectTime: String = "",
    onDismiss: () -> Unit = {},
    onTimeUpdate: (String, String) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
) {
    val preferences = MyApp.ourInstance.myPreferences

    // The date is kept as "dd-MMM-yyyy" text, such as "05-Mar-2025". That text is parsed back for
    // the picker's start position and sent as-is to getBookingTimeSlots.
    val selectedDate = remember {
        mutableStateOf(
            if (fromPreview) pSelectedDate else currentDate("dd-MMM-yyyy")
        )
    }

    // The loader starts true, so the slot list stays empty until the first response is handled.
    val showLoader = remember { mutableStateOf(true) }
    // Starting true makes the effect below request slots for the initial date on first
    // composition. fetchTimeSlots marks a response that has not been consumed yet.
    val callTimeSlotApi = remember { mutableStateOf(true) }
    val fetchTimeSlots = remember { mutableStateOf(false) }
    // Drives the bar above the Continue button: 0.3 on open, 0.6 once a time is tapped.
    val progress = remember { mutableFloatStateOf(0.3f) }
    // With fromPreview, selectTime must contain " | ". For "Lunch | 01:30 PM", index 1 gives
    // "01:30 PM" here and index 0 gives "Lunch" for selectedCategory below.
    val selectedTime = remember { mutableStateOf(if (fromPreview) selectTime.split(" | ")[1] else "") }
    // Raw comma-separated slot string from the response. When it is empty, the list shows
    // bookingCloseReason instead of chips.
    val timeSlotModel = remember { mutableStateOf("") }
    val bookingCloseReason = remember { mutableStateOf("") }
    val nextPage = remember { mutableStateOf(false) }
    val timeSlots = remember { mutableStateListOf<String>() }
    val selectedCategory =
        remember { mutableStateOf(if (fromPreview) selectTime.split(" | ")[0] else null) }
    // Stays null until the first successful response, then holds the classifyTimes result.
    val categorizedTimes = remember { mutableStateOf<Map<String, List<String>>?>(null) }

    val context = LocalContext.current

    // Today's year, month and day only set the picker's starting position, before updateDate moves
    // it to selectedDate.
    val pyear: Int
    val pmonth: Int
    val pday: Int
    val data: Calendar = Calendar.getInstance()
    pyear = data.get(Calendar.YEAR)
    pmonth = data.get(Calendar.MONTH)
    pday = data.get(Calendar.DAY_OF_MONTH)

    // Upper bound for the picker: four months after the moment of composition.
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MONTH, 4) // 4 months from now

    // TableBookingPage3 is composed alongside this sheet and receives the current selection. Its
    // onDismiss only resets nextPage, so closing it brings this sheet back with its state intact.
    if (nextPage.value) {
        TableBookingPage3(
            navController = navController,
            baseViewModel = baseViewModel,
            restaurantId = restaurantId,
            restaurantName = restaurantName,
            guest = guest,
            days = 1,
            name = name,
            email = email,
            phone = phone,
            pSelectedDate = selectedDate.value,
            selectTime = selectedCategory.value + " | " + selectedTime.value,
            onDismiss = { nextPage.value = false }
        )
    }
    // Resetting to the current instant makes minDate now, so today is the earliest selectable day.
    data.time = Date()
    // The dialog is built once, so its starting date comes from selectedDate at first composition.
    // Later picks are kept by the dialog's own state.
    val mDatePickerDialog = remember {
        // The picker reports a zero-based month, hence the +1. Picking 5 March 2025 arrives as
        // (2025, 2, 5), becomes "5-3-2025" and is reformatted to "05-Mar-2025".
        val datePickerDialog = DatePickerDialog(
            context, { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                selectedDate.value = formatDate(
                    "$dayOfMonth-${monthOfYear + 1}-$year",
                    "d-M-yyyy",
                    "dd-MMM-yyyy"
                ).toNonNullString()
                // The old slot may not exist on the new day, so the time is cleared and isValid
                // blocks Continue until another time is tapped. selectedCategory is left as it
                // was.
                selectedTime.value = ""
                // Changing this flag restarts the LaunchedEffect keyed on it, which fetches slots
                // for the new date.
                callTimeSlotApi.value = true
            }, pyear, pmonth, pday
        )
        // Splits the stored date into numbers for updateDate: "05-Mar-2025" gives day 5, year 2025
        // and month 3. Any part that fails to format falls back to 0.
        val dateSelect = (formatDate(
            selectedDate.value,
            "dd-MMM-yyyy",
            "dd"
        )?.toInt() ?: 0)
        val yearSelect = (formatDate(
            selectedDate.value,
            "dd-MMM-yyyy",
            "yyyy"
        )?.toInt() ?: 0)
        val monthSelect = (formatDate(
            selectedDate.value,
            "dd-MMM-yyyy",
            "MM"
        )?.toInt() ?: 0)
        datePickerDialog.datePicker.minDate = data.timeInMillis
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        // updateDate expects a zero-based month, so March's 3 becomes 2.
        datePickerDialog.datePicker.updateDate(yearSelect, monthSelect - 1, dateSelect)
        datePickerDialog
    }

    // The effect restarts whenever the flag's value changes. It requests slots for the current
    // date, marks a response as pending, then lowers the flag.
    LaunchedEffect(callTimeSlotApi.value) {
        baseViewModel.getBookingTimeSlots(restaurantId, selectedDate.value)
        fetchTimeSlots.value = true
        callTimeSlotApi.value = false
    }

    // collectAsState recomposes this function on every new value the view model emits.
    val timeSlotsData = baseViewModel.bookingTimeSlots.collectAsState()

    // This block runs inside composition on each recomposition. fetchTimeSlots lets a SUCCESS or
    // ERROR value that stays in the view model be handled once per request, instead of repeating
    // the toast or the list rebuild.
    if (fetchTimeSlots.value && timeSlotsData.value != null) {
        when (timeSlotsData.value!!.status) {
            // Old slots are dropped and the list hidden while the request is in flight.
            ApiStatus.LOADING -> {
                timeSlots.clear()
                showLoader.value = true
            }

            ApiStatus.SUCCESS -> {
                if (timeSlotsData.value!!.data != null) {
                    // booking is non-null asserted whenever data is present. message supplies the
                    // text shown when booking is empty.
                    timeSlotModel.value = timeSlotsData.value!!.data?.booking!!
                    bookingCloseReason.value =
                        timeSlotsData.value!!.data?.message.toNonNullString()
                    if (timeSlotModel.value.toNonNullString() != "") {
                        timeSlots.clear()
                        // For example, "10:00 AM, 01:30 PM," becomes ["10:00 AM", "01:30 PM"]; the
                        // empty piece after the trailing comma is filtered out.
                        timeSlots.addAll(
                            timeSlotModel.value.split(",")
                                .map { it.trim() }
                                .filter { it.isNotEmpty() }
                                .toList()
                        )
                    }
                    // This also runs when the booking string is empty. The list then ignores the
                    // map and shows bookingCloseReason, because timeSlotModel is empty.
                    categorizedTimes.value = classifyTimes(timeSlots)
                }
                // Clearing both flags lets the list render and stops the same SUCCESS value from
                // being processed again.
                showLoader.value = false
                fetchTimeSlots.value = false
            }

            ApiStatus.ERROR -> {
                showLoader.value = false
                fetchTimeSlots.value = false
                // The error message from the view model is shown as a toast.
                showCustomToast(LocalContext.current, "${timeSlotsData.value?.message}")
            }
        }
    }

    // Checks the date first, then the time, and shows a toast for the first missing value. Only
    // the Continue button calls it.
    fun isValid(): Boolean {
        if (selectedDate.value.toNonNullString() == "") {
            showCustomToast(context, "Please select reservation date")
            return false
        }
        if (selectedTime.value.toNonNullString() == "") {
            showCustomToast(context, "Please select reservation time")
            return false
        }
        return true
    }

    // The sheet container is transparent with a dimmed scrim. The Box aligns the grey panel to the
    // bottom, inside the status and navigation bar insets.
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
                modifier.background(
                    Color.LightGray,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                ),
            ) {
                /*Header*/
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(start = 20.dp, end = 20.dp),
                    title = "Reserve a table",
                    showTralingIcon = true,
                    showCloseIcon = false,
                    onBackClick = { onDismiss() },
                    fontSize = 24.sp
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CommonTextViewSize16(
                        text = stringResource(id = R.string.select_date),
                        fontWeight = FontWeight(500),
                        color = Black
                    )
                    // The date chip opens the prebuilt picker dialog, so the picker's bounds and
                    // start date were already set when it was remembered.
                    Row(
                        modifier = modifier
                            .heightIn(min = 50.dp)
                            .padding(horizontal = 4.dp, vertical = 4.dp)
                            .clip(RoundedCornerShape(40.dp))
                            .border(BorderStroke(1.dp, Grey), RoundedCornerShape(40.dp))
                            .clickable { mDatePickerDialog.show() },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CommonTextViewSize14(
                            modifier = modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                            text = selectedDate.value,
                            fontWeight = FontWeight(500),
                            color = Black,
                            fontFamily = GilroyNormalFont,
                            maxLines = 3
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_down),
                            contentDescription = "Trailing Icon",
                            modifier = modifier.padding(8.dp)
                        )
                    }
                }

                HorizontalDivider(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 16.dp),
                    thickness = 1.dp,
                    color = Outline_grey
                )

                // weight(1f) gives the slot list the height left between the date row and the
                // progress bar, which keeps the Continue button on screen.
                LazyColumn(
                    modifier = modifier
                        .padding(start = 20.dp, top = 8.dp, end = 20.dp)
                        .weight(1f)
                ) {
                    // Nothing is listed while the loader flag is set; this sheet draws no spinner
                    // of its own.
                    if (!showLoader.value) {
                        if (timeSlotModel.value.isEmpty()) {
                            item {
                                CommonTextViewSize14(
                                    modifier = modifier.padding(vertical = 10.dp),
                                    text = bookingCloseReason.value,
                                    fontWeight = FontWeight(500),
                                    color = MateBlack
                                )
                            }
                        } else {
                            // Adds one item per category, in map order: Morning, Lunch, Evening,
                            // Dinner. Empty categories still get an item, but TimeSlotSection
                            // draws nothing for them.
                            categorizedTimes.value?.forEach { (category, times) ->
                                item {
                                    // isSelected holds only for the section matching
                                    // selectedCategory, so identical time text in another category
                                    // is not highlighted. A tap records category and time
                                    // together.
                                    TimeSlotSection(
                                        title = category,
                                        times = times,
                                        isSelected = selectedCategory.value == category,
                                        selectTime = selectedTime.value,
                                        onSelect = {
                                            selectedCategory.value = category
                                            selectedTime.value = it
                                            progress.floatValue = 0.6f
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                LinearProgressIndicator(
                    progress = { progress.floatValue },
                    modifier = modifier.fillMaxWidth(),
                    color = PrimaryColor,
                    trackColor = Lightgrey
                )

                Card(
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // In preview mode the date and "category | time" go back to the caller and the
                    // sheet closes. Otherwise nextPage opens TableBookingPage3.
                    Button(
                        onClick = {
                            if (isValid()) {
                                if (fromPreview) {
                                    onTimeUpdate(
                                        selectedDate.value,
                                        selectedCategory.value + " | " + selectedTime.value
                                    )
                                    onDismiss()
                                } else {
                                    nextPage.value = true
                                }
                            }
                        },
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                    ) {
                        Text(text = "Continue")
                    }
                }
            }
        }
    }
}

/**
 * Draws a category title and a wrapping row of time chips, or nothing at all when the list is
 * empty.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TimeSlotSection(
    title: String,
    times: List<String>,
    isSelected: Boolean,
    selectTime: String = "",
    onSelect: (String) -> Unit
) {
    if (times.isNotEmpty()) {
        CommonTextViewSize14(
            modifier = Modifier.padding(vertical = 10.dp),
            text = title,
            fontWeight = FontWeight(600),
            color = MateBlack
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Index tapped within this section, remembered per section; -1 means none. The index
            // survives when another section is chosen, but the isSelected check hides its
            // highlight.
            var isSelect by remember { mutableIntStateOf(-1) }
            // A chip is highlighted when its section is the selected category and either its index
            // was tapped or its text equals the trimmed selectTime, ignoring case. The text match
            // makes a preview selection appear before any tap.
            times.forEachIndexed { index, item ->
                BookingTimes(
                    slots = item,
                    modifier = Modifier,
                    isSelect = (isSelect == index && isSelected) ||
                            (selectTime.trim().equals(item, ignoreCase = true) && isSelected),
                    onItemClick = {
                        isSelect = index
                        onSelect(item)
                    }
                )
            }
        }
    }
}

/**
 * Groups "hh:mm a" slot strings into four fixed buckets and keeps input order within each bucket.
 * mutableMapOf keeps insertion order, and all four keys are returned even when their lists are
 * empty.
 */
fun classifyTimes(timeList: List<String>): Map<String, List<String>> {
    val categorizedTimes = mutableMapOf<String, MutableList<String>>()
    categorizedTimes["Morning"] = mutableListOf()
    categorizedTimes["Lunch"] = mutableListOf()
    categorizedTimes["Evening"] = mutableListOf()
    categorizedTimes["Dinner"] = mutableListOf()

    // Every slot must match "hh:mm a" with English AM/PM markers. An
    // unparseable slot makes parse throw and ends the whole classification.
    val dateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)

    // The boundaries are parsed with the same format as the slots, so every comparison is between
    // times of day on one base date.
    val morningStart = dateFormat.parse("06:00 AM")!!
    val morningEnd = dateFormat.parse("12:00 PM")!!
    val lunchEnd = dateFormat.parse("04:59 PM")!!
    val eveningEnd = dateFormat.parse("07:59 PM")!!

    for (time in timeList) {
        val parsedTime = dateFormat.parse(time)!!

        // The first matching branch wins. Morning is anything before 12:00 PM, including hours
        // such as 02:00 AM, since no lower bound is applied. Lunch runs from 12:00 PM to just
        // before 04:59 PM; its after(morningStart) test always holds by then. Evening runs from
        // 04:59 PM to just before 07:59 PM, and Dinner is the rest. So "11:30 AM" is Morning,
        // "04:59 PM" is Evening and "07:59 PM" is Dinner.
        when {
            parsedTime.before(morningEnd) -> categorizedTimes["Morning"]?.add(time)
            (parsedTime.after(morningStart) && parsedTime.before(lunchEnd)) -> categorizedTimes["Lunch"]?.add(
                time
            )

            (!parsedTime.before(lunchEnd)) && parsedTime.before(eveningEnd) -> categorizedTimes["Evening"]?.add(
                time
            )

            else -> categorizedTimes["Dinner"]?.add(time)
        }
    }

    return categorizedTimes
}

/**
 * A pill-shaped chip for one slot. When selected it uses primary-colored text and border on a 10%
 * primary tint; otherwise dark text, a white background and a grey border.
 */
@Composable
fun BookingTimes(
    slots: String,
    modifier: Modifier = Modifier,
    isSelect: Boolean = false,
    onItemClick: (String) -> Unit
) {
    val textColor =
        if (isSelect) colorResource(id = R.color.primary_color) else colorResource(id = R.color.black_1C1C1C)
    val backgroundColor =
        if (isSelect) colorResource(id = R.color.primary_color).copy(alpha = 0.10f) else colorResource(
            id = R.color.white
        )
    val borderColor =
        if (isSelect) colorResource(id = R.color.primary_color) else colorResource(id = R.color.grey_BBBBBB)

    // The end padding sits outside the border, so the gap between chips does not react to taps.
    // clickable comes before the inner padding, so the whole pill, padding included, responds and
    // passes its slot text to onItemClick.
    CommonTextViewSize14(
        text = slots.toNonNullString(),
        modifier = Modifier
            .padding(end = 10.dp)
            .border(0.5.dp, borderColor, RoundedCornerShape(20.dp))
            .background(backgroundColor, RoundedCornerShape(20.dp))
            .clickable {
                onItemClick(slots)
            }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        fontWeight = FontWeight(600),
        color = textColor,
    )
}
