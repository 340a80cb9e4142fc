package com.alvarix.ui.reward

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.showCustomToast
import java.util.Locale

/** The loyalty points, the referral code (tap to copy), a share button and the referral rows (the first opens the history). */
@Composable
fun RewardScreenContent(
    modifier: Modifier,
    innerPadding: PaddingValues,
    preferences: MyPreferences,
    referralList: List<String>,
    clipboardManager: ClipboardManager,
    context: Context,
    shareMessage: String,
    navController: NavController,
) {
    val code = preferences.loggedInUser?.referral_code.toNonNullString()
    val reward = preferences.rewardPoint
    Column(modifier = modifier.padding(innerPadding).fillMaxSize().padding(20.dp)) {
        CommonTextViewSize16(
            text = "${reward?.points ?: 0} points (${preferences.currencySymbol()}${String.format(Locale.UK, "%.2f", reward?.value ?: 0.0)})",
            fontWeight = FontWeight(600),
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        CommonTextViewSize16(
            text = "Your referral code: $code",
            textAlign = TextAlign.Start,
            modifier = Modifier.clickable {
                clipboardManager.setText(AnnotatedString(code))
                context.showCustomToast("Copied")
            },
        )
        Button(modifier = Modifier.padding(vertical = 16.dp), onClick = {
            context.startActivity(
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareMessage), null)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }) { Text("Share") }
        referralList.forEachIndexed { index, title ->
            CommonTextViewSize16(
                text = title,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().clickable {
                    if (index == 0) navController.navigate(NavigationItem.ReferralHistoryScreen.route)
                }.padding(vertical = 12.dp),
            )
        }
    }
}
