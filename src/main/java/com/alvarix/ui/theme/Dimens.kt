package com.alvarix.ui.theme

object space {
    const val normal = 8
}
