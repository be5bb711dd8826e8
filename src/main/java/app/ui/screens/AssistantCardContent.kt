/*
 * Draws the inside of the AI assistant entry card as one horizontal row: an emoji icon, a title
 * and subtitle stacked in a column, and a trailing call-to-action label. Content is an extension
 * on ColumnScope, so it can only be called inside a Column; the card's container, background and
 * click handling are left to that caller. Every text color here is fixed to white.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * AI 助手入口卡片内容
 */
object AssistantCardContent {

    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "💬",
                fontSize = 28.sp
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all the width left after the emoji, the spacer and the
            // trailing label, so the label sits at the right edge and long text wraps here instead
            // of pushing it off.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "AI 家族记忆助手",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                )
                Spacer(Modifier.height(2.dp))
                // 85% alpha dims the subtitle against the fully white title.
                Text(
                    "讲个故事，帮你整理成文字",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp
                )
            }
            Text(
                "去聊天 →",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}
