package com.alvarix.ui.dinein_basket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString

/** A tap on a basket row's add-on text: only a tap on its "more" span opens the full text. */
fun dineInCartItemsMoreClick(truncatedText: AnnotatedString, showDialog: MutableState<Boolean>, offset: Int) {
    truncatedText.getStringAnnotations(start = offset, end = offset).firstOrNull()?.let {
        showDialog.value = true
    }
}
