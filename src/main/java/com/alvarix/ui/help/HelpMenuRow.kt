/*
 * Draws one help menu title whose tap either navigates or toggles a local expanded flag that shows
 * the row's questions and answers.
 */
package com.alvarix.ui.help

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.model.ProfileMenuModel
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize16

/** One help row: a category opens its answers, "Chat" (id -1) opens the chat, "Help with an order" (id -3) the orders to ask about. */
@Composable
fun HelpMenuRow(menu: ProfileMenuModel, navController: NavController) {
    // Held per row with remember, so each row expands on its own.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Any other id toggles this row's answers instead of navigating.
                when (menu.id) {
                    -1 -> navController.navigate(NavigationItem.ChatScreen.route)
                    -3 -> navController.navigate(NavigationItem.HelpWithOrderListScreen.route)
                    else -> expanded = !expanded
                }
            }
            .padding(vertical = 12.dp)
    ) {
        CommonTextViewSize16(text = menu.title, fontWeight = FontWeight(600), textAlign = TextAlign.Start)
        // Each answer is a map read by the keys "question" and "answer"; a missing key shows empty
        // text.
        if (expanded) menu.account_answer.forEach {
            CommonTextViewSize16(text = it["question"].orEmpty(), fontWeight = FontWeight(500), textAlign = TextAlign.Start, modifier = Modifier.padding(top = 8.dp))
            CommonTextViewSize16(text = it["answer"].orEmpty(), textAlign = TextAlign.Start, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
