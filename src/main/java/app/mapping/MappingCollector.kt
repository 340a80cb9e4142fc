/*
 * Adapts the values of one flow for another. Each emit casts the incoming value to the type its
 * kind expects and sends a converted result to the downstream collector. Most kinds compute a
 * value that the single emit at the end forwards. A few emit on their own and return early, so
 * they can skip nulls or forward many values. Kind 21 treats the value as a flow and hands it to
 * collectUpstream, which pipes its values straight to downstream without mapping. A value of the
 * wrong type for its kind fails with a cast exception.
 */
package app.mapping

import Xa.v0_2
import M8.Entry
import N9.ArrayBox
import N9.ValueHolder
import V9.BooleanSupplier
import V9.ItemSource
import V9.LabelSpec
import V9.MandateText
import V9.NamedItem
import V9.OptionItem
import Z9.Flagged
import j9.EmptyOwner
import j9.FailedOwner
import j9.LinkedOwner
import j9.Owner
import K8.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import m3.TagParser
import s9.ResultEmpty
import s9.ResultFailure
import s9.ResultSuccess
import t3.Normalizer

/**
 * Maps every collected value according to [kind] and forwards the result to [downstream].
 */
class MappingCollector(
    private val downstream: FlowCollector<Any?>,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Throws the stored throwable when downstream is a v0_2, instead of collecting. Otherwise
     * every upstream value reaches downstream unchanged and never passes through emit's mapping.
     */
    suspend fun collectUpstream(flow: Flow<Any?>) {
        if (downstream is v0_2) throw downstream.o
        flow.collect(downstream)
    }

    override suspend fun emit(value: Any?) {
        // The when yields the value to forward. Branches that return early have either emitted
        // already or chosen to emit nothing.
        val mapped = when (kind) {
            0 -> {
                val packed = (value as q0.f_2).a
                // An unspecified size maps to the original size; sizes below half a pixel are skipped
                val size = if (packed == q0.f_2.c) {
                    N2.e_2.c
                } else if (q0.f_2.d(packed) >= 0.5f && q0.f_2.b(packed) >= 0.5f) {
                    val width = q0.f_2.d(packed)
                    val height = q0.f_2.b(packed)
                    // A non-finite width or height becomes N2.b_2.q instead of a rounded size.
                    N2.e_2(
                        if (width.isFinite()) N2.a_2(La.a_2.U(width)) else N2.b_2.q,
                        if (height.isFinite()) N2.a_2(La.a_2.U(height)) else N2.b_2.q,
                    )
                } else {
                    null
                }
                if (size != null) downstream.emit(size)
                return
            }
            1 -> {
                val packed = (value as b1.a_2).a
                val mode = (3L and packed).toInt()
                // Modes 0, 1, 2 and 3 give shift 0, 2, 3 and 5. The width field at bit 33 is shift
                // + 13 bits wide and the height field at bit shift + 46 is 18 - shift bits wide,
                // so together they always take 31 bits. With mode 0, a 13-bit field equal to 1
                // gives null.
                val shift = ((mode and 2) shr 1) * 3 + ((mode and 1) shl 1)
                // No size when the maximum width or the maximum height is zero
                val size = if (((packed shr 33).toInt() and ((1 shl (shift + 13)) - 1)) - 1 == 0
                    || (((1 shl (18 - shift)) - 1) and (packed shr (shift + 46)).toInt()) - 1 == 0
                ) {
                    null
                } else {
                    N2.e_2(
                        if (b1.a_2.d(packed)) N2.a_2(b1.a_2.h(packed)) else N2.b_2.q,
                        if (b1.a_2.c(packed)) N2.a_2(b1.a_2.g(packed)) else N2.b_2.q,
                    )
                }
                if (size != null) downstream.emit(size)
                return
            }
            // Kinds 2 to 4 forward the text only when enabled. A disabled value still emits null.
            2 ->
                (value as Flagged).text.takeIf { value.enabled }
            3 ->
                (value as Flagged).text.takeIf { value.enabled }
            4 ->
                (value as Flagged).text.takeIf { value.enabled }
            5 ->
                MandateText.kind to Flagged((value as Entry).text, true)
            // The NONE entry yields a null detail text, still flagged as enabled.
            6 ->
                MandateText.detail to Flagged((value as Entry).let { if (it != Entry.NONE) it.text else null }, true)
            7 -> {
                val flagged = value as Flagged
                var month = -1
                val raw = flagged.text
                if (raw != null) {
                    val normalized = Normalizer.normalize(raw)
                    // Null text, or any length other than four, leaves month at -1. requireNotNull
                    // throws if the parsed part is null.
                    if (normalized.length == 4) {
                        month = requireNotNull(Sa.s.f0(Sa.l_2.a1(2, normalized))).toInt()
                    }
                }
                // The enabled flag is carried over from the input unchanged.
                MandateText.month to Flagged(Sa.l_2.I0(2, month.toString()), flagged.enabled)
            }
            8 -> {
                val flagged = value as Flagged
                var year = -1
                val raw = flagged.text
                if (raw != null) {
                    val normalized = Normalizer.normalize(raw)
                    if (normalized.length == 4) {
                        // Follows the same rule as the month branch, with 2000 added to the parsed
                        // number. The -1 fallback is not offset.
                        year = requireNotNull(Sa.s.f0(Sa.l_2.b1(2, normalized))).toInt() + 2000
                    }
                }
                MandateText.year to Flagged(year.toString(), flagged.enabled)
            }
            9 ->
                if ((value as Entry) == Entry.PRIMARY) 2131886709 else 2131886712
            10 ->
                android.support.v4.media.session.a_2.h(value as String)
            11 ->
                (value as BooleanSupplier).getValue()
            12 ->
                LabelSpec((value as Entry).passwordTypeRes, label = null)
            13 ->
                android.support.v4.media.session.a_2.h(value as String)
            14 ->
                (value as BooleanSupplier).getValue()
            15 ->
                (value as Boolean).toString()
            16 ->
                ArrayBox((value as List<ItemSource>).map { it.valueFlow() }.toList().toTypedArray(), 2)
            17 ->
                (value as NamedItem).getPackedName()
            18 ->
                (value as NamedItem).getPackedAttribute()
            19 ->
                (value as Boolean).toString()
            20 ->
                Flagged(value as String, true)
            21 -> {
                // Returns without the final emit, because the inner flow's values were already
                // forwarded one by one.
                collectUpstream(value as Flow<Any?>)
                return
            }
            22 -> {
                // Null values are dropped, so downstream never receives null from this kind.
                if (value != null) downstream.emit(value)
                return
            }
            23 ->
                (value as Source?)?.toResource()
            24 ->
                (value as Source?)?.toResource()
            25 ->
                (value as Owner?)?.link?.text
            26 ->
                when (val owner = value as Owner?) {
                    null -> null
                    is LinkedOwner -> ResultSuccess(owner.link?.text?.let { s -> TagParser.parse(s) })
                    is EmptyOwner -> ResultEmpty
                    is FailedOwner -> ResultFailure(owner.error)
                }
            27 ->
                (value as String)
            28 -> {
                val list = (value as List<Any?>)
                // Searches the items of OptionItem entries in list order and emits the first
                // ValueHolder, or null when there is none.
                val packed = list.filterIsInstance<OptionItem>().flatMap { it.items }.filterIsInstance<ValueHolder<*>>().firstOrNull()
                downstream.emit(packed)
                return
            }
            else ->
                (value as ValueHolder<Any?>?)?.content ?: ListBox(emptyList(), 4)
        }
        // Every branch that did not return ends here, and null results are emitted too. In the
        // fallback branch, a null holder or null content becomes an empty ListBox.
        downstream.emit(mapped)
    }
}
