package app.ui

/**
 * Scrolls [state] by [forwardDistance] when [reverse] is set, otherwise by [backwardDistance].
 */
class ScrollByCoroutine(
    val reverse: Boolean,
    val state: X0_2?,
    val forwardDistance: Float,
    val backwardDistance: Float,
) : suspend (Ua.A_2) -> Unit {

    override suspend fun invoke(scope: Ua.A_2) {
        if (reverse) {
            // state must be non-null by the time this runs, or the cast throws.
            F3.b_2.k(state as X0_2, forwardDistance)
        } else {
            F3.b_2.k(state as X0_2, backwardDistance)
        }
    }
}
