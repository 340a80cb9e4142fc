package com.alvarix.network

/** Base URL of the API, from the system property "api.base_url". */
object RetrofitInstance {
    fun BASE_URL(): String = System.getProperty("api.base_url") ?: "http://127.0.0.1:8080/"
}
