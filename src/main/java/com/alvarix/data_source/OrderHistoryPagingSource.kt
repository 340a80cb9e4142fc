/*
 * Feeds a paged list of the logged-in user's past orders by asking the API for ten-order pages by
 * page number. load turns a missing key into page 1. getRefreshKey picks the page to reload around
 * the current scroll position.
 */
package com.alvarix.data_source

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.alvarix.base.MyApp
import com.alvarix.model.OrderHistory
import com.alvarix.network.ApiService

class OrderHistoryPagingSource(
    private val apiService: ApiService,
) : PagingSource<Int, OrderHistory>() {
    override fun getRefreshKey(state: PagingState<Int, OrderHistory>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Recovers the anchor page's own number from a neighbour key: prevKey 2 gives 3, or
            // with no prevKey, nextKey 2 gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OrderHistory> {
        return try {
            val page = params.key ?: 1
            val response = apiService.getPreviousOrders(
                user_id = MyApp.ourInstance.myPreferences.loggedInUser?.id.toString(),
                page = page.toString(),
                page_size = "10",
                restaurant_id = "", // all of the user's restaurants
            )
            // Page 1 has no previous page, and the next key stays set while the server returns
            // orders, so loading stops only at the first empty page.
            LoadResult.Page(
                data = response.orderhistory,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.orderhistory.isNotEmpty()) page + 1 else null
            )
        } catch (e: Exception) {
            // Any failure becomes an error result for the pager instead of an exception.
            LoadResult.Error(e)
        }
    }
}
