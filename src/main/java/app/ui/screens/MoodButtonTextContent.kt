/*
 * Shows a mood button's label inside a row. The font size is 28 sp when the entity's stored mood
 * equals this button's score, and 22 sp otherwise.
 */
package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.local.entity.HealthEntity

class MoodButtonTextContent(private val label: String, private val entity: HealthEntity, private val selectedScore: Int) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    val size = if (entity.mood == selectedScore) 28 else 22
    Text(label, fontSize = size.sp)
  }
}
