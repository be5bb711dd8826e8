/*
 * Renders one day group through DayBlock. Its media callbacks become writes to shared viewer
 * state: a photo tap stores the list and then the tapped index, and a video or voice tap stores
 * that asset.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.timeline.TimelineEvent

@Composable
internal fun LifeTimelineV3DayItem(
    item: LazyItemScope,
    group: DayGroup,
    personNames: Map<Long, String>,
    onOpen: (TimelineEvent) -> Unit,
    photoList: MutableState<List<MediaAsset>>,
    photoIdx: MutableState<Int>,
    video: MutableState<MediaAsset?>,
    voice: MutableState<MediaAsset?>
) {
    // These remember calls have no keys, so the lambdas keep the state holders from the first
    // composition. Callers must pass the same holders when the item recomposes.
    DayBlock(
        group,
        personNames,
        onOpen,
        remember {
            { list: List<MediaAsset>, idx: Int ->
                photoList.value = list
                photoIdx.value = idx
            }
        },
        remember { { it: MediaAsset -> video.value = it } },
        remember { { it: MediaAsset -> voice.value = it } }
    )
}
