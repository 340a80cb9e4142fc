/*
 * Shows the offline notice; Retry asks ConnectivityMonitor and pops the back stack only when it
 * reports a connection, returning the user to the previous screen.
 */
package com.alvarix.ui.internet_connection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.White
import com.alvarix.utils.ConnectivityMonitor

/** The offline notice; "Retry" returns to the screen the user was on once the connection is back. */
@Composable
fun InternetConnectionScreen(navController: NavController, modifier: Modifier = Modifier) {
    // The composition's context is what ConnectivityMonitor.isConnected is given.
    val context = LocalContext.current
    Column(
        modifier = modifier.fillMaxSize().background(White).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "No internet connection", fontSize = 20.sp, fontWeight = FontWeight(600), color = MateBlack)
        Text(text = "Check your connection and try again.", color = MateBlack.copy(alpha = 0.6f))
        // While still offline a tap does nothing: no message, no navigation, and the user stays on
        // this screen until the check passes.
        AppThemeButton(
            onClick = { if (ConnectivityMonitor.isConnected(context)) navController.popBackStack() },
            text = "Retry"
        )
    }
}
