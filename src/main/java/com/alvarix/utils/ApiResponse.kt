package com.alvarix.utils

/** The result of an API call, as BaseDataSource.getResult wraps it and the view models publish it. */
data class ApiResponse<out T>(
    val status: ApiStatus,
    val data: T?,
    val message: String?,
    val code: Int? = null,
) {
    companion object {
        fun <T> success(data: T?): ApiResponse<T> = ApiResponse(ApiStatus.SUCCESS, data, null)

        fun <T> error(message: String, code: Int? = null, data: T? = null): ApiResponse<T> =
            ApiResponse(ApiStatus.ERROR, data, message, code)

        fun <T> loading(data: T? = null): ApiResponse<T> = ApiResponse(ApiStatus.LOADING, data, null)
    }
}
