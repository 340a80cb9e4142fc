/*
 * A singleton function over sheet values that returns false for every target value.
 */
package com.alvarix.ui.add_review

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue

/**
 * The opt-in is required because SheetValue belongs to Material 3's experimental API.
 */
@OptIn(ExperimentalMaterial3Api::class)
object WriteReviewScreenConfirm : (SheetValue) -> Boolean {
    /**
     * Rejects every requested value.
     */
    override fun invoke(targetValue: SheetValue): Boolean {

        return false
    }
}
