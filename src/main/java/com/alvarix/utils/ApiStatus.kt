package com.alvarix.utils

/** The state of an API call; callers read ordinal 0 as loading, 1 as success and 2 as error. */
enum class ApiStatus { LOADING, SUCCESS, ERROR }
