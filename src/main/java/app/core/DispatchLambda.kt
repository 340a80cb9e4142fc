package app.core

import I0.s0_2

import Q0.s

import Q6.C_2
import Q6.y_2

import R.G0_2
import R.I0_2
import R.O0_2
import R.U_2
import R.l1_2
import R.x1_2
import R.y1_2

import U9.t_2

import V.Z1_2
import V.n2_2

import X.K_2
import X.L_2
import X.f0_2
import X.l0_2
import X.r0_2

import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import com.stripe.android.paymentsheet.PaymentSheetAuthenticators

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda

import kotlinx.serialization.builtins.ListSerializer

import org.json.JSONObject

import xa.r_2

/**
 * Wraps one target object and a numeric id so that a single zero-argument function class can stand
 * for many different callbacks; the id picks the branch, and the target is cast to the type that
 * branch expects.
 */
class DispatchLambda(
    val target: Any?,
    val id: Int,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * Each branch casts target without checking, so an id paired with a target of another type
     * throws ClassCastException; any id other than 0 to 28 falls to the last branch.
     */
    override fun invoke(): Any? = when (id) {
        0 -> {
            // Looks up the input method service through the context of the view held in p and
            // returns the manager itself.
            val inputMethodManager = ((target as O.h_2).p as View).context.getSystemService("input_method") as InputMethodManager
            inputMethodManager
        }
        1 -> {
            // Builds an input connection that is not a full editor over the view in a; branch 19
            // does the same for another holder type.
            val baseInputConnection = BaseInputConnection((target as O.o_2).a, false)
            baseInputConnection
        }
        2 -> {
            val node = target as P.h_2
            // Clears the stored value before the three calls on the node run, in the order u, t,
            // s; branch 3 repeats this for a different node type, and both branches return true.
            node.Q.value = null
            H0.f_2.u(node)
            H0.f_2.t(node)
            H0.f_2.s(node)
            true
        }
        3 -> {
            val node = target as P.k
            node.M.value = null
            H0.f_2.u(node)
            H0.f_2.t(node)
            H0.f_2.s(node)
            true
        }
        4 -> {
            val paragraph = target as P0.a_2
            val tl = paragraph.a.u.getTextLocale()
            val c = paragraph.d.d.getText()
            // Passes the text locale and the text read from the paragraph to a_2 and returns its
            // result.
            R0.a_2(tl, c)
        }
        5 -> Q0.g_2((target as s).d)
        6 -> (target as y_2)()
        7 -> (target as C_2)()
        8 -> {
            (target as s0_2)()
            true
        }
        9 -> I0_2.a(target as I0_2).t(G0_2.c)
        10 -> {
            (target as l1_2)()
            true
        }
        11 -> y1_2.a(target as y1_2).t(x1_2.b)
        12 -> {
            val state = target as O0_2
            // Nothing happens when a is null; otherwise U is called with b, and then, if a scope
            // is present, o is called on its b with the scope and null.
            if (state.a != null) {
                r_2.U(U_2(1, 6), state.b)
                val scope = state.c
                if (scope != null) {
                    scope.b?.o(scope, null)
                }
            }
            Unit
        }
        13 -> (target as U8.e_2).e()
        14 -> {
            val state = target as U.a_2
            // Flips the boolean in x; the cast throws if the value is null.
            state.x.value = !(state.x.value as Boolean)
            Unit
        }
        15 -> {
            // For every country code in e, maps the code to the asset name
            // addressinfo/<code>.json, reads that asset and decodes it as a list, returning a map
            // from code to list.
            val addressConfigurations = target as U9.c_2
            (U9.c_2.e as Iterable<String>)
                .associateWith { country -> "addressinfo/${country}.json" }
                .mapValues { (_, fileName) ->
                    val inputStream = addressConfigurations.a?.assets?.open(fileName)
                    // use closes the reader even if readText throws.
                    val jsonString = inputStream?.bufferedReader()?.use { it.readText() }
                    val value = if (jsonString != null) {
                        val aVar = t_2.a
                        aVar.decodeFromString(ListSerializer(U9.g_2.Companion.serializer()), jsonString)
                    } else {
                        null
                    }
                    // A null context or null text ends here, so one unreadable entry makes the
                    // whole map fail.
                    if (value == null) {
                        throw IllegalArgumentException("Required value was null.")
                    }
                    value
                }
        }
        16 -> {
            // Throws when no density is attached; otherwise the result of t(125) on it is
            // returned.
            val density = (target as Z1_2).d
                ?: throw IllegalArgumentException("SheetState did not have a density attached. Are you using SheetState with BottomSheetScaffold or ModalBottomSheet component?")
            density.t(125)
        }
        17 -> {
            val state = target as n2_2
            // Calls p only while x holds false.
            if (!(state.x.value as Boolean)) {
                state.p.invoke()
            }
            Unit
        }
        18 -> {
            val inputMethodManager = ((target as A6.i_2).p as View).context.getSystemService("input_method") as InputMethodManager
            inputMethodManager
        }
        19 -> {
            val baseInputConnection = BaseInputConnection((target as V0.z_2).a_3, false)
            baseInputConnection
        }
        20 -> {
            (target as V9.r_2).a().invoke()
            Unit
        }
        21 -> {
            (target as V9.n_2).p?.invoke()
            Unit
        }
        22 -> {
            // Groups the entries by their id, or by id and payload when a payload is present.
            val map = HashMap<Any, LinkedHashSet<L_2>>()
            val group = target as f_2
            // Items keep their list order within each set, and a LinkedHashSet ignores an equal
            // item that is already present under the same key.
            for (i in 0 until group.a.size) {
                val item = group.a[i] as L_2
                // Example: items (1, null) and (1, "x") land under the keys 1 and K_2(1, "x"), so
                // they go into separate sets.
                val key = if (item.b == null) item.a else K_2(item.a, item.b)
                val store = map.getOrPut(key) { LinkedHashSet() }
                store.add(item)
            }
            map
        }
        23 -> {
            val recomposer = target as r0_2
            // The lock on b makes reading the continuation and the state one step.
            synchronized(recomposer.b) {
                val continuation = recomposer.t()
                val currentState = recomposer.r.value as l0_2
                // Any state at or below ShuttingDown throws, with d as the cause, instead of
                // resuming.
                if (currentState.compareTo(l0_2.ShuttingDown) <= 0) {
                    throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        .also { it.initCause(recomposer.d) }
                }
                // The continuation, which may be null, is resumed with Unit only after the lock is
                // released.
                continuation
            }?.resume(Unit)
            Unit
        }
        24 -> {
            // When d is false, the result is an empty map and no reflection is done.
            when {
                (target as X8.c_2).d -> {
                    // Reads the payment sheet authenticators reflectively; falls back to none on failure.
                    try {
                        // Reads the static INSTANCE field and calls its get method by reflection;
                        // any exception, including a failed cast, yields an empty map.
                        val instance = PaymentSheetAuthenticators::class.java.getDeclaredField("INSTANCE").get(null)
                        instance.javaClass.getDeclaredMethod("get").invoke(instance) as Map<*, *>
                    } catch (no: Exception) {
                        emptyMap<Any, Any>()
                    }
                }
                else -> emptyMap<Any, Any>()
            }
        }
        25 -> {
            (target as Ua.p_2).Q(Unit)
        }
        26 -> (target as Y8.m_2).v
        27 -> {
            val span = target as Z0.b_2
            // Packed value of two NaN floats, i.e. an unspecified size.
            if ((span.c.value as q0.f_2).a == 9205357640488583168L) {
                null
            } else {
                val resultValue = (span.c.value as q0.f_2).a
                // A value that e accepts also yields null; only the other values are passed to
                // span.a.b.
                if (q0.f_2.e(resultValue)) {
                    null
                } else {
                    span.a.b(resultValue)
                }
            }
        }
        // Returns -1 when the timestamp key is missing or its value cannot be read as a number.
        28 -> (target as JSONObject).optLong("timestamp", -1)
        else -> {
            (target as androidx.lifecycle.j).m = null
            // The default branch clears m on the target and returns Unit.
            Unit
        }
    }
}
