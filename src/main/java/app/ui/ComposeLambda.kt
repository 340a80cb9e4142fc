/*
 * Each invoke call runs one branch picked by caseId. Ids 0 through 11 have their own branch, and
 * every other id, including the 12 set by the predicate-and-state constructor, falls to the final
 * branch. Most branches read p2 as the composer and p3 as an integer bit mask. They build a value
 * only when the composer returns the X.l_2.a marker or a tracked input changed, store it with g0,
 * and otherwise reuse the returned value. captureA and captureB are cast per branch, so each
 * caseId must be paired with captures of the types its branch expects, or the cast throws.
 */
package app.ui

import R.W1_2
import R.X1_2
import V.C2_2
import android.graphics.Typeface
import android.text.Spannable
import kotlin.jvm.internal.Lambda

/**
 * Several three-argument lambdas merged into one class: [caseId] selects the body,
 * [captureA] and [captureB] hold the values that body captured.
 */
class ComposeLambda(
    val captureA: Any?,
    val caseId: Int,
    val captureB: Any?,
) : Lambda<Any?>(3), (Any?, Any?, Any?) -> Any?
{
    /**
     * Fixes caseId at 0, so invoke builds a modifier from the indication in captureA and the
     * factory in captureB.
     */
    constructor(
        indication: n0_2,
        modifierFactory: (Any?, Any?) -> Any?,
    ) : this(
        captureA  = indication,
        caseId    = 0,
        captureB  = modifierFactory,
    )

    /**
     * Sets caseId to 12, which has no branch of its own, so invoke runs the final else branch. The
     * state goes into captureA and the predicate into captureB, the reverse of the parameter
     * order.
     */
    constructor(
        predicate: (Any?) -> Any?,
        state: A.z0_2,
    ) : this(
        captureA  = state,
        caseId    = 12,
        captureB  = predicate,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any?
    {
        when (caseId)
        {
            0x00 ->
            {
                val composer          = p2 as X.q_2
                val cached            = A.l_2.b(composer, -1836612741, -845562390)
                // The interaction source is created with B_2.g only when the value read back
                // equals the X.l_2.a marker. Otherwise the earlier instance is reused, so the
                // modifier keeps the same source across calls.
                val interactionSource = (if (cached === X.l_2.a) B_2.g(composer) else cached) as E.l_2
                composer.q(false)

                // The result is the base k0.m_2.a combined with captureA, then chained with
                // whatever captureB returns for this interaction source and a null second
                // argument. captureB must return a k0.p_2 or the cast throws.
                val modifier = androidx.compose.foundation.f_2.a(k0.m_2.a, interactionSource, captureA as n0_2)
                    .then((captureB as (Any?, Any?) -> Any?).invoke(interactionSource, null) as k0.p_2)
                composer.q(false)

                return modifier
            }

            0x01 ->
            {
                val composer = p2 as X.q_2
                composer.X(-353972293)
                val instance = (captureA as n0_2).a(captureB as E.k, composer)
                composer.X(-1051150777)

                val changed  = composer.f(instance)
                var value    = composer.N()

                // The p0_2 wrapper is rebuilt only when composer.f reports that instance changed
                // or nothing was stored yet. An unchanged instance gets the stored wrapper back.
                if (changed || value === X.l_2.a)
                {
                    value = p0_2(instance)
                    composer.g0(value)
                }

                val result = value as p0_2
                composer.q(false)
                composer.q(false)

                return result
            }

            0x02 ->
            {
                val composer = p2 as X.q_2
                var value    = A.l_2.b(composer, 374375707, 599596838)

                if (value === X.l_2.a)
                {
                    value = B0.y_2()
                    composer.g0(value)
                }

                val holder = value as B0.y_2
                composer.q(false)
                // The y_2 holder is created once and then reused, but its a field is overwritten
                // with captureA on every call, so the latest function is the one it keeps.
                holder.a = captureA as (Any?) -> Any?

                // Unlink the previous node before attaching the new one.
                val previous = holder.b
                // Clearing the old node's o field keeps the holder and at most one node pointing
                // at each other. Example: with the holder linked to N1, a call with N2 sets N1.o
                // to null, holder.b to N2 and N2.o to the holder. A null captureB leaves holder.b
                // null and no node pointing back.
                if (previous != null)
                {
                    previous.o = null
                }

                val next = captureB as B0.B_2?
                holder.b = next
                if (next != null)
                {
                    next.o = holder
                }
                composer.q(false)

                return holder
            }

            0x03 ->
            {
                val composer = p2 as X.q_2
                composer.X(-102778667)
                composer.X(773894976)
                composer.X(-723523240)

                val scopeValue  = composer.N()
                val empty       = X.l_2.a
                // The scope holder comes from B_2.h only when nothing was stored yet, so
                // coroutineScope stays the same object across calls.
                val scopeHolder = (if (scopeValue === empty) B_2.h(X.d_2.C(composer), composer) else scopeValue) as X.x_2
                composer.q(false)
                val coroutineScope = scopeHolder.o

                var pressValue = j6.a_2.k(composer, false, -219206267)
                if (pressValue === empty)
                {
                    // pressState is created once from X.d_2.R(null, X.O_2.s) and is shared by the
                    // dispose effect and the gesture built below.
                    pressValue = X.d_2.R(null, X.O_2.s)
                    composer.g0(pressValue)
                }
                val pressState = pressValue as X.W_2
                composer.q(false)

                val currentCallback = X.d_2.W(captureA as (Any?) -> Any?, composer)
                composer.X(-219206119)

                val interactionSource = captureB as E.l_2
                val sourceChanged     = composer.f(interactionSource)
                var disposeValue      = composer.N()

                // The dispose effect is rebuilt whenever a different interaction source arrives in
                // captureB, and X.d_2.c receives that source alongside it.
                if (sourceChanged || disposeValue === empty)
                {
                    disposeValue = A.W_2(pressState, 29, interactionSource)
                    composer.g0(disposeValue)
                }

                val disposeEffect = disposeValue as (Any?) -> Any?
                composer.q(false)
                X.d_2.c(interactionSource, disposeEffect, composer)

                val modifier = k0.m_2.a
                composer.X(-219205794)

                // The non-short-circuit or runs all three change checks on every pass; with || the
                // later checks would be skipped once an earlier one returned true. The gesture
                // handler is rebuilt if the scope, the source or the callback changed.
                val changed      = composer.h(coroutineScope) or composer.f(interactionSource) or composer.f(currentCallback)
                var gestureValue = composer.N()

                if (changed || gestureValue === empty)
                {
                    val gesture = N.B0_2(coroutineScope, pressState, captureB as E.l_2, currentCallback, null)
                    composer.g0(gesture)
                    gestureValue = gesture
                }

                val gestureHandler = gestureValue as (Any?, Any?) -> Any?
                composer.q(false)

                val result = B0.C_2.a(modifier, interactionSource, gestureHandler)
                composer.q(false)

                return result
            }

            0x04 ->
            {
                val composer = p2 as X.q_2
                composer.X(759876635)
                composer.X(-1589795249)
                composer.X(708703407)

                var targetValue = composer.N()
                val empty       = X.l_2.a

                // targetState is built from captureA only once; later calls reuse it even when
                // captureA holds a different function.
                if (targetValue === empty)
                {
                    targetValue = X.d_2.F(captureA as () -> Any?)
                    composer.g0(targetValue)
                }

                val targetState = targetValue as X.O0_2
                var animValue   = j6.a_2.k(composer, false, 708703475)

                if (animValue === empty)
                {
                    // The animatable starts at the current target's a value, with Q.C_2.b and a
                    // threshold built from Q.C_2.c. It is created once and is not reset when the
                    // target changes.
                    val initialValue        = q0.c_2((targetState.value as q0.c_2).a)
                    val visibilityThreshold = q0.c_2(Q.C_2.c)
                    animValue = A.e_2(initialValue, Q.C_2.b, visibilityThreshold, 8)
                    composer.g0(animValue)
                }

                val animatable = animValue as A.e_2
                composer.q(false)
                composer.X(708703709)

                val animChanged = composer.h(animatable)
                var effectValue = composer.N()

                // The effect that ties targetState to the animatable is recreated only when a
                // different animatable is seen, and X.d_2.f is given Unit as its last argument.
                if (animChanged || effectValue === empty)
                {
                    effectValue = Q.B_2(targetState, animatable, null)
                    composer.g0(effectValue)
                }

                val effect = effectValue as (Any?, Any?) -> Any?
                composer.q(false)
                X.d_2.f(effect, composer, Unit)

                val animState = animatable.c
                composer.q(false)
                composer.X(-607974090)

                val stateChanged  = composer.f(animState)
                var providerValue = composer.N()

                // The provider wrapping animState is rebuilt only when animState changes. captureB
                // receives this provider rather than the current value.
                if (stateChanged || providerValue === empty)
                {
                    providerValue = A.l0_2(2, animState)
                    composer.g0(providerValue)
                }

                val provider = providerValue as () -> Any?
                composer.q(false)

                val result = (captureB as (Any?) -> Any?).invoke(provider) as k0.p_2
                composer.q(false)

                return result
            }

            0x05 ->
            {
                val content  = p1 as (Any?, Any?) -> Any?
                val composer = p2 as X.m_2
                var changed  = (p3 as Number).toInt()

                // When none of the bits in mask 0xe is set, 4 or 2 is ORed in, depending on
                // composer.h(content). Example: p3 = 0 with h returning true gives changed = 4.
                if ((changed and 0xe) == 0)
                {
                    changed = changed or if ((composer as X.q_2).h(content)) 4 else 2
                }

                // Only R() runs when the masked bits equal 18 and E() is true. Example: changed =
                // 18 gives 18, so drawing is skipped if E() is true, while changed = 20 gives 16
                // and the content is drawn.
                if ((changed and 0x5b) == 18 && (composer as X.q_2).E())
                {
                    composer.R()
                }
                else
                {
                    // Comparison of two constants; always true.
                    val appearing = null == null
                    val duration  = if (appearing) 150 else 75
                    val delay: Int

                    if (appearing)
                    {
                        // The delay counts only non-null entries of captureA: exactly one present
                        // entry gives 0, and zero, two or more give 75. Example: [a, null] yields
                        // 0, [a, b] yields 75, and an empty list yields 75.
                        val items   = captureA as ArrayList<*>
                        val size    = items.size
                        val present = ArrayList<Any>(size)
                        val count   = items.size

                        for (index in 0 until count)
                        {
                            val item = items[index]
                            if (item != null)
                            {
                                present.add(item)
                            }
                        }

                        delay = if (present.size != 1) 75 else 0
                    }
                    else
                    {
                        delay = 0
                    }

                    // The fade and scale specs share the duration of 150 and the delay from above.
                    // The fade uses A.F_2.c and the scale uses A.F_2.a.
                    val fadeSpec    = A.C0_2(duration, delay, A.F_2.c)
                    val placeholder = O.g_2(captureB as R.O0_2, 12)
                    val impl        = composer as X.q_2
                    var alphaValue  = A.l_2.b(impl, 1016418159, -492369756)
                    val empty       = X.l_2.a

                    // Each animatable is created once: alpha starts at 0.0 here and scale at 0.8
                    // below. W1_2 and X1_2 are handed to X.d_2.f with appearing as the final
                    // argument.
                    if (alphaValue === empty)
                    {
                        alphaValue = A.f_2.a(if (!appearing) 1.0f else 0.0f)
                        impl.g0(alphaValue)
                    }
                    impl.q(false)

                    val alpha = alphaValue as A.e_2
                    X.d_2.f(W1_2(alpha, appearing, fadeSpec, placeholder, null), impl, appearing)
                    val alphaState = alpha.c
                    impl.q(false)

                    val scaleSpec = A.C0_2(duration, delay, A.F_2.a)
                    impl.X(2003504988)
                    impl.X(-492369756)

                    var scaleValue = impl.N()
                    if (scaleValue === empty)
                    {
                        scaleValue = A.f_2.a(if (appearing) 0.8f else 1.0f)
                        impl.g0(scaleValue)
                    }
                    impl.q(false)

                    val scale = scaleValue as A.e_2
                    X.d_2.f(X1_2(scale, appearing, scaleSpec, null), impl, appearing)
                    val scaleState = scale.c
                    impl.q(false)

                    // The current scale value is passed for both axes and the current alpha value
                    // as the third argument, each read from the p state of its animatable's c.
                    val modifier = N0.l_2.a(
                        androidx.compose.ui.graphics.a_2.b(
                            k0.m_2.a,
                            (scaleState.p.value as Number).toFloat(),
                            (scaleState.p.value as Number).toFloat(),
                            (alphaState.p.value as Number).toFloat(),
                            0.0f, 0.0f, null, false, 0, 131064,
                        ),
                        false,
                        R.U_2(1, 5),
                    )

                    // Box layout around the content.
                    impl.X(733328855)
                    val measurePolicy = F.r_2.c(k0.b_2.o, false, impl, 0)
                    impl.X(-1323940314)
                    val compositeKeyHash = impl.P
                    val localMap         = impl.m()
                    val createNode       = H0.i_2.b
                    val materializer     = F0.c0_2.j(modifier)
                    impl.a0()

                    // impl.O selects between l(createNode) and j0(). The key hash is rewritten
                    // through j6.a_2.v when O is set or when the value N() returns differs from P.
                    if (impl.O)
                    {
                        impl.l(createNode)
                    }
                    else
                    {
                        impl.j0()
                    }

                    X.d_2.a0(H0.i_2.f, impl, measurePolicy)
                    X.d_2.a0(H0.i_2.e, impl, localMap)
                    val setKeyHash = H0.i_2.i

                    if (impl.O || impl.N() != compositeKeyHash)
                    {
                        j6.a_2.v(compositeKeyHash, impl, compositeKeyHash, setKeyHash)
                    }

                    j6.a_2.w(0, materializer, X.w0_2(impl), impl, 2058660585)
                    // content receives only the 0xe bits of changed, including the 4 or 2 added
                    // above.
                    content.invoke(impl, changed and 0xe)
                    // These closing calls match the same sequence, with true in second place, used
                    // at the end of branch 0x0B.
                    impl.q(false)
                    impl.q(true)
                    impl.q(false)
                    impl.q(false)
                }

                return Unit
            }

            0x06 ->
            {
                val composer = p2 as X.m_2

                // Only R() runs when p3 masked with 0x11 equals 16 and E() is true. Example: p3 =
                // 16 gives 16, while p3 = 17 gives 17, so C2_2.d runs.
                if (((p3 as Number).toInt() and 0x11) == 16 && (composer as X.q_2).E())
                {
                    composer.R()
                }
                else
                {
                    C2_2.d(captureA as f0.a_2, captureB as (Any?, Any?) -> Any?, composer, 0)
                }

                return Unit
            }

            0x07 ->
            {
                val style     = p1 as P0.z_2
                val start     = (p2 as Number).toInt()
                val end       = (p3 as Number).toInt()
                val family    = style.f
                // Missing style fields fall back to U0.y_2.A for weight, 0 for font style and 1
                // for synthesis before the resolver is called.
                val weight    = style.c ?: U0.y_2.A
                val fontStyle = style.d?.a ?: 0
                val synthesis = style.e?.a ?: 1

                val resolver  = (captureB as G.g_2).p as X0.c_2
                val resolved  = (resolver.s as U0.o_2).b(family, weight, fontStyle, synthesis)
                val typeface: Typeface

                // For any result other than U0.M_2, the typeface comes from a new A6.i_2 built
                // from the result and the previous resolver.x. That holder then replaces
                // resolver.x, so each such call chains onto the last one.
                if (resolved !is U0.M_2)
                {
                    val holder = A6.i_2(resolved, resolver.x)
                    resolver.x = holder
                    typeface   = holder.r as Typeface
                }
                else
                {
                    typeface = resolved.o as Typeface
                }

                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
                // start..end does not take on this typeface span.
                val span = S0.b_2(typeface, 1)
                (captureA as Spannable).setSpan(span, start, end, 33)

                return Unit
            }

            0x08 ->
            {
                val composer = p2 as X.m_2
                val changed  = (p3 as Number).toInt()

                // Only R() runs when (changed and 0x51) equals 16 and E() is true. Example:
                // changed = 16 skips, while changed = 17 gives 17 and draws the image.
                if ((changed and 0x51) == 16 && (composer as X.q_2).E())
                {
                    composer.R()
                }
                else
                {
                    val modifier = androidx.compose.foundation.layout.c_2.c(
                        androidx.compose.foundation.layout.c_2.f(k0.m_2.a, 1.0f), 1.0f)
                    val entry       = captureA as ca.b_2
                    // The description comes from a.a_2.M with entry.b. entry.c is passed as the
                    // seventh argument, together with the image held in captureB.
                    val description = a.a_2.M(composer, entry.b)
                    h6.z_2.c(captureB as u0.b_2, description, modifier, null, null, 0.0f, entry.c, composer, 392, 56)
                }

                return Unit
            }

            0x09 ->
            {
                val composer = p2 as X.m_2
                val changed  = (p3 as Number).toInt()

                // This is the same 0x51 skip check as in branch 0x08.
                if ((changed and 0x51) == 16 && (composer as X.q_2).E())
                {
                    composer.R()
                }
                else
                {
                    val form  = captureA as d9.T
                    val state = captureB as d9.a0_2
                    // form.b, state.i, form.a and form.e are passed with a null fifth argument and
                    // 4680 as the final mask.
                    k3.i_2.I(form.b, state.i, form.a, form.e, null, composer, 4680)
                }

                return Unit
            }

            0x0A ->
            {
                val composer  = p2 as X.m_2
                val viewModel = captureB as t9.i0_2
                // This branch has no skip check, so the call runs on every invocation, whatever p3
                // holds.
                k3.m_2.m(captureA as v9.x_2, viewModel, null, composer, 8)

                return Unit
            }

            0x0B ->
            {
                val composer  = p2 as X.m_2
                val alignment = k0.b_2.s
                // The width comes from the o field of the value held in captureA, so that value
                // must be a b1.e_2 or the cast throws.
                val modifier  = androidx.compose.foundation.layout.c_2.f(
                    androidx.compose.foundation.layout.c_2.k(((captureA as X.W_2).value as b1.e_2).o), 1.0f)
                val colors    = R.c0_2.a
                val impl      = composer as X.q_2
                val background = androidx.compose.foundation.a_2.b(
                    modifier, r0.t_2.c(0.9f, (impl.k(colors) as R.a0_2).h()), app.colorspace.L_2.a)

                // Box layout around the content.
                impl.X(733328855)
                val measurePolicy = F.r_2.c(alignment, false, impl, 6)
                impl.X(-1323940314)
                val compositeKeyHash = impl.P
                val localMap         = impl.m()
                val createNode       = H0.i_2.b
                val materializer     = F0.c0_2.j(background)
                impl.a0()

                if (impl.O)
                {
                    impl.l(createNode)
                }
                else
                {
                    impl.j0()
                }

                X.d_2.a0(H0.i_2.f, impl, measurePolicy)
                X.d_2.a0(H0.i_2.e, impl, localMap)
                val setKeyHash = H0.i_2.i

                if (impl.O || impl.N() != compositeKeyHash)
                {
                    j6.a_2.v(compositeKeyHash, impl, compositeKeyHash, setKeyHash)
                }

                j6.a_2.w(0, materializer, X.w0_2(impl), impl, 2058660585)
                // Here captureB must hold state whose value is an s9.I_2, unlike the branches that
                // use captureB as a function or an interaction source.
                k3.m_2.r((captureB as X.W_2).value as s9.I_2, impl, 6)
                impl.q(false)
                impl.q(true)
                impl.q(false)
                impl.q(false)

                return Unit
            }

            else ->
            {
                val scope     = p1 as F0.L_2
                val placeable = (p2 as F0.I_2).a((p3 as b1.a_2).a)
                val size: Long

                // A zero size is possible only when scope.o() is true and captureB returns false
                // for captureA's current value. In every other case the placeable's o and p are
                // used.
                if (scope.o())
                {
                    val value = (captureA as A.z0_2).c.value
                    if (!((captureB as (Any?) -> Any?).invoke(value) as Boolean))
                    {
                        size = 0L
                    }
                    else
                    {
                        size = a7.a_2.e(placeable.o, placeable.p)
                    }
                }
                else
                {
                    size = a7.a_2.e(placeable.o, placeable.p)
                }

                // Width and height are packed into the high and low halves.
                val width     = (size shr 32).toInt()
                // Example: size 0x0000006400000032 gives width 100 from the high half and height
                // 50 from the low half. The zero size gives 0 by 0.
                val height    = (size and 0xffffffffL).toInt()
                val placement = D2.s(placeable, 16)

                return scope.n(width, height, xa.u_2.o, placement)
            }
        }
    }
}
