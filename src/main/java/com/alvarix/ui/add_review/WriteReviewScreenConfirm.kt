package com.alvarix.ui.add_review

import V.a2_2

/**
 * Stateless single instance, so it can be passed wherever a predicate is expected.
 */
object WriteReviewScreenConfirm : (a2_2) -> Boolean {
    /**
     * Rejects every requested value.
     */
    override fun invoke(targetValue: a2_2): Boolean {

        return false
    }
}
