/*
 * Keeps the archive screen's composable content blocks as fixed lambdas that are built once and
 * reused on every recomposition. lambda1 and lambda2 forward to archive functions defined
 * elsewhere. lambda3 and lambda4 build an explanation card, with lambda4 wrapping lambda3 in a
 * full-width themed Card that serves as a lazy list item.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

object `ComposableSingletons$ArchiveScreenKt` {
    /**
     * Row-scoped slot whose only work is the call to ArchiveShareButtonContent.
     */
    internal val lambda1: @Composable RowScope.() -> Unit = @Composable {
        ArchiveShareButtonContent()
    }

    /**
     * Lazy-item slot that forwards to ArchiveCategoryHeader.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit = @Composable {
        ArchiveCategoryHeader()
    }

    internal val lambda3: @Composable ColumnScope.() -> Unit = @Composable {
        // Explains where the archive's figures come from, with a title, one bullet per record
        // source (local, voice, imported, AI-organized) and a closing footnote.
        Column(modifier = Modifier.padding(AppSpacing.lg)) {
            Text("这些数字是怎么来的", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
            Spacer(Modifier.height(8.dp))
            // The list order is the display order, and each string gets its own Row, so adding a
            // source only needs one more string.
            listOf(
                "本机记录：你自己在 App 里填的，存在这台手机里",
                "语音记录：你说了「帮我记一下…」，端上解析后落库，音频不保存",
                "历史导入：生理指标/服药/饮食/打卡/家族事件统一到时间轴，标「原始记录」",
                "AI 整理：默认标「待确认」，你点了确认才算事实",
            ).forEach { line ->
                Row(Modifier.padding(vertical = 4.dp)) {
                    // The dot uses the tertiary color and the text uses the secondary color, so
                    // the bullet is quieter than the text it marks.
                    Text("·", color = AppColors.textTertiary)
                    Spacer(Modifier.width(8.dp))
                    Text(line, color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }
            Spacer(Modifier.height(8.dp))
            // The footnote says tapping a category opens its raw records and that the share card
            // carries only counts and distribution, never health values.
            Text("点任意分类可以看原始记录；分享卡只包含条数与分布，不含任何健康数值。", color = AppColors.textTertiary, fontSize = AppType.caption)
        }
    }

    internal val lambda4: @Composable LazyItemScope.() -> Unit = @Composable {
        // The content is the shared lambda3 instance, so every item reuses the same explanation
        // body rather than building a new one.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
            content = lambda3,
        )
    }
}
