/*
 * Gives repositories the shared getResult wrapper and holds their ApiService.
 */
package com.alvarix.data.repo

import com.alvarix.data.remote.data_source.BaseDataSource
import com.alvarix.network.ApiService

open class BaseRepo(private val apiService: ApiService) : BaseDataSource() {}
