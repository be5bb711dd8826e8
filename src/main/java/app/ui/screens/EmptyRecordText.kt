/*
 * Shows a centered two-line hint, inside a column, for when there are no records, in the theme's
 * primary text color at 13sp.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/** Empty-state hint telling that there are no records yet. */
@Composable
private fun ColumnScope.EmptyRecordText() {
    // The full-width box centers the text, and the 32dp side padding narrows the text area so that
    // the long second line wraps before it reaches the screen edges.
    Box(Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 24.dp), contentAlignment = Alignment.Center) {
        Text(
            "📝 还没有记录\n添加第一条时间轴记录，开始书写你的生命故事",
            color = AppColors.textPrimary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
    }
}
