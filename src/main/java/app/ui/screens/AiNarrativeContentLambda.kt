/*
 * Renders an AI writing result as a padded column: a heading, the generated text, an optional
 * block of source references and a fixed AI disclaimer. All content comes from the AiResult given
 * to the constructor, and the class keeps no state of its own.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.ai.AiResult
import com.dorrotix.app.ui.theme.AppColors

class AiNarrativeContentLambda(private val narrative: AiResult) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // 生成结果
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("📝 生成结果", color = AppColors.textSecondary, fontSize = 15.sp, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(10.dp))
            // The 28sp line height against a 17sp font gives long generated text extra leading.
            Text(narrative.text, color = AppColors.textPrimary, fontSize = 17.sp, lineHeight = 28.sp)
            // 来源引用
            if (narrative.sources.isNotEmpty()) {
                Spacer(Modifier.height(14.dp))
                HorizontalDivider(thickness = 0.5.dp, color = AppColors.divider.copy(alpha = 0.6f))
                Spacer(Modifier.height(10.dp))
                Text("📚 参考素材：${narrative.sources.joinToString("、") { it.dashToSpace() }}",
                    color = AppColors.textHint, fontSize = 13.sp)
            }
            // This spacer sits outside the if, so the disclaimer keeps its 8dp gap whether or not
            // references were shown.
            Spacer(Modifier.height(8.dp))
            // AI 生成标识
            Text(
                "🤖 内容由 AI 生成，请核对后使用；您的输入仅用于本次生成，不会用于训练",
                color = AppColors.textHint, fontSize = 12.sp
            )
        }
    }
}
