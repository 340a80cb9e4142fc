/*
 * Keeps the dine-in menu screen's state in one StateFlow of UiState and fills it from the
 * repository. getDineInCategory loads the categories, picks the first one and then calls
 * getDineInMenu; onCategorySelected switches the category and reloads the menus, and replies for
 * an old category are dropped. getCreatedOrder and updateOrder store the returned order and copy
 * its item quantities into the selected items kept in MyPreferences; getCreatedOrder also copies
 * them into the menu list. A polling loop fetches the created order every 60 seconds and is
 * skipped for 20 seconds after updateOrderAndRestartFetching sends an update.
 */
package com.alvarix.ui.dinein_menu

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.DineInMenus
import com.alvarix.model.Order
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DineInMenuViewModel @Inject constructor(
    private val userManagementRepo: UserManagementRepo,
    val preferences: MyPreferences,
) : ViewModel() {
    /**
     * Every change builds a new UiState with copy from the current value, so collectors of uiState
     * receive a new state object each time.
     */
    private val _uiState =
        MutableStateFlow(UiState())

    val uiState: StateFlow<UiState> = _uiState
    /**
     * Holds the polling loop. startFetchingCreatedOrder replaces it and onCleared cancels it.
     */
    private var fetchCreatedOrderJob: Job? = null
    /**
     * Holds the coroutine that keeps updateInProgress set after an update is sent.
     */
    private var updateOrderJob: Job? = null
    /**
     * While this is true, the polling loop skips its fetch. An AtomicBoolean is used because it is
     * read and written from separate coroutines.
     */
    private val updateInProgress = AtomicBoolean(false)

    /**
     * Fetches the order by orderId and, unless its status id is "5", copies each item's quantity
     * into the preferences list and into the matching loaded menu entry.
     */
    fun getCreatedOrder(orderId: String) {
        viewModelScope.launch {
            Log.d("TAG", "Fetching Created Order")
            val result = userManagementRepo.getCreatedOrder(orderId)
            when (result.status) {
                ApiStatus.LOADING -> {
                    Log.d("TAG", "Loading created order")
                }
                ApiStatus.SUCCESS -> {
                    // The order is stored even when result.data is null, which clears
                    // createdOrder.
                    _uiState.value = uiState.value.copy(createdOrder = result.data)
                    result.data?.let {
                        if (it.order_items != null) {
                            val listOfOrderItems = it.order_items!!.size

                            // Status id "5" sets orderCompleted. In that case no quantities are
                            // copied into preferences or the menu list.
                            if (it.order_status_id == "5") {
                                _uiState.value = uiState.value.copy(
                                    orderCompleted = true
                                )
                            } else {
                                _uiState.value = uiState.value.copy(
                                    orderCompleted = false
                                )

                                // Preferences entries are matched by order item id, while menu
                                // entries are matched by comparing the menu id as text with the
                                // item's product_id.
                                for (i in 0 until listOfOrderItems) {
                                    // Find if the current orderItem's ID exists in the preferences list
                                    val productIndex =
                                        preferences.selectedOrderItemList.indexOfFirst { selected ->
                                            selected.id == it.order_items!![i].id
                                        }

                                    // A matching entry gets the server quantity and the whole list
                                    // is saved again. An item that has no match is appended
                                    // instead.
                                    if (productIndex != -1) {
                                        // Create a mutable copy of the preferences list
                                        val mutableOrderItemList =
                                            preferences.selectedOrderItemList.toMutableList()

                                        mutableOrderItemList[productIndex] =
                                            mutableOrderItemList[productIndex].copy(
                                                quantity = it.order_items!![i].quantity
                                            )
                                        // Save the modified list back to preferences
                                        preferences.saveSelectOrderItem(mutableOrderItemList)
                                    } else {
                                        // Add the new OrderItem to preferences
                                        preferences.addOrderItem(
                                            it.order_items!![i]
                                        )
                                    }

                                    // Update quantity in the UI state menu list
                                    val menuIndex = uiState.value.listOfMenu.indexOfFirst { menu ->
                                        menu.id.toString() == it.order_items!![i].product_id
                                    }
                                    // An order item whose product is not in the loaded menu list,
                                    // for example one from another category, changes only
                                    // preferences.
                                    if (menuIndex != -1) {
                                        // This sets a new list with a copied menu item, so
                                        // StateFlow collectors are notified by this step.
                                        _uiState.value = uiState.value.copy(
                                            listOfMenu = uiState.value.listOfMenu.toMutableList().also { list ->
                                                list[menuIndex] = list[menuIndex].copy(
                                                    quantity = it.order_items!![i].quantity
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    Log.d("TAG", "Created order fetched successfully")
                }
                // On error the current state is kept unchanged.
                ApiStatus.ERROR -> {
                    Log.e("TAG", "Error fetching created order")
                }
            }
        }
    }

    /**
     * Loads the categories, keeps only the dine-in ones, selects the first and then loads its
     * menus.
     */
    fun getDineInCategory() {
        viewModelScope.launch {
            Log.d("TAG", "Fetching DineIn Categories")
            val result = userManagementRepo.getDineInEposCategories()
            when (result.status) {
                ApiStatus.LOADING -> {
                    Log.d("TAG", "Loading categories")
                }
                ApiStatus.SUCCESS -> {
                    // The selected category is the first one of the dine-in list. An empty or
                    // missing list gives the text "null".
                    val dineInCategories = result.data?.filter { it.is_dinein() }.orEmpty()
                    _uiState.value = uiState.value.copy(
                        selectCategoryId = dineInCategories.firstOrNull()?.id.toString(),
                        listOfCategory = dineInCategories,
                    )
                    Log.d("TAG", "Categories fetched successfully")
                    // The menus are loaded only after selectCategoryId is set, so the request uses
                    // the new category. After an error no menu request is made.
                    getDineInMenu()
                }
                ApiStatus.ERROR -> {
                    // Clears the category list but leaves selectCategoryId as it was.
                    _uiState.value = uiState.value.copy(listOfCategory = emptyList())
                    Log.e("TAG", "Error fetching categories")
                }
            }


        }
    }

    /** Shows the dishes of the category with [id]. */
    fun onCategorySelected(id: String) {
        // loadingMenu stays true until getDineInMenu stores a success or an error for the selected
        // category.
        _uiState.value = uiState.value.copy(selectCategoryId = id, loadingMenu = true)
        getDineInMenu()
    }

    fun getDineInMenu() {
        viewModelScope.launch {
            Log.d("TAG", "Fetching DineIn Menus")
            // The category is read before the request so the reply can be checked against the
            // selection when it arrives.
            val categoryId = uiState.value.selectCategoryId
            val result = userManagementRepo.getDineInEposMenus(
                searchQuery = "",
                selectCategoryId = categoryId
            )
            // If the user picked A and then B while A's request was running, A's reply is dropped
            // here. Only B's reply clears loadingMenu and sets the list.
            if (categoryId != uiState.value.selectCategoryId) return@launch
            when (result.status) {
                ApiStatus.LOADING -> {
                    Log.d("TAG", "Loading menus")
                }
                ApiStatus.SUCCESS -> {
                    _uiState.value = uiState.value.copy(
                        loadingMenu = false,
                        listOfMenu = result.data?.filter { it.is_dinein() }.orEmpty(),
                    )
                    Log.d("TAG", "Menus fetched successfully")
                }
                ApiStatus.ERROR -> {
                    _uiState.value = uiState.value.copy(
                        loadingMenu = false,
                        listOfMenu = emptyList(),
                    )
                    Log.e("TAG", "Error fetching menus")
                }
            }


        }
    }

    /**
     * The jobs run in viewModelScope, so they would also end with the scope. Cancelling them here
     * stops both loops explicitly.
     */
    override fun onCleared() {
        fetchCreatedOrderJob?.cancel()
        updateOrderJob?.cancel()
        Log.d("TAG", "ViewModel Cleared")
        super.onCleared()
    }

    /**
     * Cancelling first means only one polling loop runs at a time. Each restart waits a full 60
     * seconds before its first fetch.
     */
    fun startFetchingCreatedOrder() {
        fetchCreatedOrderJob?.cancel() // Cancel previous job if it exists
        fetchCreatedOrderJob = viewModelScope.launch {
            delay(60_000) // Initial delay of 60 seconds
            while (true) {
                // A skipped round is not retried early. The next attempt comes after another 60
                // seconds.
                if (!updateInProgress.get()) {
                    // The id comes from the current createdOrder. When there is none, the text
                    // "null" is sent.
                    getCreatedOrder(uiState.value.createdOrder?.id.toString())
                }
                delay(60_000) // Wait for 60 seconds before the next call
            }
        }
    }

    /**
     * Adds quantityChange to the quantity of every menu entry equal to data, for example 2 with -1
     * gives 1. The result is not kept within any range.
     */
    fun updateMenuQuantity(data: DineInMenus, quantityChange: Int) {


        _uiState.value = uiState.value.copy(listOfMenu = uiState.value.listOfMenu.map { menuItem ->
            if (menuItem == data) {
                Log.e("TAG", "updateMenuQuantity: ${menuItem.quantity + quantityChange} +")
                menuItem.copy(quantity = menuItem.quantity + quantityChange)
            } else {
                // The other entries are copied too, so the list is always rebuilt.
                menuItem.copy()
            }
        })
    }

    /**
     * Sends the order and, on success, stores the returned order and copies its item quantities
     * into preferences only. The menu list is not touched here.
     */
    fun updateOrder(orderId: String, order: Order) {
        viewModelScope.launch {
            Log.d("TAG", "Update Order")
            val result = userManagementRepo.updateOrder(id = orderId, order = order)
            when (result.status) {
                ApiStatus.LOADING -> {
                    Log.d("TAG", "Loading update order")
                }
                ApiStatus.SUCCESS -> {
                    _uiState.value = uiState.value.copy(
                        createdOrder = result.data,
                    )

                    result.data?.let { it ->
                        if (it.order_items != null) {
                            val listOfOrderItems = it.order_items!!.size

                            if (it.order_status_id == "5") {
                                _uiState.value =
                                    uiState.value.copy(
                                        orderCompleted = true
                                    )
                            } else {
                                _uiState.value =
                                    uiState.value.copy(
                                        orderCompleted = false
                                    )

                                // The same matching as in getCreatedOrder: quantities are updated
                                // by order item id, and unknown items are appended.
                                for (i in 0 until listOfOrderItems) {
                                    // Find if the current orderItem's ID exists in the preferences list
                                    val productIndex =
                                        preferences.selectedOrderItemList.indexOfFirst { selected ->
                                            selected.id == it.order_items!![i].id
                                        }

                                    if (productIndex != -1) {
                                        // Create a mutable copy of the preferences list
                                        val mutableOrderItemList =
                                            preferences.selectedOrderItemList.toMutableList()

                                        mutableOrderItemList[productIndex] =
                                            mutableOrderItemList[productIndex].copy(
                                                quantity = it.order_items!![i].quantity
                                            )
                                        // Save the modified list back to preferences
                                        preferences.saveSelectOrderItem(mutableOrderItemList)
                                    } else {
                                        // Add the new OrderItem to preferences
                                        preferences.addOrderItem(
                                            it.order_items!![i]
                                        )
                                    }
                                }
                            }
                        }
                    }
                    println("Updating Order $orderId")
                    // Restarts polling, so the next fetch comes 60 seconds after a successful
                    // update.
                    startFetchingCreatedOrder()
                    Log.d("TAG", "Update order successfully")
                }
                // On error polling is not restarted, and any loop already running keeps its own
                // timing.
                ApiStatus.ERROR -> {
                    Log.e("TAG", "Error update order")
                }
            }

        }
    }

    /**
     * Sends an update and sets updateInProgress for 20 seconds, so polling does not fetch in that
     * window.
     */
    fun updateOrderAndRestartFetching(order: Order) {
        updateOrderJob?.cancel() // Cancel previous job if it exists
        updateOrderJob = viewModelScope.launch {
            updateInProgress.set(true) // Indicate that an update is in progress
            // updateOrder starts its own coroutine and returns at once, so the 20 seconds count
            // from sending, not from the reply. Cancelling updateOrderJob does not stop that
            // request.
            updateOrder(uiState.value.createdOrder?.id.toString(), order)
            // If a new call cancels this job during the delay, the flag is not cleared here. It
            // stays set until the new job clears it 20 seconds later.
            delay(20_000) // Keep the update flag set for 20 seconds
            updateInProgress.set(false)
        }
    }


}
