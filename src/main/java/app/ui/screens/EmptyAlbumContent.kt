/*
 * Shows the album heading and a no-photos message, with a spacer between them.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

@Composable
fun EmptyAlbumContent() {
    // This function has no container of its own, so the caller's layout decides how the heading,
    // spacer and message are arranged.
    Text("🖼️ 家族相册", color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
    Spacer(Modifier.height(10.dp))
    Text("暂无照片", color = AppColors.textSecondary, fontSize = 16.sp)
}
