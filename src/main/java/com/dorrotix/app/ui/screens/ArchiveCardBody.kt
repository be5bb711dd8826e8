/*
 * Draws the body of an archive summary card inside a column: the family name, the total record
 * count beside a year span, a bar split into coloured segments sized by each row's count, the
 * summary text, and a button that passes the same values to openArchive. Content is an extension
 * on ColumnScope, so a caller reaches it through with(instance) from inside a column-scoped
 * container.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.share.ArchiveCard
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/**
 * Holds the card's data as given; years is a first/second pair where either end may be null.
 */
internal class ArchiveCardBody(
    private val familyName: String,
    private val summary: String,
    private val total: Int,
    private val years: Pair<Int?, Int?>,
    private val rows: List<ArchiveCard.Row>,
    private val ctx: Context,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(20.dp)) {
            Text(familyName, color = AppColors.textSecondary, fontSize = AppType.sub)

            Spacer(Modifier.height(6.dp))

            // 大数字 + 单位 + 年份范围
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = total.toString(),
                    color = AppColors.brand,
                    fontSize = AppType.heroTitle,
                    fontWeight = FontWeight.W800,
                )
                Spacer(Modifier.width(8.dp))
                Text("条记录", color = AppColors.textSecondary, fontSize = AppType.body)
                // This weighted spacer takes the row's leftover width, which pushes the year span
                // to the right edge.
                Spacer(Modifier.weight(1f))
                // Two different non-null years give a range, so (2019, 2024) shows "2019 — 2024".
                // Equal years such as (2021, 2021), or a null second, show only the first year. A
                // null first falls back to the fixed label whatever the second is.
                val span = if (years.first != null && years.second != null && years.first != years.second)
                    "${years.first} — ${years.second}" else (years.first?.toString() ?: "还没有跨年")
                Text(span, color = AppColors.textTertiary, fontSize = AppType.caption)
            }

            Spacer(Modifier.height(14.dp))

            // 里程条：按条数加权的彩色分段
            val barBg = AppColors.bgSection
            val barShape = RoundedCornerShape(5.dp)
            Row(
                Modifier.fillMaxWidth().height(10.dp).background(barBg, barShape),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
            ) {
                // Zero counts are dropped because Modifier.weight rejects non-positive weights.
                // The rest share the width by count, so counts 3 and 1 fill 75% and 25%. With no
                // positive rows, only the background shape shows.
                rows.filter { it.count > 0 }.forEach { r ->
                    Box(Modifier.weight(r.count.toFloat()).fillMaxHeight().background(Color(r.color), barShape))
                }
            }

            Spacer(Modifier.height(12.dp))
            Text(summary, color = AppColors.textSecondary, fontSize = AppType.sub)

            Spacer(Modifier.height(14.dp))
            // 打开整份档案
            TextButton(
                onClick = { openArchive(ctx, familyName, total, years, rows, summary) },
            ) { Text("打开整份档案 →") }
        }
    }
}
