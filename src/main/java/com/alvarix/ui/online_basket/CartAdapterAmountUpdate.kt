package com.alvarix.ui.online_basket

import android.util.Log
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.UploadCartItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Replaces both lists with the stored cart and hands the result to onResult.
 */
suspend fun updateCartAdapterAndAmountSuspend(
    cartItems: Ref.ObjectRef<ArrayList<CartItem>>,
    cartItemArrayList: java.util.ArrayList<UploadCartItems>,
    onResult: (Any?) -> Unit,
    appDatabase: AppDatabase?,
) {
    try {
        // Both lists are emptied before loading, so a failed read leaves them empty.
        cartItems.element.clear()
        cartItemArrayList.clear()
        withContext(Dispatchers.IO) {
            // The cast throws if the DAO result is null or not an ArrayList. The catch then passes
            // the emptied list to onResult.
            cartItems.element = appDatabase?.cartDao()?.getAll() as ArrayList<CartItem>
        }
        // Runs back on the caller's context after the IO read.
        onResult(cartItems.element)
    } catch (e: Exception) {
        e.printStackTrace()
        e.printStackTrace()
        Log.e("Add to array::", "" + e)
        onResult(cartItems.element)
    }
}
