/*
 * Picks the create-password or change-password endpoint depending on whether a current password is
 * given.
 */
package com.alvarix.data.repo

import com.alvarix.model.User
import com.alvarix.network.ApiService
import retrofit2.Response

suspend fun changePasswordCall(
    apiService: ApiService,
    userId: String,
    password: String,
    currentPassword: String?,
): Response<User> {
    // A null or empty currentPassword both go to callCreatePassword, and the else branch
    // smart-casts it to String.
    return if (currentPassword.isNullOrEmpty()) {
        apiService.callCreatePassword(
            userId,
            password
        )
    } else {
        apiService.callChangePassword(
            userId,
            password,
            currentPassword
        )
    }
}
