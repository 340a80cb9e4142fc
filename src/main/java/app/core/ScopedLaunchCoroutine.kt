/*
 * Runs the stored pointer handler on its input node whenever invoked, ignoring the passed
 * coroutine scope.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import pointer.PointerInputs

class ScopedLaunchCoroutine(
    val node: InputNode,
    val typeOfAtom: PointerHandler
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        PointerInputs.runScope(node, ScopedInvokeCoroutine(typeOfAtom))
    }
}
