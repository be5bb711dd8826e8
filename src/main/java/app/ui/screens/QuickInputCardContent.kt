/*
 * Builds the body of a collapsible card for entering health data by hand. A header row always
 * shows a title and a toggle hint that follows expanded. When expanded, it shows three text fields
 * for steps, heart rate and sleep hours, each seeded from entity, and a row of five mood buttons.
 * Each field edit goes to HealthFieldChange with the field's text state, the view model and a
 * field index. Each mood button pairs a MoodSelectAction with a MoodButtonTextContent for its
 * score.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.data.local.entity.HealthEntity

/**
 * The caller owns expanded; this class only reads it, so the code that flips the card open or
 * closed lives outside it.
 */
class QuickInputCardContent(private val entity: HealthEntity, private val expanded: MutableState<Boolean>, private val viewModel: ChatViewModel) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(scope: ColumnScope, composer: Composer, intValue: Int) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp)) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text("\u270f\ufe0f \u624b\u52a8\u5f55\u5165\u5065\u5eb7\u6570\u636e", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        // Reading expanded.value here and below means a change to it recomposes both the hint text
        // and the field section.
        Text(if (expanded.value) "\u6536\u8d77 \u25b2" else "\u5c55\u5f00 \u25bc", color = AppColors.TextHint, fontSize = 12.sp)
      }
      // When collapsed, only the header row is shown, and the remembered field texts leave the
      // composition.
      if (expanded.value) {
        Spacer(Modifier.height(12.dp))
        // Field texts are reset whenever a new entity arrives
        val stepsState = remember(entity) { mutableStateOf(entity.steps.toString()) }
        val heartRateState = remember(entity) { mutableStateOf(entity.heartRate.toString()) }
        val sleepState = remember(entity) { mutableStateOf(entity.sleepHours.toString()) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
          Text("\ud83d\udeb6", fontSize = 20.sp)
          OutlinedTextField(
            value = stepsState.value,
            onValueChange = HealthFieldChange(stepsState, viewModel, 0),
            modifier = Modifier.weight(1f).height(56.dp),
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            label = QuickInputLabels.steps,
            singleLine = true
          )
        }
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
          Text("\u2764\ufe0f", fontSize = 20.sp)
          OutlinedTextField(
            value = heartRateState.value,
            onValueChange = HealthFieldChange(heartRateState, viewModel, 1),
            modifier = Modifier.weight(1f).height(56.dp),
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            label = QuickInputLabels.heartRate,
            singleLine = true
          )
        }
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
          Text("\ud83d\udecf\ufe0f", fontSize = 20.sp)
          // Sleep hours start from sleepHours.toString(), so the field shows whatever form the
          // entity's value prints in, for example 7.5.
          OutlinedTextField(
            value = sleepState.value,
            onValueChange = HealthFieldChange(sleepState, viewModel, 2),
            modifier = Modifier.weight(1f).height(56.dp),
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            label = QuickInputLabels.sleep,
            singleLine = true
          )
        }
        Spacer(Modifier.height(8.dp))
        Text("\ud83d\ude0a \u4eca\u65e5\u5fc3\u60c5", color = AppColors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          // One button per mood score, 1 to 5
          val moods = listOf(
            "\ud83d\ude22" to 1,
            "\ud83d\ude10" to 2,
            "\ud83d\ude0a" to 3,
            "\ud83d\ude04" to 4,
            "\ud83e\udd73" to 5
          )
          // Each pass builds its own MoodSelectAction with its own score. The enlarged label
          // compares against entity.mood, not healthState, so it moves only after the card
          // receives an entity whose mood has changed.
          for ((emoji, score) in moods) {
            TextButton(onClick = MoodSelectAction(viewModel, score), contentPadding = PaddingValues(4.dp)) {
              // The label lambda is called directly with this RowScope, the current composer and a
              // changed value of 0.
              MoodButtonTextContent(emoji, entity, score)(this, currentComposer, 0)
            }
          }
        }
      }
    }
  }
}
