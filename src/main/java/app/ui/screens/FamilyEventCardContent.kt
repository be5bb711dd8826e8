/*
 * Renders a list of EventEntity values from a Compose State as a padded column inside a card's
 * ColumnScope. Reading events.value during composition makes the content recompose when that state
 * changes. Each row pairs a circular avatar badge with a weighted title-and-meta column.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.data.local.entity.EventEntity

/** Card content of the family screen: one row per event, separated by thin dividers. */
@Composable
fun ColumnScope.FamilyEventCardContent(events: State<List<EventEntity>>) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp)
    ) {
        // With an empty list, only the padded column is emitted.
        events.value.forEachIndexed { index, entity ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 36dp circle is clipped before the background so the fill stays round,
                // and the avatar text is centered in it.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF0E2CC)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(entity.avatar, fontSize = 14.sp)
                }
                // weight(1f) lets the text column take whatever width the badge and the 14dp
                // spacing leave.
                Column(modifier = Modifier.weight(1f)) {
                    Text(entity.title, color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    Text(entity.meta, color = AppColors.textSecondary, fontSize = 12.sp)
                }
            }
            // Draws a divider only between rows: for three events, indices 0 and 1 get one and
            // index 2 does not.
            if (index < events.value.lastIndex) {
                HorizontalDivider(thickness = 0.5.dp, color = AppColors.divider.copy(alpha = 0.5f))
            }
        }
    }
}
