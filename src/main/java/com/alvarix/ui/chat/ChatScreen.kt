/*
 * Runs a chat screen whose messages come from two sources: the ChatState read from the view
 * model's uiEvent, and a local messageList that the order and question callbacks append to.
 * Remembered boolean flags act as request triggers. While a flag such as callSendMsg is true, a
 * request composable (SendMessage, GetOrderList or AskQuestion) stays in composition, fires its
 * API call once from a LaunchedEffect and reports back through a callback that clears the flag. An
 * image attachment takes this path: attachment icon, camera permission check, picker dialog, then
 * the camera or photo picker fills images and raises callSendMsg. The screen also recolours the
 * status bar while shown, restores it on exit, and scrolls to the newest message whenever the
 * message count changes.
 */
package com.alvarix.ui.chat

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.dialog.ImagePickerDialog
import com.alvarix.dialog.GetOrderList
import com.alvarix.model.ChatMainQuestion
import com.alvarix.model.ChatSubQuestion
import com.alvarix.model.Message
import com.alvarix.model.state.ChatState
import com.alvarix.ui.common_widget.ChatTopBar
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.edit_profile.getImageUri
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.ui.theme.red
import com.alvarix.ui.theme.transparent_primary
import com.alvarix.ui.theme.grey8f8f8a
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.utils.ComposeFileProvider
import com.alvarix.utils.FileUtils
import com.alvarix.viewmodel.ChatViewmodel
import com.alvarix.utils.ApiStatus
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChatScreen(
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = viewModel(),
    viewmodel: ChatViewmodel = viewModel(),
    navController: NavController,
) {
    // Holds messages added on this device (order prompts, question lists). It is passed both to
    // chatMessages for display and to SendMessageAction.
    val messageList = remember { mutableStateListOf<Message>() }
    val messageList2 = remember { mutableStateListOf<Message>() }
    // Read once per composition and cast to ChatState. The cast throws ClassCastException if
    // uiEvent holds any other type.
    var value = viewmodel.uiEvent.value as ChatState
    // The raw state object is kept next to the delegate so SendMessageAction can read and clear
    // the same input value that the text field edits.
    val sendMessageInputState = remember {
        mutableStateOf("")
    }
    var sendMessageInput by sendMessageInputState
    val msgTextState = remember {
        mutableStateOf("")
    }
    var msgText by msgTextState
    // "0" means a plain text message. The attachment icon sets "1", after which SendMessage sends
    // the picked file and an empty text.
    val msgTypeState = remember {
        mutableStateOf("0")
    }
    var msgType by msgTypeState
    var flag3 by remember {
        mutableStateOf(true)
    }
    // This flag and the call flags below are triggers: true composes the matching request
    // composable, and its callback sets the flag back to false.
    var callQuesApi by remember {
        mutableStateOf(false)
    }
    // Set to false once the question list has arrived in the AskQuestion callback.
    var showLoadingUi by remember {
        mutableStateOf(true)
    }

    var callGetOrderApi by remember {
        mutableStateOf(false)
    }
    var callGetOrderQuestionApi by remember {
        mutableStateOf(false)
    }

    var callSendMsg by remember {
        mutableStateOf(false)
    }
    val staticAddedState = remember {
        mutableStateOf(false)
    }
    var staticAdded by staticAddedState
    var isShowDropDown by remember {
        mutableStateOf(false)
    }
    var flag11 by remember {
        mutableStateOf(true)
    }
    // Stores the sent message's id as text. A null response gives list?.id as null, so the stored
    // value becomes the string "null".
    var lastMsgId by remember {
        mutableStateOf<String?>(null)
    }
    var showImagePickerDialog by remember {
        mutableStateOf(false)
    }
    // rememberSaveable keeps the rationale flag across configuration changes, unlike the plain
    // remember flags around it.
    var showRationalDialog by rememberSaveable {
        mutableStateOf(false)
    }
    // The image to send. The camera path or the photo picker sets it, and file below is derived
    // from it.
    var images by remember {
        mutableStateOf<Uri?>(null)
    }

    val scrollState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val context = LocalContext.current
    // Recomputed on every recomposition from the current images value, so it always follows the
    // latest picked Uri.
    val file = FileUtils.from(context, images)
    // Handles the result of the CAMERA permission request. On both SDK branches the CAMERA entry
    // is checked: true opens the picker dialog, while a denied or missing entry (null) raises the
    // rationale flag.
    var permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (Build.VERSION.SDK_INT >= 33) {
            val cameraPermissionGranted = permissions[Manifest.permission.CAMERA]
            if (cameraPermissionGranted == true) {
                showImagePickerDialog = true
            } else {
                showRationalDialog = true
            }
        } else {
            val readExternalGranted = permissions[Manifest.permission.CAMERA]
            if (readExternalGranted == true) {
                showImagePickerDialog = true
            } else {
                showRationalDialog = true
            }
        }
    }
    // TakePicturePreview returns a Bitmap, or null if the user cancels. A Bitmap is turned into a
    // Uri that replaces the one set before launch, and a send is triggered. A null result clears
    // images and sends nothing.
    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
            images = bitmap?.let { getImageUri(context, it) }
            if (bitmap != null) callSendMsg = true
        }


    /**
     * Status bar
     **/
    LaunchedEffect(Unit) {
        // Waits 800 ms after first composition before recolouring. The safe cast skips the change
        // when the context is not an Activity. Turning light status bars off gives light icons on
        // the primary-coloured bar.
        delay(800)
        val window = (context as? Activity)?.window
        window?.also {
            it.statusBarColor = primaryColor.toArgb()
            WindowCompat.getInsetsController(it, view).apply {
                isAppearanceLightStatusBars = false
            }
        }
    }
    // When the screen leaves composition, this restores a white bar with dark icons and clears
    // FLAG_LAYOUT_NO_LIMITS. Unlike the effect above, it uses a hard cast, so a non-Activity
    // context throws here.
    DisposableEffect(Unit) {
        onDispose {
            (context as Activity).window.apply {
                statusBarColor = android.graphics.Color.WHITE
                clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                WindowCompat.getInsetsController(this, view).apply {
                    isAppearanceLightStatusBars = true
                }
            }
        }
    }

    // Keyed on the count, so it reruns only when the count changes. For example, going from 5 to 6
    // messages scrolls to index 5. If the animated scroll throws, it falls back to an instant jump
    // to the same item.
    LaunchedEffect(key1 = value.listOfMessages.size) {
        if (value.listOfMessages.isEmpty()) return@LaunchedEffect

        val index = value.listOfMessages.lastIndex
        Log.e("TAG", "ChatScreen – scrolling to index: $index")

        scrollState.apply {
            try {
                animateScrollToItem(index, scrollOffset = 0)
            } catch (e: Exception) {
                scrollToItem(index, scrollOffset = 0)
            }
        }
    }


    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
    }
    // The photo picker is limited to images. A chosen Uri becomes images and triggers a send,
    // while closing the picker only logs.
    val pickMedia = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            images = uri
            callSendMsg = true
        } else {
            Log.d("PhotoPicker", "No media selected")
        }
    }
    // "Camera" (true) opens the camera and "Gallery" (false) opens the image-only photo picker.
    if (showImagePickerDialog == true) {
        // The camera branch first stores a FileProvider Uri in images, then launches the preview
        // camera with no input. The preview result later overwrites that Uri.
        ImagePickerDialog(onDismiss = {
            showImagePickerDialog = false
        }) {
            when (it) {
                true -> {
                    val uri = ComposeFileProvider.getImageUri(context)
                    images = uri
                    cameraLauncher.launch(null)
                }

                false -> {
                    pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
            }
        }
    }

    when {
        // The file goes along only for non-text types. The callback clears callSendMsg, which
        // removes SendMessage from composition, so the next true value starts a fresh
        // LaunchedEffect and a new request.
        callSendMsg -> {
            SendMessage(
                baseViewModel,
                msgText,
                if (msgType != "0") file else null, msgType
            ) { list ->
                lastMsgId = list?.id.toString()
                callSendMsg = false
            }
        }
    }


    when {
        callGetOrderApi -> {
            // On success, an admin message with is_attach 4 carries the returned order history
            // into messageList. If flag is false, callGetOrderApi stays true and the request
            // composable stays composed.
            GetOrderList(
                baseViewModel,
                "6"
            ) { flag, list ->
                if (flag) {
                    messageList.add(

                        Message().apply {
                            admin = 1
                            message = "Hello, Please select your order for which you seek support"
                            is_attach = 4
                            orderhistory = list?.orderhistory
                        }
                    )
                    callGetOrderApi = false
                }
            }
        }
    }
    when {
        callQuesApi -> {

            // A null result (error) is ignored and leaves callQuesApi true. A non-null list is
            // appended as an admin message with is_attach 0, which stores the full question list.
            AskQuestion(baseViewModel) {
                when {
                    (it != null) -> {
                        messageList.add(
                            Message().apply {
                                question = it
                                admin = 1
                                is_attach = 0
                                // Uses the first question. An empty list keeps the default message.
                                message = it.firstOrNull()?.question ?: message
                            }
                        )
                        // Runs in the screen's coroutine scope, which is cancelled when ChatScreen
                        // leaves composition.
                        scope.launch {
                            postQuestion()
                        }
                        showLoadingUi = false
                        callQuesApi = false

                    }
                }
            }
        }
    }

//--------------------------------------------VIEWS--------------------------------------------------------
    Scaffold(
        containerColor = offWhite,
        topBar = {
            ChatTopBar(
                title = "Chat to us",
                onBack = {
                    onBack(navController = navController)
                },
                menu2OnClick = {
                    isShowDropDown = !isShowDropDown
                }
            )
        }
    ) { innerPadding ->
        if (value.isLoading) {
            // While the state is loading, only this spinner is shown; the message list and input
            // bar are not composed.
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = modifier
                        .size(40.dp)
                        .padding(top = 5.dp)
                        .align(Alignment.Center),
                    color = MaterialTheme.colorScheme.secondary,
                    strokeWidth = 4.dp,
                    trackColor = colorResource(id = R.color.primary_color)
                )
            }
        } else {
            Column(

                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .background(white)
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.SpaceBetween
            )
            {
                // Weight 1f gives the list all height left over after the question chips and input
                // bar, which keeps the bar at the bottom.
                LazyColumn(
                    modifier = modifier
                        .weight(1f),
                    state = scrollState
                )
                {
                    // chatMessages builds the rows from both the remote state and the local
                    // messageList. It gets the scope, list state and current flags so items can
                    // act on them.
                    chatMessages(
                        value,
                        messageList,
                        scope,
                        msgText,
                        callSendMsg,
                        msgType,
                        callGetOrderApi,
                        scrollState,
                        viewmodel,
                        callGetOrderQuestionApi
                    )



                }


                // Quick-reply chips are capped at 200 dp with their own scroll, so a long question
                // list cannot push the input bar off screen.
                if (value.isQuestionVisible) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                            .heightIn(max = 200.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        FlowRow(
                            modifier = modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(20.dp),
                            verticalArrangement = Arrangement.spacedBy(20.dp)
                        ) {
                            // Loops by index so the tapped chip can be written back to the same
                            // position. On tap, the question text fills the input and the action
                            // returned by SendMessageAction is invoked at once, as if typed. The
                            // list is then changed in place, and a copy of the state is pushed
                            // through updateValueFromRemote.
                            for (indx in 0 until value.listOfQuestions.size) {
                                FilterList(
                                    item = value.listOfQuestions[indx],
                                    isSelected = false,
                                    onItemClick = {
                                        // The tapped question goes out as the user's message, as if typed.
                                        sendMessageInput = it.question.toNonNullString()
                                        SendMessageAction(viewmodel, messageList, sendMessageInputState, staticAddedState, msgTextState, msgTypeState)()
                                        val selctedlist = viewmodel.uiEvent.value as ChatState
                                        selctedlist.listOfQuestions[indx] = it
                                        viewmodel.updateValueFromRemote(
                                            selctedlist.copy(
                                                listOfQuestions =
                                                selctedlist.listOfQuestions
                                            )
                                        )

                                    }
                                )
                            }
                        }
                    }
                }


                // Message input bar
                Column(modifier = modifier.imePadding()) {
                    // Wrapped in imePadding so the bar rises above the on-screen keyboard.
                    Spacer(modifier = modifier.height(10.dp))
                    Row(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = modifier
                                .weight(1f)
                                .background(
                                    colorResource(id = R.color.grey_F8F8F8),
                                    RoundedCornerShape(40.dp)
                                )
                                .padding(horizontal = 16.dp)
                        ) {
                            Row(
                                modifier = modifier,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The field takes the width left beside the attachment icon. Its
                                // value round-trips through sendMessageInput on every keystroke,
                                // capped to four visible lines.
                                Box(modifier = modifier.weight(1f)) {
                                    // Message
                                    CommonTextField(
                                        value = sendMessageInput,
                                        hint = "Enter your message",
                                        maxLines = 4,
                                        backgroundColors = TextFieldDefaults.colors(
                                            focusedContainerColor = Color.Transparent,
                                            unfocusedContainerColor = Color.Transparent,
                                            focusedIndicatorColor = Color.Transparent,
                                            unfocusedIndicatorColor = Color.Transparent,
                                            disabledIndicatorColor = Color.Transparent
                                        ),
                                        onValueChange = {
                                            sendMessageInput = it
                                        }
                                    )
                                }
                                Row {
                                    // A tap sets msgType to "1" before the permission check. With
                                    // CAMERA already granted, the picker dialog opens directly;
                                    // otherwise the permission launcher decides between the dialog
                                    // and the rationale.
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_attachment),
                                        contentDescription = null,
                                        tint = grey8f8f8a,
                                        modifier = modifier
                                            .rotate(180f)
                                            .clickable {
                                                msgType = "1"
                                                if (ContextCompat.checkSelfPermission(
                                                        context,
                                                        Manifest.permission.CAMERA
                                                    ) == PackageManager.PERMISSION_GRANTED
                                                ) {
                                                    showImagePickerDialog = true
                                                } else {
                                                    permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                                                }
                                            }
                                    )
                                }
                            }
                        }
                        // Trimming means whitespace-only input such as "   " keeps the send button
                        // disabled.
                        val isTextFieldFilled = sendMessageInput.trim().isNotEmpty()
                        // The click handler is the lambda SendMessageAction returns. It is rebuilt
                        // on each recomposition from the shared state holders and reads their
                        // values when tapped.
                        IconButton(
                            onClick = SendMessageAction(viewmodel, messageList, sendMessageInputState, staticAddedState, msgTextState, msgTypeState),
                            enabled = isTextFieldFilled,
                            colors = IconButtonDefaults.iconButtonColors(
                                containerColor = colorResource(id = R.color.primary_color),
                                contentColor = colorResource(id = R.color.grey_F1F1F1).copy(alpha = 0.5f),
                                disabledContainerColor = grey8f8f8a
                            )
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_send),
                                contentDescription = null,
                                modifier = modifier.size(28.dp)
                            )
                        }
                    }
                }


            }

        }
    }

}

