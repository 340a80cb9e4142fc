package app.core

import pointer.PointerScope

/**
 * Adapts the handler to a suspend (PointerScope) -> Unit and forwards each call.
 */
class ScopedInvokeCoroutine(
    val typeOfAtom: PointerHandler
) : suspend (PointerScope) -> Unit {

    override suspend fun invoke(fileName: PointerScope) {
        typeOfAtom.invoke(fileName)
    }
}
