/*
 * Adapts a per-item span function to the index-based form a lazy grid asks for, passing the grid
 * scope through with items[index].
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class AlbumGridSpanAt(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(gridScope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(gridScope, items[index])
}
