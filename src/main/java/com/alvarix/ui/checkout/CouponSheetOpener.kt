package com.alvarix.ui.checkout

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class CouponSheetOpener(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showCouponSheet: MutableState<@JvmSuppressWildcards Boolean>,
) : () -> @JvmSuppressWildcards Unit {
    /**
     * The completion handler runs whether the job finishes, is cancelled or fails, so the flag is
     * updated even if the sheet call is interrupted.
     */
    override fun invoke() {
        // Runs the sheet state change, then updates the coupon sheet flag once the job completes
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion(couponSheetDismissHandler(showCouponSheet))
    }
}
