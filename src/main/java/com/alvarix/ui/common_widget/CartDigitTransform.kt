package com.alvarix.ui.common_widget

import La.a_2
import com.alvarix.model.Digit
import com.alvarix.model.compareTo
import z.i_2
import z.m_2
import z.u_2
import z.y_2

internal object CartDigitTransform : (i_2) -> u_2 {
    // Chooses the transition by comparing the new digit with the previous one
    override fun invoke(transition: i_2): u_2 {
        // Any transition that is not an m_2 throws ClassCastException here.
        val scope = transition as m_2
        // Only when e() compares greater than a() is the Up pair used; equal or smaller values
        // take the Down pair.
        return if ((scope.e() as Digit) > (scope.a() as Digit)) {
            a_2.b0(
                y_2.h(CartDigitUpIn),
                y_2.i(CartDigitUpOut, 1),
            )
        } else {
            a_2.b0(
                y_2.h(CartDigitDownIn),
                y_2.i(CartDigitDownOut, 1),
            )
        }
    }
}
