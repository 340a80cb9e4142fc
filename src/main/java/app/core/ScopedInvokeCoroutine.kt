package app.core

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Adapts the handler to a suspend (PointerInputScope) -> Unit and forwards each call.
 */
class ScopedInvokeCoroutine(
    val typeOfAtom: suspend PointerInputScope.() -> Unit
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(fileName: PointerInputScope) {
        typeOfAtom.invoke(fileName)
    }
}
