package com.alvarix.ui.common_widget

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import com.alvarix.model.Digit
import com.alvarix.model.compareTo

internal object CartDigitTransform : (AnimatedContentTransitionScope<Digit>) -> ContentTransform {
    // Chooses the transition by comparing the new digit with the previous one
    override fun invoke(transition: AnimatedContentTransitionScope<Digit>): ContentTransform {
        val scope = transition
        // Only when the target compares greater than the initial digit is the Up pair used; equal
        // or smaller values take the Down pair.
        return if (scope.targetState > scope.initialState) {
            slideInVertically(initialOffsetY = CartDigitUpIn) togetherWith
                slideOutVertically(targetOffsetY = CartDigitUpOut)
        } else {
            slideInVertically(initialOffsetY = CartDigitDownIn) togetherWith
                slideOutVertically(targetOffsetY = CartDigitDownOut)
        }
    }
}

private val CartDigitUpIn: (Int) -> Int = { height -> height }
private val CartDigitUpOut: (Int) -> Int = { height -> -height }
private val CartDigitDownIn: (Int) -> Int = { height -> -height }
private val CartDigitDownOut: (Int) -> Int = { height -> height }
