package com.alvarix.ui.sort_filter

import Ja.a_2
import Ja.c_2
import Ja.e_2
import V.Z1_2
import X.d_2
import X.m_2
import com.alvarix.model.FilterHomeModel
import k0.p_2
import kotlin.jvm.internal.Lambda

/**
 * Holds the arguments of one SortAndFilter call and replays them unchanged on each invoke.
 */
internal class SortAndFilterComposable(
    private val modifier: p_2,
    private val isBottomSheetVisible: Boolean,
    private val sheetState: Z1_2,
    private val filterHomeModel: FilterHomeModel,
    private val onDismiss: a_2,
    private val onDialogDismiss: c_2,
    private val changed: Int,
    private val default: Int,
) : Lambda<Unit>(2),
    e_2<m_2, Int, Unit> {
    override fun invoke(
        p1: m_2,
        p2: Int,
    ) {
        // Or 1 forces the lowest bit of changed before d0, so 6 becomes 7. p2 is not read.
        SortAndFilter(
            modifier,
            isBottomSheetVisible,
            sheetState,
            filterHomeModel,
            onDismiss,
            onDialogDismiss,
            p1,
            d_2.d0(changed or 1),
            default,
        )
    }
}
