/*
 * Exposes two paged streams of orders, each fed by its own paging source over the same ApiService
 * and loaded 10 at a time. Both are cached in viewModelScope, so collecting them again after
 * recomposition reuses pages already loaded.
 */
package com.alvarix.ui.order_history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.alvarix.data_source.OrderHistoryPagingSource
import com.alvarix.data_source.UpcomingOrderPagingSource
import com.alvarix.network.ApiService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Paged previous and upcoming orders of the logged-in user. */
@HiltViewModel
class OrderHistoryViewModel @Inject constructor(
    private val apiService: ApiService,
) : ViewModel() {
    /**
     * The factory builds a new source whenever the pager needs one, for example after a refresh,
     * because a paging source cannot be reused once invalidated.
     */
    val previousOrders = Pager(PagingConfig(pageSize = 10)) {
        OrderHistoryPagingSource(apiService)
    }.flow.cachedIn(viewModelScope)

    /**
     * This follows the same setup as the previous orders, over the source for upcoming orders.
     */
    val upcomingOrders = Pager(PagingConfig(pageSize = 10)) {
        UpcomingOrderPagingSource(apiService)
    }.flow.cachedIn(viewModelScope)
}
