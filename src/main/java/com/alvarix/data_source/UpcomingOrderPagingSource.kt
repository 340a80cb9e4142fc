/*
 * Pages the logged-in user's upcoming orders from the API ten at a time, keyed by page numbers
 * starting at 1, using OrderHistory as the item type. getRefreshKey chooses where a reload starts.
 */
package com.alvarix.data_source

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.alvarix.base.MyApp
import com.alvarix.model.OrderHistory
import com.alvarix.network.ApiService

class UpcomingOrderPagingSource(
    private val apiService: ApiService,
) : PagingSource<Int, OrderHistory>() {
    override fun getRefreshKey(state: PagingState<Int, OrderHistory>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // From the anchor page's neighbours: prevKey 4 means this is page 5, otherwise nextKey
            // 4 means page 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OrderHistory> {
        return try {
            val page = params.key ?: 1
            val resp = apiService.getUpcomingOrders(
                user_id = MyApp.ourInstance.myPreferences.loggedInUser?.id.toString(),
                page = page.toString(),
                page_size = "10",
                restaurant_id = "", // all of the user's restaurants
            )
            // A non-empty page always offers page + 1, so one extra request returns an empty list
            // before paging ends.
            LoadResult.Page(
                data = resp.orderhistory,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (resp.orderhistory.isNotEmpty()) page + 1 else null
            )
        } catch (e: Exception) {
            // Network or parsing errors are reported to the pager as an error result.
            LoadResult.Error(e)
        }
    }
}
