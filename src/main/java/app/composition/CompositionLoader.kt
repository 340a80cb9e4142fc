/*
 * Loads a composition, retrying on failure, and publishes either the composition or the final
 * error into the LoaderState that stateHolder holds. Each attempt normalizes the path and name
 * inputs, calls loadComposition, and then writes the result while holding the state's lock. The
 * retry loop runs while the state is not marked loaded. A state that is already closed is never
 * written to.
 */
package app.composition

import android.content.Context
import jobs.FailedCompletion
import loading.loadComposition
import state.ValueHolder

class CompositionLoader(
    val retryAction: suspend (Int, Throwable) -> Boolean,
    val context: Context,
    val spec: CompositionSpec,
    val rootPath: String?,
    val baseDir: String?,
    val resourceName: String,
    val variant: String?,
    val stateHolder: ValueHolder<LoaderState>,
) {
    suspend fun invokeSuspend() {
        var error: Throwable? = null
        var attempt = 0

        // Retry loop: every attempt after the first one has to be approved by retryAction
        while (!stateHolder.value.loaded.value && (attempt == 0 || retryAction(attempt, error!!))) {
            // Load composition
            try {
                // A null or blank root becomes null; any other root gets a trailing slash, so
                // "assets" becomes "assets/" and "assets/" stays as it is. The base directory is
                // handled the same way, and both are recomputed on every attempt.
                val normalizedRoot = rootPath?.takeIf { it.isNotBlank() }?.let {
                    if (it.endsWith("/")) it else "$it/"
                }
                val normalizedBase = baseDir?.takeIf { it.isNotBlank() }?.let {
                    if (it.endsWith("/")) it else "$it/"
                }
                // A non-blank name gets a leading dot, so "json" becomes ".json" and ".json" is
                // kept. A blank name is passed on unchanged rather than as null.
                val normalizedName = resourceName.takeIf { it.isNotBlank() }?.let {
                    if (it.startsWith(".")) it else ".$it"
                } ?: resourceName

                val composition = loadComposition(
                    context,
                    spec,
                    normalizedRoot,
                    normalizedBase,
                    normalizedName,
                    variant
                )
                val state = stateHolder.value
                // The closed check and both writes run under the state's monitor, so code that
                // locks the same state sees them happen together or not at all.
                synchronized(state) {
                    if (!state.closed.value) {
                        state.composition.value = composition
                        state.events.makeCompleting(composition)
                    }
                }
            } catch (e: Throwable) {
                // Every Throwable is caught here, including errors from publishing. The counter
                // starts retries at 1, so the first call to retryAction receives (1, error).
                error = e
                attempt++
            }
        }

        // Handle error if not closed
        if (!stateHolder.value.closed.value && error != null) {
            val state = stateHolder.value
            synchronized(state) {
                if (!state.closed.value) {
                    state.error.value = error
                    // Only the error recorded last is reported, wrapped in FailedCompletion with
                    // false.
                    state.events.makeCompleting(FailedCompletion(error, false))
                }
            }
        }
    }
}
