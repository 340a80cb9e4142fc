/*
 * Coroutine body that, on its first run, hands lifecycle p.o, the RESUMED state and collector q to
 * V_2 and runs it through Ua.B_2.G on Za.n_2.a.t. Field o records progress: 0 before that call and
 * 1 after it.
 */
package androidx.lifecycle

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class y_2(
    @JvmField val p: B_2,
    @JvmField val q: Y8.k,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    @JvmField var o = 0

    override fun create(
        value: Any?,
        p2: Continuation<*>,
    ): Continuation<Unit> = y_2(p, q, p2 as Continuation<Any?>)

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? = (create(p1 as CoroutineScope, p2 as Continuation<*>) as y_2).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspendedResult = COROUTINE_SUSPENDED
        when (o) {
            0 -> {
                android.support.v4.media.session.a_2
                    .R(result)
                val lifecycle = p.o
                // o is set to 1 before the call, so if it suspends, the later resume enters branch
                // 1 and returns Unit; any other o throws IllegalStateException.
                o = 1
                val lifecycleState = v_2.RESUMED
                val collector = q
                Ua.K_2.a
                if (Ua.B_2.G(Za.n_2.a.t, V_2(lifecycle, lifecycleState, collector, null), this) == suspendedResult) {
                    return suspendedResult
                }
            }
            1 ->
                android.support.v4.media.session.a_2
                    .R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
