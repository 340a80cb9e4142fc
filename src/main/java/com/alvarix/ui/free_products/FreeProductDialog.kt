/*
 * Builds one free-product entry per distinct dish name in the basket, reusing the view model's
 * freeItems entry of that name, and shows a counter against the offer's offerQuantity. The minus
 * and plus buttons build click handlers from the shared freeItems list and the selectedQty state,
 * and call them with the row's product at once. Continue dismisses and then runs onContinue.
 */
package com.alvarix.ui.free_products

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.alvarix.model.OfferProduct
import com.alvarix.ui.online_basket.CartViewModel

/**
 * The free products that the basket's offer gives: up to offerQuantity of the basket's dishes, kept in the
 * view model's freeItems for the order; Continue goes on to checkout.
 */
@Composable
fun FreeProductDialog(viewModel: CartViewModel, onDismiss: () -> Unit, onContinue: () -> Unit) {
    val context = LocalContext.current
    val offer = viewModel.offerCheckOrder.value
    // Remembered once. For example, basket names [Tea, Cake, Tea] give two entries: Tea's comes
    // from freeItems if it is there, otherwise it is new with quantity 0.
    val products = remember {
        viewModel.cartItems.map { it.menu_name.orEmpty() }.distinct().map { name ->
            viewModel.freeItems.firstOrNull { it.name == name } ?: OfferProduct(name, false, 0).apply { menu_name = name }
        }
    }
    // Starts at the sum of quantities already chosen, for example 1 + 2 = 3.
    val selectedQty = remember { mutableStateOf(viewModel.freeItems.sumOf { it.quantity }) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Your offer: ${offer?.offerQuantity} free") },
        text = {
            Column {
                Text("Selected ${selectedQty.value} of ${offer?.offerQuantity}")
                products.forEach { product ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(product.name, Modifier.weight(1f))
                        TextButton(onClick = { RemoveFreeProductClick(viewModel.freeItems, product, selectedQty)(product) }) { Text("−") }
                        Text(product.quantity.toString())
                        // The plus handler is also given the offer and context.
                        TextButton(onClick = { AddFreeProductClick(viewModel.freeItems, offer, context, selectedQty)(product) }) { Text("+") }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onContinue()
            }) { Text("Continue") }
        },
    )
}