/**
 * A rounded, bordered chip for one question. Its background is transparent_primary when selected
 * and white otherwise, its text shows up to three lines, and a tap passes the item back unchanged.
 */
@Composable
fun FilterList(
    item: ChatSubQuestion,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onItemClick: (ChatSubQuestion) -> Unit
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(40.dp))
            .background(if (isSelected) transparent_primary else white)
            .border(1.dp, primaryColor, shape = RoundedCornerShape(40.dp))
            .clickable {
                onItemClick(item)
            }
    ) {
        CommonTextViewSize14(
            modifier = modifier.padding(horizontal = 13.dp, vertical = 8.dp), text = item.question.toNonNullString(), fontSize = 14.sp,
            color = red, fontFamily = gilroyMediumBoldFont, maxLines = 3
        )

    }
}

/**
 * Sends one chat message. The LaunchedEffect fires once each time this composable enters
 * composition, using the logged-in user's id as text. With type "0", the text is sent with no
 * file; with type "1", the text is empty and the file is sent. The status is read from the
 * collected flow on each recomposition. SUCCESS passes its data, which may be null, to onResponse,
 * and ERROR passes null. Because onResponse runs on every recomposition while the status stays
 * SUCCESS, callers clear their trigger flag inside it.
 */
@Composable
fun SendMessage(
    baseViewModel: BaseViewModel,
    message: String?,
    file: File? = null,
    type: String? = "0",
    onResponse: (com.alvarix.model.Message?) -> Unit
) {
    val list = baseViewModel.callSendChatResponse.collectAsState()
    val myPreferences = MyApp.ourInstance.myPreferences
    LaunchedEffect(Unit) {
        baseViewModel.callSendMessageToApp(myPreferences.loggedInUser?.id.toString(),"0",
            if (type.equals("0", true)) message else "", type ?: "0", "1", if (!type.equals("0", true)) file else null)
    }
    // LOADING and a missing response do nothing, so onResponse is not called until the flow
    // reaches SUCCESS or ERROR.
    val status = list.value?.status

    when (status) {
        ApiStatus.LOADING -> {

        }

        ApiStatus.SUCCESS -> {
            val apiResponse = list.value
            apiResponse?.data.also { allCategoryResponse ->
                onResponse(allCategoryResponse)
            }
        }

        ApiStatus.ERROR -> {
            onResponse(null)
        }

        null -> {}
    }


}

