package com.alvarix.utils

import androidx.compose.material3.RippleConfiguration

/** No ripple: the configuration that a LocalRippleConfiguration provider turns the ripple off with. */
fun CustomRipple(): RippleConfiguration? = null
