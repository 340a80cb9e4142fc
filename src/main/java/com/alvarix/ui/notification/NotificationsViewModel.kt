/*
 * Holds the state of a notification settings screen: a menu of parent groups, each with a list of
 * child toggles, filled at construction from seven mask strings on the logged-in user stored in
 * preferences. Each mask belongs to one child position, and its bits say which parent groups have
 * that child switched on. init unpacks the masks into (parent index, child index) pairs, marks the
 * matching children, then works out each parent's main switch. onEvent handles single toggles,
 * main-switch toggles and saving. Saving packs the current checks back into seven masks, sends
 * them as a profile update, stores the returned user on success and reports the result on
 * stateObserver.
 */
package com.alvarix.ui.notification

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.ProfileMenuModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
    private val preferences: MyPreferences,
) : ViewModel() {

    /**
     * Declared before init because Kotlin runs property initializers and init blocks in source
     * order, and init reads and replaces this state. The flags from getNotificationList() are
     * overwritten by init straight away.
     */
    private var _uiState = mutableStateOf(
        UiState(
            menuList = getNotificationList(),
        ),
    )
    /**
     * Read-only view for the UI; every write goes through _uiState.
     */
    val uiState: State<UiState> = _uiState

    private var _stateObserver = MutableSharedFlow<UiObserver>()
    /**
     * Carries one-shot results of the save request. It has no replay, so an event emitted while
     * nothing is collecting is dropped.
     */
    val stateObserver = _stateObserver.asSharedFlow()


    /**
     * These mask strings are filled by divideListWise just before a save and sent as the request
     * parameters of the same names. They stay "0" until the first save.
     */
    private var placeCount = "0"

    private var acceptCount = "0"

    private var rejectCount = "0"

    private var deliveredCount = "0"

    private var tableCount = "0"

    private var statusCount = "0"

    private var importantUpdateCount = "0"

    init {
        // Each stored value is a bit mask over the parent indices (1 -> 0, 2 -> 1, 4 -> 2);
        // pairs are (parent index, child index).
        val activeList = mutableListOf<Pair<Int, Int>>()

        // Child index 0 of each parent comes from order_place. For example, "6" has bits 2 and 4
        // set, which gives (1,0) and (2,0). A null user, a null field or any value outside "0" to
        // "7" matches no branch and leaves those children off.
        when (preferences.loggedInUser?.order_place) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 0))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 0))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 0, 1 to 0))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 0))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 0, 2 to 0))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 0, 2 to 0))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 0, 1 to 0, 2 to 0))
            }
        }
        // The same unpacking for child index 1. The blocks below cover indices 2 to 6 in the order
        // reject, delivered, book_table, book_status, important_update, which matches the order
        // used in divideListWise.
        when (preferences.loggedInUser?.order_accept) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 1))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 1))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 1, 1 to 1))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 1))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 1, 2 to 1))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 1, 2 to 1))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 1, 1 to 1, 2 to 1))
            }
        }
        when (preferences.loggedInUser?.order_reject) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 2))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 2))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 2, 1 to 2))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 2))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 2, 2 to 2))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 2, 2 to 2))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 2, 1 to 2, 2 to 2))
            }
        }
        when (preferences.loggedInUser?.order_delivered) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 3))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 3))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 3, 1 to 3))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 3))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 3, 2 to 3))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 3, 2 to 3))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 3, 1 to 3, 2 to 3))
            }
        }
        when (preferences.loggedInUser?.book_table) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 4))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 4))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 4, 1 to 4))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 4))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 4, 2 to 4))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 4, 2 to 4))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 4, 1 to 4, 2 to 4))
            }
        }
        when (preferences.loggedInUser?.book_status) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 5))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 5))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 5, 1 to 5))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 5))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 5, 2 to 5))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 5, 2 to 5))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 5, 1 to 5, 2 to 5))
            }
        }
        when (preferences.loggedInUser?.important_update) {
            "0" -> {
                activeList.addAll(emptyList())
            }
            "1" -> {
                activeList.addAll(listOf(0 to 6))
            }
            "2" -> {
                activeList.addAll(listOf(1 to 6))
            }
            "3" -> {
                activeList.addAll(listOf(0 to 6, 1 to 6))
            }
            "4" -> {
                activeList.addAll(listOf(2 to 6))
            }
            "5" -> {
                activeList.addAll(listOf(0 to 6, 2 to 6))
            }
            "6" -> {
                activeList.addAll(listOf(1 to 6, 2 to 6))
            }
            "7" -> {
                activeList.addAll(listOf(0 to 6, 1 to 6, 2 to 6))
            }
        }

        // Order matters here: the child flags must be set before changeSwitch works out the parent
        // switches from them.
        checkChangeAccordingIds(activeList)
        changeSwitch()
    }

    private fun changeSwitch() {
        // A parent switch is on only when all of its children are on. all() on an empty list
        // returns true, so a parent with no children shows as on.
        val list = uiState.value.menuList.map {
            it.copy(isCheck = it.newFaqList.all { faqModel -> faqModel.isShowAns })
        }
        _uiState.value = uiState.value.copy(menuList = list)
    }

    private fun checkChangeAccordingIds(list: MutableList<Pair<Int, Int>>) {
        // Rewrites every child flag, not only the listed ones, so any child whose (parent, child)
        // index pair is missing is turned off. For example, [(0,1),(2,1)] turns on child 1 of
        // parents 0 and 2 and turns every other child off.
        val updatedList = _uiState.value.menuList.mapIndexed { parentIndex, parent ->
            val updatedChildren = parent.newFaqList.mapIndexed { childIndex, child ->
                val isChecked = list.any {
                    it.first == parentIndex && it.second == childIndex
                }
                child.copy(isShowAns = isChecked)
            }
            parent.copy(newFaqList = updatedChildren)
        }
        _uiState.value = _uiState.value.copy(menuList = updatedList)
    }

    // Encodes the enabled parent indices as a bit mask string (index 0 -> 1, 1 -> 2, 2 -> 4).
    private fun countOccurrences(list: List<Triple<Int, Int, Boolean>>): String {
        // Only enabled entries are counted. For example, parents 0 and 2 both enabled give a count
        // of 2, and since the list contains 0 and 2 the result is "5". Three enabled entries give
        // "7" whatever their indices; zero or more than three give "0".
        return when (list.filter { it.third }.size) {
            // A single enabled entry whose parent index is above 2 falls through to "0".
            1 -> when (list.filter { it.third }.map { it.first }.first()) {
                0 -> "1"
                1 -> "2"
                2 -> "4"
                else -> "0"
            }
            2 -> {
                val filterList = list.filter { it.third }.map { it.first }
                when {
                    filterList.contains(0) && filterList.contains(1) -> {
                        "3"
                    }
                    filterList.contains(0) && filterList.contains(2) -> {
                        "5"
                    }
                    filterList.contains(1) && filterList.contains(2) -> {
                        "6"
                    }
                    else -> {
                        "4"
                    }
                }
            }
            3 -> {
                "7"
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Each call gets the entries for one child index across all parents, so the seven results line
     * up with the seven user fields that init unpacks.
     */
    private fun divideListWise(list: List<Triple<Int, Int, Boolean>>) {
        placeCount = countOccurrences(list.filter { it.second == 0 })
        acceptCount = countOccurrences(list.filter { it.second == 1 })
        rejectCount = countOccurrences(list.filter { it.second == 2 })
        deliveredCount = countOccurrences(list.filter { it.second == 3 })
        tableCount = countOccurrences(list.filter { it.second == 4 })
        statusCount = countOccurrences(list.filter { it.second == 5 })
        importantUpdateCount = countOccurrences(list.filter { it.second == 6 })
    }

    private fun executeUpdateAccount() {
        // Set before launching so the loading state shows before the request starts. Only SUCCESS
        // and ERROR clear it.
        _uiState.value = uiState.value.copy(isLoading = true)
        // Launched in viewModelScope, so the coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // The keys are the same user field names that init reads, one per child index.
            val params = HashMap<String, String>()
            params["order_place"] = placeCount
            params["order_accept"] = acceptCount
            params["order_reject"] = rejectCount
            params["order_delivered"] = deliveredCount
            params["book_table"] = tableCount
            params["book_status"] = statusCount
            params["important_update"] = importantUpdateCount

            val status = userManagementRepo.updateProfile(params)
            // Any other status emits nothing to stateObserver.
            when (status.status) {
                ApiStatus.SUCCESS -> {
                    _uiState.value = uiState.value.copy(isLoading = false)
                    // Stores the returned user in preferences, which init reads the next time this
                    // ViewModel is built.
                    preferences.saveLoggedInUser(status.data)

                    _stateObserver.emit(UiObserver.OnSuccessResponse)
                }
                ApiStatus.ERROR -> {
                    _uiState.value = uiState.value.copy(isLoading = false)
                    _stateObserver.emit(
                        UiObserver.OnErrorResponse(
                            status.message.toNonNullString(),
                        ),
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Flips only the child whose id equals the event's faqModel id, inside the parent whose id
     * equals the event's menuModel id. Every other item is returned unchanged. Matching is by id,
     * not by position, so repeated ids would flip every match.
     */
    private fun getMenuList(listener: UiStateEvent.OnCheckChangeListener): List<ProfileMenuModel> {
        return uiState.value.menuList.map { profileMenuModel ->
            profileMenuModel.takeIf {
                it.id == listener.menuModel.id
            }?.copy(
                newFaqList = profileMenuModel.newFaqList.map { faqModel ->
                    faqModel.takeIf {
                        it.id == listener.faqModel.id
                    }?.copy(
                        isShowAns = !faqModel.isShowAns,
                    ) ?: faqModel
                },
            ) ?: profileMenuModel
        }
    }

    private fun getNotificationCount() {
        val list = mutableListOf<Triple<Int, Int, Boolean>>()
        // mapIndexed is used here only for its side effect of filling list with (parent index,
        // child index, checked) triples.
        uiState.value.menuList.mapIndexed { parentIndex, parent ->
            parent.newFaqList.mapIndexed { childIndex, child ->
                list.add(
                    Triple(
                        parentIndex,
                        childIndex,
                        child.isShowAns,
                    ),
                )
            }
        }
        // Turns the snapshot into the seven mask fields that executeUpdateAccount sends.
        divideListWise(list)
    }

    fun onEvent(event: UiStateEvent) {
        when (event) {
            is UiStateEvent.OnCheckChangeListener -> {
                val list = getMenuList(event)
                _uiState.value = _uiState.value.copy(
                    menuList = list,
                )
                // Recomputes the parent switch so it follows the new child state. For example,
                // turning off one child of a fully checked parent clears that parent's switch.
                changeSwitch()
            }
            is UiStateEvent.OnSaveList -> {
                // Must run first, because executeUpdateAccount reads the mask fields that this
                // call fills.
                getNotificationCount()
                executeUpdateAccount()
            }
            is UiStateEvent.OnCheckMainSwitch -> {
                // The main switch forces every child of that parent to the same value and sets
                // isCheck directly, so changeSwitch is not needed here.
                val list = uiState.value.menuList.map {
                    when {
                        event.menuModel.id == it.id -> {
                            when {
                                event.isCheck -> {
                                    it.copy(
                                        isCheck = true,
                                        newFaqList = it.newFaqList.map { faq ->
                                            faq.copy(isShowAns = true)
                                        },
                                    )
                                }
                                else -> {
                                    it.copy(
                                        isCheck = false,
                                        newFaqList = it.newFaqList.map { faq ->
                                            faq.copy(isShowAns = false)
                                        },
                                    )
                                }
                            }
                        }
                        else -> {
                            it.copy()
                        }
                    }
                }
                _uiState.value = _uiState.value.copy(menuList = list)
            }
        }
    }
}
