package com.alvarix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val LightColorScheme = lightColorScheme(
    primary = PrimaryColor,
    onPrimary = White,
    secondary = Orange,
    onSecondary = White,
    background = OffWhite,
    onBackground = MateBlack,
    surface = White,
    onSurface = MateBlack,
    surfaceVariant = greyE1E1E1,
    onSurfaceVariant = Grey,
    error = Red
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(colorScheme = LightColorScheme, content = content)
}
