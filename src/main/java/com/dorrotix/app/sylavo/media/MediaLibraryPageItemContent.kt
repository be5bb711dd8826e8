/*
 * Renders one VoiceListRow per index and shares its selection state through MutableState holders.
 * While selecting is true, a tap replaces picked with picked.toggle(a.id). Otherwise a tap sets
 * voiceOpen to the asset. A long press sets selecting to true and toggles the id in the same way.
 */
package com.dorrotix.app.sylavo.media

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class MediaLibraryPageItemContent(
    private val items: List<MediaAsset>,
    private val picked: MutableState<Set<String>>,
    private val selecting: MutableState<Boolean>,
    private val voiceOpen: MutableState<MediaAsset?>,
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, index: Int) {
        val a = items[index]
                val sel = a.id in picked.value
                // Both click lambdas are remembered keyed only on the asset.
                VoiceListRow(
                    a,
                    selected = sel,
                    onClick = remember(a) {
                        {
                            if (selecting.value) picked.value = picked.value.toggle(a.id)
                            else voiceOpen.value = a
                        }
                    },
                    onLongClick = remember(a) { { selecting.value = true; picked.value = picked.value.toggle(a.id) } },
                )
    }
}
