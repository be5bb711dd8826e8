/*
 * Draws a fixed family-tree placeholder card: a title line, then a centred stack of a large tree
 * emoji and two lines of text saying no entries exist yet. It holds no state and takes no input,
 * and it can only be called with a ColumnScope receiver.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/**
 * 家庭族谱卡片
 *
 * 展示族谱占位
 */
class FamilyTreeCard {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp)) {
            Text(
                "📜 族谱",
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.W600
            )
            Spacer(modifier = Modifier.height(10.dp))
            // fillMaxWidth together with Alignment.Center centres the inner stack across the whole
            // card width, and the 24.dp side padding narrows the space the texts have before they
            // wrap.
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("🌳", fontSize = 36.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("还没有族谱信息", color = AppColors.textSecondary, fontSize = 14.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    // This second line uses the hint colour at 12.sp, so it reads as weaker than
                    // the 14.sp secondary line above it.
                    Text("后续版本可添加家族成员与代际关系", color = AppColors.textHint, fontSize = 12.sp)
                }
            }
        }
    }
}
