/*
 * Composable wrapper that calls updateCartAdapterAndAmount with the database and result callback
 * each time it composes.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.Composable
import com.alvarix.local.database.AppDatabase

@Composable
fun UpdateCartAdapterAndAmountContent(
    appDatabase: AppDatabase?,
    onResult: (Any?) -> Unit,
) {
    updateCartAdapterAndAmount(appDatabase, onResult)
}
