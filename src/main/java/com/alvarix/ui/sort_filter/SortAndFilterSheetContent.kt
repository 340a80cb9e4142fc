package com.alvarix.ui.sort_filter

import F.M_2
import F.y_2
import Ja.a_2
import Ja.c_2
import Ja.f_2
import V.w0_2
import X.U_2
import X.V_2
import X.W_2
import X.m_2
import com.alvarix.model.FilterHomeModel
import f0.b_2
import i0.q_2
import k0.p_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.v_2

/**
 * Three-argument lambda whose invoke never reads its first argument. Everything comes from the
 * captured fields, p1 and p2.
 */
internal class SortAndFilterSheetContent(
    private val modifier: p_2,
    private val onDismiss: a_2,
    private val dirty: Int,
    private val listOfSortItems: q_2,
    private val selectedFilterIndex: V_2,
    private val currentFilter: v_2,
    private val selectedFilter: W_2,
    private val listOfFilters: q_2,
    private val filterHomeModel: FilterHomeModel,
    private val arrayFilterId: q_2,
    private val rating: U_2,
    private val listOfDistance: q_2,
    private val selectedDistanceIndex: V_2,
    private val selectedDistance: W_2,
    private val onDialogDismiss: c_2,
) : Lambda<Unit>(3),
    f_2<y_2, m_2, Int, Unit> {
    /**
     * Mask 0x51 keeps bits 1, 16 and 64 of p2. The skip test passes only when 16 is set and the
     * other two are clear: p2 = 18 passes, while p2 = 17 or 80 does not.
     */
    override fun invoke(
        it: y_2,
        p1: m_2,
        p2: Int,
    ) {
        // Nothing changed: let the composer skip this group
        if ((p2 and 0x51) == 16) {
            val composerImpl = p1 as X.q_2
            // If E() is false, the group is still drawn even though the mask test passed.
            if (composerImpl.E()) {
                composerImpl.R()
                return
            }
        }
        val elevation = w0_2.u(10, p1, 62)
        // The body gets every field in constructor order. The arguments are positional, so both
        // lists must change together.
        w0_2.b(
            k0.a_2.b(modifier, M_2(3, 13)),
            null,
            null,
            elevation,
            null,
            b_2.b(
                p1,
                860711934,
                SortAndFilterSheetBody(
                    modifier,
                    onDismiss,
                    dirty,
                    listOfSortItems,
                    selectedFilterIndex,
                    currentFilter,
                    selectedFilter,
                    listOfFilters,
                    filterHomeModel,
                    arrayFilterId,
                    rating,
                    listOfDistance,
                    selectedDistanceIndex,
                    selectedDistance,
                    onDialogDismiss,
                ),
            ),
            p1,
            196608,
            22,
        )
    }
}
