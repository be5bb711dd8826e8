/*
 * Renders a month group's label as one lazy-list item, with 12 dp above it and 2 dp below; the
 * LazyItemScope receiver is not used.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * Each instance holds a single MediaMonthGroup, so each header item shows only that group's label.
 */
internal class MediaLibraryPageMonthHeader(
    private val group: MediaMonthGroup,
) {
    @Composable
    operator fun invoke(it: LazyItemScope) {
        Text(
                    group.label,
                    color = Paper.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 12.dp, bottom = 2.dp),
                )
    }
}
