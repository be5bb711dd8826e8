/*
 * A span function for a lazy grid that ignores the scope it receives and always returns a span of
 * four.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Header items stretch over all four grid columns.
private object GridFullSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(4)
}
