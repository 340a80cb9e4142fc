/*
 * Removes one unit of the product given at construction when freeItems holds a product of the same
 * name, ignoring case. At zero the product is unchecked and dropped from the list, and selectedQty
 * is recomputed as the list's quantity sum.
 */
package com.alvarix.ui.free_products

import android.util.Log
import androidx.compose.runtime.MutableState
import com.alvarix.model.OfferProduct
import com.google.gson.Gson

class RemoveFreeProductClick(
    private val freeItems: MutableList<OfferProduct>,
    private val product: OfferProduct,
    private val selectedQty: MutableState<Int>
) : Function1<OfferProduct, Unit> {
    override fun invoke(item: OfferProduct) {
        val isProductExist = freeItems.find { it.name.equals(product.name, ignoreCase = true) }
        if (isProductExist != null) {
            // This guard keeps the quantity from going below zero.
            if (product.quantity > 0) {
                product.quantity -= 1
                if (product.quantity == 0) {
                    product.checked = false
                    freeItems.remove(product)
                }

            }

        }
        selectedQty.value = freeItems.sumOf { it.quantity }
        Log.e("freeItems:::", Gson().toJson(freeItems))
        Log.e("totalQuantity:::", "${selectedQty.value}")
    }
}
