/*
 * Adds one unit of the clicked free product while the selection stays under the offer's limit. It
 * appends the product to freeItems unless one with the same name, ignoring case, is already
 * listed, and shows a toast instead at the limit; selectedQty is then recomputed from the list.
 */
package com.alvarix.ui.free_products

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.alvarix.model.OfferCheckOrder
import com.alvarix.model.OfferProduct
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson

class AddFreeProductClick(
    private val freeItems: MutableList<OfferProduct>,
    private val multiplePriceOffer: OfferCheckOrder?,
    private val context: Context,
    private val selectedQty: MutableState<Int>
) : Function1<OfferProduct, Unit> {
    override fun invoke(clickedProduct: OfferProduct) {
        val product = clickedProduct
        val isProductExist = freeItems.find { it.name.equals(product.name, ignoreCase = true) }
        if (isProductExist != null) {
            // multiplePriceOffer must be non-null here, and the limit check uses the count from
            // before this click, so with offerQuantity 3 a selection of 2 still accepts one more
            // and reaches 3.
            if (selectedQty.value < multiplePriceOffer!!.offerQuantity) {
                product.quantity += 1
                product.checked = true
            } else {
                context.showCustomToast(
                    "You can select only ${multiplePriceOffer.offerQuantity} products"
                )
            }
        } else {
            if (selectedQty.value < multiplePriceOffer!!.offerQuantity) {
                product.quantity += 1
                product.checked = true
                freeItems.add(product)
            } else {
                context.showCustomToast(
                    "You can select only ${multiplePriceOffer.offerQuantity} products"
                )
            }
        }
        selectedQty.value = freeItems.sumOf { it.quantity }
        Log.e("freeItems:::", Gson().toJson(freeItems))
        Log.e("totalQuantity:::", "${selectedQty.value}")

    }

}
