/*
 * Renders a timeline day as a narrow date column beside a stack of event cards, picking each card
 * by the type that typeOf reports. Only photo events become MediaAsset values here, so a photo
 * card gets the whole day's photo list rather than a single asset.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.media.MediaAsset
import com.dorrotix.app.sylavo.media.MediaKind
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.sylavo.Bp
import com.dorrotix.app.ui.screens.sylavo.Paper

// Lays out one day's heading and its event cards; photo events of the day are gathered into
// one media list so the photo viewer can page through them.
@Composable
private fun DayBlock(
    group: DayGroup,
    personNames: Map<Long, String>,
    onOpen: (TimelineEvent) -> Unit,
    onPhoto: (List<MediaAsset>, Int) -> Unit,
    onVideo: (MediaAsset) -> Unit,
    onVoice: (MediaAsset) -> Unit,
) {
    // Keyed on group, so the list is rebuilt only when a different group arrives, not on every
    // recomposition.
    val photoList = remember(group) {
        // Photos with a blank sourceRecordId still get a card below but are left out of the
        // pageable list.
        group.items.filter { typeOf(it) == TType.PHOTO && !it.sourceRecordId.isBlank() }
            .map {
                // A person missing from personNames gets an empty name instead of null.
                MediaAsset(
                    it.id,
                    it.sourceRecordId,
                    MediaKind.PHOTO,
                    it.occurredAt,
                    it.title,
                    it.summary,
                    it.personId,
                    personNames[it.personId] ?: "",
                )
            }
    }
    Row(Modifier.fillMaxWidth().padding(start = Bp.s20, end = Bp.s20, bottom = 14.dp, top = 2.dp),
        verticalAlignment = Alignment.Top) {
        // A fixed 46dp label column plus the 10dp spacer takes 56dp, and the cards get the rest of
        // the row.
        Column(Modifier.width(46.dp).padding(top = 2.dp)) {
            Text(group.dayLabel, color = Paper.ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            Text(group.weekday, color = Paper.ink3, fontSize = 11.sp)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cards follow group.items order, with no sorting here.
            group.items.forEach { e ->
                val type = typeOf(e)
                // Any type other than photo, voice or health falls through to the plain card,
                // which receives the type itself.
                when (type) {
                    TType.PHOTO -> PhotoEventCard(e, photoList, onPhoto, onOpen)
                    TType.VOICE -> VoiceEventCard(e, onVoice, onOpen)
                    TType.HEALTH -> HealthEventCard(e, onOpen)
                    else -> PlainEventCard(e, type, onOpen)
                }
            }
        }
    }
}
