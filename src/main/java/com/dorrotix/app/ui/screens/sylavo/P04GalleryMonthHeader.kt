/*
 * Draws a month label as a small header in the Paper.ink3 colour inside a lazy list item.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class P04GalleryMonthHeader(private val month: String) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Padding is 10dp above and 2dp below, so the space before the label is five times the
        // space after it.
        Text(month, fontSize = 13.sp, color = Paper.ink3, modifier = Modifier.padding(top = 10.dp, bottom = 2.dp))
    }
}
