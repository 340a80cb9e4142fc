package com.alvarix.ui.home

import V.Z1_2

private suspend fun SheetHideOnDismiss(
    sheetState: Z1_2
) {
    // Runs on the caller's coroutine; suspends for as long as this call does.
    sheetState.f()
}
