/*
 * Draws the profile header of the settings screen: a 48dp circular avatar holding one
 * accent-colored character, beside a bold title and a grey subtitle. Every string here is a
 * literal, so the row shows the same text whatever the app's data; changing the member count or
 * the avatar label means editing this class.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

class SettingsProfileLambda {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // 用户信息行
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // spacedBy(14.dp) puts a fixed gap between the avatar and the text column, and
            // CenterVertically centers the 48dp circle against the two text lines.
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                // Modifier order matters here: clip to CircleShape comes before background, so the
                // accent fill is drawn as a circle; swapping them would paint a square.
                Box(modifier = Modifier.size(48.dp).clip(CircleShape).background(AppColors.accentContainer), contentAlignment = Alignment.Center) {
                    Text("铭", color = AppColors.accent, fontSize = 22.sp, fontWeight = FontWeight.W600)
                }
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text("我的", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.W700)
                    Text("家庭成员 · 4人", color = AppColors.textSecondary, fontSize = 13.sp)
                }
            }
        }
    }

    /**
     * With no fields to differ, one shared instance serves every caller.
     */
    companion object {
        val instance: SettingsProfileLambda = SettingsProfileLambda()
    }
}
