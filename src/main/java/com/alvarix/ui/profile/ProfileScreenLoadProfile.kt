/*
 * Suspending loader that asks the view model for profile details, then records that the request
 * was made by setting getProfileCall.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope

internal class ProfileScreenLoadProfile(
    private val baseViewModel: BaseViewModel,
    private val getProfileCall: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        baseViewModel.callProfileDetail()
        // Runs only after callProfileDetail returns, so the flag stays false if that call throws.
        getProfileCall.value = true
    }
}
