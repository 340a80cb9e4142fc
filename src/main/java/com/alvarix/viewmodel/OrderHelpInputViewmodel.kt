package com.alvarix.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The message being typed in an order-help chat; it survives the screen's recompositions and rotation. */
@HiltViewModel
class OrderHelpInputViewmodel @Inject constructor(
    @ApplicationContext context: Context,
) : ViewModel() {
    val message = mutableStateOf("")
}
