package com.alvarix.utils

const val FILTER_POPULAR = 1
const val FILTER_RATING_HIGH_LOW = 2
const val FILTER_DELIVERY_LOW_HIGH = 3
const val FILTER_DISTANCE_LOW_HIGH = 4
const val FILTER_MIN_ORDER_LOW_HIGH = 5

const val UPDATE_REQUEST_CODE = 1001
