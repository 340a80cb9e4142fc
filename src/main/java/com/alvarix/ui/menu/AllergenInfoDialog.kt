/*
 * Shows the allergy message followed by the restaurant's contact number, closing with Okay or on
 * dismissal.
 */
package com.alvarix.ui.menu

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** The restaurant's allergy message and the number to call about allergens. */
@Composable
fun AllergenInfoDialog(onDismiss: () -> Unit, contactNumber: String, allergyMessage: String) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Allergens") },
        text = { Text("$allergyMessage\n\nCall the restaurant: $contactNumber") },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Okay") } },
    )
}
