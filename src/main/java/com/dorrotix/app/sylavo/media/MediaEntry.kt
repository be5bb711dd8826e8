/*
 * Turns timeline events into media assets for MediaLibraryPage and maps the page's callbacks back
 * to the original events. The asset list is rebuilt only when events or personNames change. Each
 * event with a non-blank sourceRecordId becomes VOICE, VIDEO or PHOTO, and any other event is
 * dropped. Opening and deleting work by asset id, which is looked up again in the same events
 * list.
 */
package com.dorrotix.app.sylavo.media

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType

/**
 * Composable P04Gallery: dựng [MediaAsset] từ [TimelineEvent] media (PHOTO/VOICE) có
 * [TimelineEvent.sourceRecordId]; kind VIDEO suy từ MIME hoặc đuôi file (mp4/3gp/mov)
 * của sourceRecordId. Bấm vào một media thì trả sự kiện gốc qua [onClick].
 */
@Composable
fun P04Gallery(
    events: List<TimelineEvent>,
    onBack: () -> Unit,
    onAddPhoto: () -> Unit,
    onAddVideo: () -> Unit = {},
    onAddVoice: () -> Unit = {},
    onImportVideo: () -> Unit = {},
    onAddText: () -> Unit = {},
    onImport: () -> Unit,
    onTimeline: () -> Unit,
    onClick: (TimelineEvent) -> Unit,
    /** Xoá các dòng media → trả về các sự kiện gốc tương ứng. */
    onDelete: (List<TimelineEvent>) -> Unit = {},
    personNames: Map<Long, String> = emptyMap()
) {
    val context = LocalContext.current
    val assets = remember(events, personNames) {
        // Xác định VIDEO từ MIME hoặc đuôi file.
        val videoEventIds = events.associate { ev ->
            val mime = runCatching {
                // runCatching turns any failure from parsing or getType into null, and orEmpty
                // then leaves an empty MIME, so only the file extension can mark the event as
                // video.
                context.contentResolver.getType(Uri.parse(ev.sourceRecordId))
            }.getOrNull().orEmpty()
            // For example, a sourceRecordId ending in "clip.MOV" is lowercased to end in ".mov",
            // so it counts as video even with no MIME type.
            val isVideo = mime.startsWith("video") ||
                ev.sourceRecordId.lowercase().let { it.endsWith(".mp4") || it.endsWith(".3gp") || it.endsWith(".mov") }
            // associate keeps the last value when two events share an id.
            ev.id to isVideo
        }
        events.filter { it.sourceRecordId.isNotBlank() }.mapNotNull { ev ->
            val isVoice = ev.category == TimelineCategory.VOICE_NOTE ||
                ev.sourceType == TimelineSourceType.USER_VOICE
            val isPhoto = ev.category == TimelineCategory.PHOTO_MEMORY ||
                ev.sourceType == TimelineSourceType.USER_PHOTO
            // Voice is tested first, so an event that is both voice and photo becomes VOICE; the
            // video flag only turns photos into VIDEO.
            val kind = when {
                isVoice -> MediaKind.VOICE
                isPhoto && videoEventIds[ev.id] == true -> MediaKind.VIDEO
                isPhoto -> MediaKind.PHOTO
                else -> null
            } ?: return@mapNotNull null
            MediaAsset(
                id = ev.id,
                uri = ev.sourceRecordId,
                kind = kind,
                occurredAt = ev.occurredAt,
                title = ev.title,
                summary = ev.summary,
                personId = ev.personId,
                personName = personNames[ev.personId].orEmpty()
            )
        }
    }
    // Lookups use firstOrNull, so opening an id with no matching event does nothing, and delete
    // passes only the matched events, possibly an empty list.
    MediaLibraryPage(
        assets = assets,
        onBack = onBack,
        onAddPhoto = onAddPhoto,
        onAddVideo = onAddVideo,
        onAddVoice = onAddVoice,
        onAddText = onImport,
        onImportVideo = onImportVideo,
        onTimeline = onTimeline,
        onOpen = { a -> events.firstOrNull { it.id == a.id }?.let(onClick) },
        onDelete = { ids ->
            // Batch xoá: map id → events gốc.
            val events2 = events.filter { ev -> ids.contains(ev.id) }
            onDelete(events2)
        },
        onOpenTimeline = { id -> events.firstOrNull { it.id == id }?.let(onClick) }
    )
}
