package com.alvarix.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController

/** The soft keyboard controller of the current composition. */
@Composable
fun keyboardController(): SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
