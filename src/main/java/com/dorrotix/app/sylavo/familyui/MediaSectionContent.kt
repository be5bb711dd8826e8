/*
 * Draws the header of the media section inside a lazy list item, with a count tag shown only when
 * there is media.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class MediaSectionContent(private val media: List<TimelineEvent>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // With three events the tag reads "3 条"; with no events the tag is left blank instead of
        // showing a zero count.
        ProfileSection(title = "相关影音", tag = if (media.isEmpty()) "" else "${media.size} 条")
    }
}
