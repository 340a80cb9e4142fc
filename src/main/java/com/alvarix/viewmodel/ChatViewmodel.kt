/*
 * Holds a chat screen's state and keeps it in step with the server. On creation it loads suggested
 * questions once and starts a loop that fetches chat history every ten seconds. Each fetched batch
 * is merged into the message list by id. Sent messages are appended as the server returns them,
 * and order pages are added to one admin order-selection message. Every update replaces the whole
 * ChatState through copy, so readers of uiEvent see each change as a new value.
 */
package com.alvarix.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.ChatMainQuestion
import com.alvarix.model.Message
import com.alvarix.model.OrderHistory
import com.alvarix.model.state.ChatState
import com.alvarix.model.state.ChatUiState
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class ChatViewmodel @Inject constructor(
    private val repo: UserManagementRepo,
    private val preferences: MyPreferences,
) : ViewModel() {
    private val _uiState = mutableStateOf(ChatState())
    /**
     * uiEvent is the same MutableState object as _uiState, not a read-only view, so writes from
     * either name reach the same state.
     */
    val uiEvent = _uiState
    /**
     * currentOrderPage and allOrdersLoaded persist across getOrderList calls and are never reset,
     * so paging only moves forward for the life of this ViewModel.
     */
    private var currentOrderPage = 1
    private var allOrdersLoaded = false

    init {
        // Both calls launch their own coroutines, so the question load and the first chat fetch
        // run alongside each other.
        getChatQuestions()
        startPolling()
    }

    private fun addStaticOrderMessage(orderHistory: ArrayList<OrderHistory>) {
        // Add the static order-selection message
        val orderSelectionMessage = Message().apply {
            admin = 1
            message =
                "Sorry to hear you’ve been having trouble with your order. Please select which order you need help with."
            is_attach = 4
            this.orderhistory = orderHistory
        }

        val newList = _uiState.value.listOfMessages.toMutableList().apply {
            add(orderSelectionMessage)
        }

        _uiState.value = _uiState.value.copy(listOfMessages = newList)
    }

    private var pollingJob: Job? = null

    /**
     * Start polling with interval
     */
    private fun startPolling() {
        // Don't start if already running
        if (pollingJob?.isActive == true) return

        pollingJob = viewModelScope.launch {
            // The loop ends when viewModelScope is cancelled, since isActive turns false and delay
            // throws on cancellation. The first fetch runs at once, with ten seconds between later
            // ones.
            while (isActive) {
                callGetChatInBackground()
                delay(10_000)
            }
        }
    }


    private fun callGetChatInBackground() {
        val params = hashMapOf<String , String>()
        // If no user is logged in, the template yields the text "null" as user_id.
        params["user_id"] = "${preferences.loggedInUser?.id}"
        params["order_type"] = "ASC"
        params["admin"] = "0"
        params["nopaginate"] = "1"
        // Once any message is known, its id is sent as last_id so the request refers to the newest
        // message held locally.
        if (_uiState.value.lastMessage != null) {
            if (_uiState.value.lastMessage?.id.toString().toNonNullString() != "") {
                params["last_id"] = "${_uiState.value.lastMessage?.id}"
            }
        }
        getAllChats(params)
    }

    private fun getAllChats(params: HashMap<String, String>) {
        // The loading flag is set only while the list is empty, so later polls do not show a
        // loading state over existing messages.
        _uiState.value =
            _uiState.value.copy(isLoading = _uiState.value.listOfMessages.isEmpty())
        viewModelScope.launch {
            val response = repo.callGetAllChat(params)
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    val prevList = _uiState.value.listOfMessages
                    // A successful response with no data counts as an empty batch.
                    var newList: List<Message> = (response.data as ArrayList<Message>?) ?: emptyList()
                    // Merge with the existing messages, keyed by id, keeping insertion order
                    if (prevList.isNotEmpty()) {
                        // The merge keys each message by id, so a message already added by
                        // sendMessage is replaced in place when a poll returns the same id. For
                        // example, existing ids 1, 2, 3 and fetched ids 3, 4 give 1, 2, 3, 4, with
                        // entry 3 taking the fetched object. Messages whose id is null all share
                        // the key "null", so only the last of them is kept.
                        val mergedMap = linkedMapOf<String, Message>()
                        prevList.forEach { message -> mergedMap[message.id.toString()] = message }
                        newList.forEach { message -> mergedMap[message.id.toString()] = message }
                        newList = mergedMap.values.toList()
                    }
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isError = false,
                        lastMessage = newList.lastOrNull(),
                        listOfMessages = newList
                    )
                }

                // On error the existing messages and lastMessage stay unchanged.
                ApiStatus.ERROR -> {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isError = true,
                        errorMessage = response.message
                    )
                }

                else -> {
                }
            }
        }
    }


    private fun getChatQuestions() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, isError = false, errorMessage = "")
            val response = repo.callGetOrderQuestionMessages(
                "1", "${preferences.loggedInUser?.id}"
            )
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    // Only the questions of the first returned group are used. No data or an empty
                    // result gives an empty question list.
                    val question =  (response.data as ArrayList<ChatMainQuestion>?)?.firstOrNull()?.questions ?: arrayListOf()
                    _uiState.value = _uiState.value.copy(listOfQuestions = question)
                }
                ApiStatus.ERROR -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * A type of "0", matched case-insensitively, sends the text with no file. Any other type sends
     * empty text plus photoFile.
     */
    fun sendMessage(
        message: String?,
        photoFile: File? = null,
        type: String = "0",
    ) {
        viewModelScope.launch {
            val response = repo.callSendMessageToApp(
                "${preferences.loggedInUser?.id}",
                "0",
                if (type.equals("0", true)) message else "",
                type,
                "1",
                if (type.equals("0", true)) null else photoFile
            )
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    // The message returned by the server becomes lastMessage, so the next poll
                    // uses its id as last_id. A success with no data changes nothing.
                    response.data?.let { m->
                        _uiState.value = _uiState.value.copy(
                            isError = false,
                            lastMessage = m,
                            listOfMessages = _uiState.value.listOfMessages.toMutableList().apply {
                                add(m)
                            }
                        )
                    }

                }
                ApiStatus.ERROR -> {
                    _uiState.value = _uiState.value.copy(isLoading = false, isError = true, errorMessage = response.message)
                }
                else -> {
                }
            }
        }
    }

    fun updateValueFromRemote(state: ChatState) {
        // Replaces the entire state, including messages and flags, with the given value.
        _uiState.value = state
    }

    fun onEvent(event: ChatUiState){
        when(event){
            ChatUiState.OnDefaultQuestion -> {
                // The only event handled just clears the refreshing flag.
                _uiState.value = _uiState.value.copy(isRefreshing = false)
            }
        }}

    /**
     * Fetches orders three per page. For example, page 1 with current_page 1 and last_page 2 moves
     * the counter to 2. Page 2 with current_page 2 and last_page 2 sets allOrdersLoaded, so later
     * calls return at once.
     */
    fun getOrderList() {
        if (allOrdersLoaded) {
            return
        }

        viewModelScope.launch {
            val response = repo.callGetLastOrders(
                limit = "3",
                page = "$currentOrderPage",
                "${preferences.loggedInUser?.id}"
            )
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    val pagination = response.data

                    val currentPage = pagination?.current_page
                    val lastPage = pagination?.last_page

                    // Check if this is the last page
                    allOrdersLoaded = currentPage == lastPage

                    val newOrders = pagination?.orderhistory ?: arrayListOf()

                    // Stop pagination if no new orders
                    if (newOrders.isEmpty()) {
                        allOrdersLoaded = true
                        return@launch
                    }

                    // The page advances only after a non-empty page, so an empty page leaves the
                    // counter where it is.
                    currentOrderPage++ // increase page number

                    val currentList = _uiState.value.listOfMessages.toMutableList()

                    // The newest admin message with is_attach 4 is the order picker. New orders
                    // are appended after the orders it already holds, and it is swapped in with
                    // copy so the state gets a new object.
                    val index = currentList.indexOfLast {
                        it.is_attach == 4 && it.admin == 1
                    }

                    if (index >= 0) {
                        val updatedOrders = ArrayList<OrderHistory>().apply {
                            addAll(currentList[index].orderhistory ?: arrayListOf())
                            addAll(newOrders)
                        }
                        currentList[index] =
                            currentList[index].copy(orderhistory = updatedOrders)
                    } else {
                        // If no order message found → create one
                        val orderMessage = Message().apply {
                            admin = 1
                            message =
                                "Sorry to hear you’ve been having trouble with your order. Please select which order you need help with."
                            is_attach = 4
                            orderhistory = ArrayList(newOrders)
                        }

                        // With no picker present, a new one holding just this page is added at the
                        // end of the list.
                        currentList.add(orderMessage)
                    }

                    _uiState.value = _uiState.value.copy(listOfMessages = currentList)
                }

                else -> {
                }
            }

        }
    }
}
