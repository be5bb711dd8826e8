/*
 * Renders a month group's label as a semibold heading inside a staggered grid item, with more
 * space above than below so it separates from the previous group's tiles.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * As a LazyStaggeredGridItemScope extension, it can only be called from a staggered grid item's
 * content.
 */
@Composable
internal fun LazyStaggeredGridItemScope.MediaGroupLabel(group: MediaMonthGroup) {
    Text(
        group.label,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
        color = Paper.ink,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
