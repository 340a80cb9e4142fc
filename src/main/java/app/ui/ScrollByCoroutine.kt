/*
 * Animates a scroll of state by one of two distances, choosing between them with reverse.
 */
package app.ui

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.animateScrollBy
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls [state] by [forwardDistance] when [reverse] is set, otherwise by [backwardDistance].
 */
class ScrollByCoroutine(
    val reverse: Boolean,
    val state: ScrollableState?,
    val forwardDistance: Float,
    val backwardDistance: Float,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A true reverse scrolls by forwardDistance and false by backwardDistance. A null state
        // makes the cast throw.
        if (reverse) {
            (state as ScrollableState).animateScrollBy(forwardDistance)
        } else {
            (state as ScrollableState).animateScrollBy(backwardDistance)
        }
    }
}
