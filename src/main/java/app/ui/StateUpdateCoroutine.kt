package app.ui

/**
 * Handles a press at the given offset: when the node's flag is set and it has an
 * interaction source, the press handling runs in a new coroutine scope.
 */
class StateUpdateCoroutine(
    val node: j,
    val sType: Int,
) : suspend (C.M0_2, q0.c_2) -> Unit {

    override suspend fun invoke(gestureScope: C.M0_2, offset: q0.c_2) {
        // sType 0 requires node to be F_2, and any other value requires J_2; otherwise the cast
        // throws.
        val target: j = if (sType == 0) node as F_2 else node as J_2
        if (target.H) {
            val interactionSource = target.D
            if (interactionSource != null) {
                Ua.B_2.j(d_2(gestureScope, offset.a, interactionSource, target, null))
            }
        }
    }
}
