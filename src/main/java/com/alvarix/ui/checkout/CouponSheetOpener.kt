package com.alvarix.ui.checkout

import V.Z1_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CouponSheetOpener(
    private val scope: CoroutineScope,
    private val sheetState: Z1_2,
    private val showCouponSheet: MutableState<@JvmSuppressWildcards Boolean>,
) : () -> @JvmSuppressWildcards Unit {
    /**
     * The completion handler runs whether the job finishes, is cancelled or fails, so the flag is
     * updated even if the sheet call is interrupted.
     */
    override fun invoke() {
        // Runs the sheet state change, then updates the coupon sheet flag once the job completes
        scope.launch {
            sheetState.c()
        }.invokeOnCompletion(couponSheetDismissHandler(showCouponSheet))
    }
}
