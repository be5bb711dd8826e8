/*
 * Draws a month label as a semibold 15 sp heading inside a lazy grid item, coloured with
 * Paper.ink.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class MonthHeader(
    private val month: String,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // The string is shown as given; start padding comes from Bp.s20, and the 14 dp top against
        // 6 dp bottom leaves more space above the heading than below it.
        Text(
            month,
            modifier = Modifier.padding(
                start = Bp.s20,
                top = 14.dp,
                bottom = 6.dp,
            ),
            color = Paper.ink,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