/**
 * Loads order-related chat questions following the same pattern as SendMessage. The request with
 * "1" and the user id fires once per entry into composition, and the result from
 * getChatOrderResponse is forwarded on SUCCESS (data) or ERROR (null).
 */
@Composable
fun GetChatOrderQuestion(
    baseViewModel: BaseViewModel,
    onResponse: (ArrayList<com.alvarix.model.ChatMainQuestion>?) -> Unit
) {
    val list = baseViewModel.getChatOrderResponse.collectAsState()
    val myPreferences = MyApp.ourInstance.myPreferences
    LaunchedEffect(Unit) {
        baseViewModel.callGetOrderQuestionMessages("1", myPreferences.loggedInUser?.id.toString())
    }
    val status = list.value?.status

    // LOADING and a missing response leave onResponse uncalled.
    when (status) {
        ApiStatus.LOADING -> {

        }

        ApiStatus.SUCCESS -> {
            val apiResponse = list.value?.data
            apiResponse.also { allCategoryResponse ->
                onResponse(allCategoryResponse)
            }
        }

        ApiStatus.ERROR -> {
            onResponse(null)
        }

        null -> {}
    }


}
/**
 * Loads general chat questions following the same pattern. The request uses the
 * "chat-general-question" key and the user id, and runs once per entry into composition. The list
 * on SUCCESS, or null on ERROR, goes to onResponse, which ChatScreen uses to add the question
 * message.
 */
@Composable
fun AskQuestion(
    baseViewModel: BaseViewModel,
    onResponse: (ArrayList<ChatMainQuestion>?) -> Unit
) {
    val list = baseViewModel.getChatResponse.collectAsState()
    val myPreferences = MyApp.ourInstance.myPreferences
    LaunchedEffect(Unit) {
        baseViewModel.callGetGeneralQuestion("chat-general-question", myPreferences.loggedInUser?.id.toString())
    }
    val status = list.value?.status

    // Nothing is reported while loading, or before the flow holds any response.
    when (status) {
        ApiStatus.LOADING -> {

        }

        ApiStatus.SUCCESS -> {
            val apiResponse = list.value
            apiResponse?.data.also { allCategoryResponse ->
                onResponse(allCategoryResponse)
            }
        }

        ApiStatus.ERROR -> {
            onResponse(null)
        }

        null -> {}
    }


}
