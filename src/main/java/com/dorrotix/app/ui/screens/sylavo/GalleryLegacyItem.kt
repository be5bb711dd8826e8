/*
 * Draws one photo cell of a lazy grid: it takes the event at index, marks it selected when its id
 * is in the shared picked set, and hands remembered tap and long-press actions to
 * GalleryPhotoTile.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorrotix.app.sylavo.timeline.TimelineEvent

/** 单张照片格子 tile：点击与长按回调按事件缓存，选中状态来自 picked / selecting。 */
class GalleryLegacyItem(
    private val items: List<TimelineEvent>,
    private val ctx: Context,
    private val onClick: (TimelineEvent) -> Unit,
    private val picked: MutableState<Set<String>>,
    private val selecting: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val event = items[index]
        // Reading picked and selecting here subscribes this cell to them, so any change to either
        // recomposes it.
        val pickedIds = picked.value
        val selected = pickedIds.contains(event.id)
        val sel = selecting.value
        val onTap = remember(event, onClick) { SelectOrOpen(event, onClick, selecting, picked) }
        val onLongPress = remember(event) { StartSelectionOrToggle(event, selecting, picked) }
        GalleryPhotoTile(ctx, event, selected, sel, onTap, onLongPress)
    }
}
