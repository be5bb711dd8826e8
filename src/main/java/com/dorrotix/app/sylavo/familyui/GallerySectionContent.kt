/*
 * Draws a tappable gallery summary row inside a lazy list item; a tap always calls onOpenGallery,
 * even when there is no media yet.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class GallerySectionContent(private val media: List<TimelineEvent>, private val onOpenGallery: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // With no media the row shows a prompt to add a timeline record for this person; otherwise
        // it shows a count, such as "5 条关联记录", and a see-all hint.
        ProfileInfo(title = "照片 · 视频 · 语音", main = if (media.isEmpty()) "还没有" else "${media.size} 条关联记录", sub = if (media.isEmpty()) "在时间轴里给他/她记一条，就会出现在这里" else "查看全部 →", accent = PPurple, onClick = onOpenGallery)
    }
}
