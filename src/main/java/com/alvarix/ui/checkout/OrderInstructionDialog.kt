/*
 * A dialog for editing the note attached to a whole order. The typed text lives only in local
 * Compose state. It reaches the caller solely through onNoteChange when Save is pressed. The
 * caller decides what to do with the new note and the one it replaces.
 */
package com.alvarix.ui.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyNormalFont

/**
 * The note for the whole order. Save hands the typed note and the instruction it started from to
 * onNoteChange and closes the dialog; Cancel and an outside tap close it unchanged.
 */
@Composable
fun OrderInstructionDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    orderInstruction: String,
    onNoteChange: (String, String) -> Unit,
) {
    // The note is seeded from orderInstruction only when this composable first enters composition,
    // because remember has no key. If orderInstruction changes while the dialog stays shown, the
    // field keeps the old text.
    var note by remember { mutableStateOf(orderInstruction) }
    // A back press or an outside tap goes straight to onDismiss without calling onNoteChange, so
    // edits made before that are not delivered.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(White, shape = RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The caller's modifier is reused here, on the TextField and on the Column. Anything
            // passed in is applied to all three.
            CommonTextViewSize24(
                modifier.padding(horizontal = 16.dp), text = "Order Note", fontSize = 20.sp,
                fontWeight = FontWeight(700), color = PrimaryColor, fontFamily = gilroyNormalFont
            )
            MarginVertical(20)
            TextField(
                value = note,
                onValueChange = { note = it },
                modifier = modifier.fillMaxWidth(),
                placeholder = { Text(text = "Add a note for the restaurant") },
                shape = RoundedCornerShape(40.dp),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = PrimaryColor,
                    unfocusedIndicatorColor = OffWhite
                )
            )
            MarginVertical(10)
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // Cancel reports nothing to the caller; it only asks it to close the dialog.
                TextButton(onClick = onDismiss) { Text(text = "Cancel") }
                MarginHorizontal(15)
                // onNoteChange runs before onDismiss, so the caller holds the new note before it
                // removes the dialog. An empty note is still passed, together with the original
                // instruction for comparison.
                AppThemeButton(onClick = {
                    onNoteChange(note, orderInstruction)
                    onDismiss()
                }, text = "Save", contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp))
            }
        }
    }
}
