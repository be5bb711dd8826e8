/*
 * Renders the grid cell at an index as a PhotoThumb of that path; a click stores the path in the
 * shared preview state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class AlbumGridItemContent(
    private val items: List<String>,
    private val previewPathDelegate: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val path = items[index]
        PhotoThumb(
            path = path,
            onClick = remember(path) { { previewPathDelegate.value = path } },
        )
    }
}
