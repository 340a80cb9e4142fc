package com.alvarix.ui.home

import V.Z1_2

internal suspend fun ShowSheetFromCuisine(
    sheetState: Z1_2
) {
    // Runs on the caller's coroutine; suspends for as long as this call does.
    sheetState.c()
}
