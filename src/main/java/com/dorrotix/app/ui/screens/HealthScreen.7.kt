/*
 * Shows today's health readings and lets the user record them through a three-step sheet.
 * HealthScreen collects today's entity and the series from AppViewModel, and a local flag swaps
 * the whole screen for the trend view. The add button copies the current entity into local state,
 * which opens RecordDialog. RecordDialog keeps one text field per metric, checks each against a
 * range, and sends every keystroke to model.updateHealth, so values are stored as they are typed
 * rather than on a final submit. Throughout, a value of zero means the metric was not entered.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.XsStepSheet
import com.dorrotix.app.ui.components.xsMoodVector
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate

@Composable
fun HealthScreen(model: AppViewModel) {
  val health by model.todayHealth.collectAsState()
  val series by model.healthSeries.collectAsState()
  var showTrend by remember { mutableStateOf(false) }

  // The early return means nothing below, including the record dialog and the list, is composed
  // while the trend view is shown; its back callback clears the flag to bring them back.
  if (showTrend) {
    HealthTrendScreen(series = series, onBack = { showTrend = false })
    return
  }

  var editing by remember { mutableStateOf<HealthEntity?>(null) }

  // The dialog stays open as long as an entity is held; dismissing it clears `editing`, which
  // removes the dialog on the next recomposition.
  editing?.let { entity ->
    RecordDialog(model = model, entity = entity, onDismiss = { editing = null })
  }

  LazyColumn(
    modifier = Modifier.fillMaxSize().padding(horizontal = AppSpacing.lg),
    contentPadding = ScreenBottomPadding,
    verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
  ) {
    item {
      ScreenTitle(
        "健康日记",
        "心跳声音",
        AppColors.catHealthSolid,
        action = {
          Box(
            Modifier
              .size(AppSpacing.huge)
              .clip(CircleShape)
              .background(AppColors.catHealthSoft)
              .clickable(onClick = { showTrend = true })
              .semantics { contentDescription = "查看30日趋势" },
            contentAlignment = Alignment.Center
          ) {
            Icon(
              imageVector = XsIcons.trend,
              contentDescription = null,
              modifier = Modifier.size(AppSpacing.xl),
              tint = AppColors.catHealthInk
            )
          }
        }
      )
    }

    item {
      XsStreamPanel(accent = AppColors.catHealthSolid) {
        Text(
          "今天 ${LocalDate.now()}",
          color = AppColors.textTertiary,
          fontSize = AppType.label,
          fontWeight = FontWeight.Medium
        )

        // A zero heart rate counts as not recorded, so an empty-state prompt is shown instead of
        // "0".
        if (health.heartRate > 0) {
          PieceLegend(XsIcons.watch, "心率", "${health.heartRate} 次/分", AppColors.catHealthSolid)
        } else {
          XsEmpty(
            text = "心跳声还没听到",
            caption = "想和它说话就点一下 ↓",
            accent = AppColors.catHealthSolid
          )
        }

        // Only systolic gates this block, so a reading with just a diastolic value is not shown.
        if (health.systolic > 0) {
          val note =
            when {
              health.systolic >= 140 || health.diastolic >= 90 -> "血压稍高，记得休息"
              health.systolic >= 130 || health.diastolic >= 85 -> "血压稍高，注意休息"
              health.systolic < 90 || health.diastolic < 60 -> "血压稍低，慢点起身"
              else -> "血压稳稳的，辛苦啦"
            }
          PieceLegend(
            XsIcons.life,
            "血压",
            "${health.systolic}/${health.diastolic} mmHg",
            AppColors.catMemorySolid,
            note
          )
        }

        if (health.glucose > 0f) {
          // Both bounds are exclusive. A reading of 3.9 or 6.1 counts as steady, while 3.8 is low
          // and 6.2 is high.
          val low = health.glucose < 3.9f
          val high = health.glucose > 6.1f
          val note =
            when {
              low -> "血糖偏低，补充糖分"
              high -> "血糖偏高，注意饮食"
              else -> "血糖稳稳的，真好"
            }
          PieceLegend(
            XsIcons.drop,
            "血糖",
            "${fmt1(health.glucose)} mmol/L",
            AppColors.catPhotoSolid,
            note
          )
        }

        if (health.weightKg > 0f) {
          PieceLegend(
            XsIcons.scale,
            "体重",
            "${fmt1(health.weightKg)} kg",
            AppColors.catDailySolid
          )
        }
        if (health.temperature > 0f) {
          PieceLegend(
            XsIcons.health,
            "体温",
            "${fmt1(health.temperature)} ℃",
            AppColors.catMemorySolid
          )
        }
      }
    }

    // The current entity is handed over as the dialog's starting point; RecordDialog keys its text
    // state on this instance.
    item { XsAddButton("记录生理指标", onClick = { editing = health }) }
  }
}


/**
 * The list is indexed by mood minus one, so its five entries match the five mood buttons and the
 * mood values 1 to 5.
 */
private val moodLabels = listOf("很差", "一般", "还行", "不错", "很好")

/**
 * Runs a three-step entry sheet for one health entity, pre-filling each field from it and writing
 * each edit straight to the view model. Each step may advance only when the fields on that step
 * pass their range checks, and finishing the sheet triggers a celebration before closing.
 */
@Composable
private fun RecordDialog(
  model: AppViewModel,
  entity: HealthEntity,
  onDismiss: () -> Unit
) {
  // Keying remember on the entity reseeds every field when a different entity is passed in. Zero
  // values become empty text, so unrecorded metrics show as blank fields rather than "0".
  var hrText by remember(entity) { mutableStateOf(if (entity.heartRate > 0) "${entity.heartRate}" else "") }
  var sysText by remember(entity) { mutableStateOf(if (entity.systolic > 0) "${entity.systolic}" else "") }
  var diaText by remember(entity) { mutableStateOf(if (entity.diastolic > 0) "${entity.diastolic}" else "") }
  var glucoseText by remember(entity) {
    mutableStateOf(if (entity.glucose > 0f) fmt1(entity.glucose) else "")
  }
  var weightText by remember(entity) {
    mutableStateOf(if (entity.weightKg > 0f) fmt1(entity.weightKg) else "")
  }
  var tempText by remember(entity) {
    mutableStateOf(if (entity.temperature > 0f) fmt1(entity.temperature) else "")
  }
  var sleepText by remember(entity) {
    mutableStateOf(if (entity.sleepHours > 0f) fmtNum(entity.sleepHours) else "")
  }
  var stepsText by remember(entity) { mutableStateOf(if (entity.steps > 0) "${entity.steps}" else "") }

  // All error messages are recomputed on each recomposition from the current text, so they always
  // reflect what is in the fields. Each call passes inclusive-looking bounds along with the
  // message to display.
  val hrError = intError(hrText, 30, 220, "心率应在 30-220 之间")
  val sysError = intError(sysText, 60, 260, "收缩压应在 60-260 之间")
  val diaError = intError(diaText, 30, 160, "舒张压应在 30-160 之间")
  // The order check applies only when both fields parse as integers; the toInt calls run only
  // after toIntOrNull has succeeded, so they cannot throw. For example, "120" with "130" gives an
  // error, while "120" with an empty diastolic field gives none.
  val bpOrderError =
    if (sysText.toIntOrNull() != null && diaText.toIntOrNull() != null &&
      sysText.toInt() <= diaText.toInt()
    ) {
      "收缩压应高于舒张压"
    } else {
      null
    }
  val glucoseError = floatError(glucoseText, 1f, 40f, "血糖应在 1-40 之间")
  val weightError = floatError(weightText, 2f, 300f, "体重应在 2-300 之间")
  val tempError = floatError(tempText, 33f, 43f, "体温应在 33-43 之间")
  val sleepError = floatError(sleepText, 0f, 24f, "睡眠应在 0-24 之间")
  val stepsError = intError(stepsText, 0, 200000, "步数应在 0-200000 之间")

  val labels = listOf("基础指标", "身体指标", "睡眠与步数")
  // The celebration fires before the sheet is closed, and the lambda is rebuilt only when
  // onDismiss changes.
  val onDone = remember(onDismiss) {
    {
      XiaoshunMoodBus.celebrate()
      onDismiss()
    }
  }
  // A step may only advance when the fields shown on it are valid.
  val stepValid = remember(
    hrError, sysError, diaError, bpOrderError, glucoseError,
    weightError, tempError, sleepError, stepsError
  ) {
    { step: Int ->
      when (step) {
        // Step 0 also requires the systolic-over-diastolic check, not just the two range checks.
        0 -> hrError == null && sysError == null && diaError == null && bpOrderError == null
        1 -> glucoseError == null && weightError == null && tempError == null
        else -> sleepError == null && stepsError == null
      }
    }
  }

  // The step count of 3 matches the three labels and the when branches 0, 1 and else below, which
  // receive the step index.
  XsStepSheet(
    title = "记录生理指标",
    totalSteps = 3,
    onDismiss = onDismiss,
    onDone = onDone,
    stepLabels = labels,
    stepValid = stepValid
  ) { step ->
    when (step) {
      0 -> {
        Text("第 1 步：心率与血压", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("心率", XsIcons.watch, AppColors.catHealthSolid, hrText, { v ->
          hrText = v
          // Blank or unparsable text is stored as 0, which the rest of the screen treats as not
          // entered.
          model.updateHealth { it.copy(heartRate = v.toIntOrNull() ?: 0) }
        }, error = hrError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRowPair("血压", XsIcons.life, AppColors.catMemorySolid,
          "收缩压", "舒张压", sysText, diaText,
          { v ->
            sysText = v
            // Each half of the pair also writes the other half from its current text, so both
            // parts of the reading are kept in step with the fields.
            model.updateHealth {
              it.copy(systolic = v.toIntOrNull() ?: 0, diastolic = diaText.toIntOrNull() ?: 0)
            }
          },
          { v ->
            diaText = v
            model.updateHealth {
              it.copy(diastolic = v.toIntOrNull() ?: 0, systolic = sysText.toIntOrNull() ?: 0)
            }
          },
          sysError ?: bpOrderError, diaError)
      }
      1 -> {
        Text("第 2 步：血糖、体重、体温", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("血糖 (mmol/L)", XsIcons.drop, AppColors.catPhotoSolid, glucoseText, { v ->
          glucoseText = v
          // Decimal fields are parsed with toFloatOrNull, and any failure is stored as 0f.
          model.updateHealth { it.copy(glucose = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = glucoseError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("体重 (kg)", XsIcons.scale, AppColors.catDailySolid, weightText, { v ->
          weightText = v
          model.updateHealth { it.copy(weightKg = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = weightError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("体温 (℃)", XsIcons.health, AppColors.catMemorySolid, tempText, { v ->
          tempText = v
          model.updateHealth { it.copy(temperature = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = tempError)
      }
      else -> {
        Text("第 3 步：睡眠、步数与心情", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("睡眠 (小时)", XsIcons.moon, AppColors.catPhotoSolid, sleepText, { v ->
          sleepText = v
          model.updateHealth { it.copy(sleepHours = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = sleepError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("步数", XsIcons.trend, AppColors.catHealthSolid, stepsText, { v ->
          stepsText = v
          model.updateHealth { it.copy(steps = v.toIntOrNull() ?: 0) }
        }, error = stepsError)
        Spacer(Modifier.height(AppSpacing.lg))
        Text("今日心情", color = AppColors.textSecondary, fontSize = AppType.body, fontWeight = FontWeight.W400)
        Spacer(Modifier.height(AppSpacing.sm))
        Row(
          Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.Top
        ) {
          // The loop index 0 to 4 maps to moods 1 to 5 and to the matching label for
          // accessibility.
          repeat(5) { idx ->
            val mood = idx + 1
            // The highlight is read from the entity passed into the dialog.
            val selected = entity.mood == mood
            Box(
              Modifier
                .size(AppSpacing.huge)
                .clip(CircleShape)
                .background(if (selected) AppColors.catAnniversarySoft else AppColors.bgGradTop)
                .clickable(onClick = { model.updateHealth { it.copy(mood = mood) } }),
              contentAlignment = Alignment.Center
            ) {
              Icon(
                imageVector = xsMoodVector(mood),
                contentDescription = moodLabels[idx],
                modifier = Modifier.size(25.dp),
                tint = if (selected) AppColors.catAnniversaryInk else AppColors.catAnniversarySolid
              )
            }
          }
        }
        Spacer(Modifier.height(AppSpacing.sm))
        Text("输入后自动保存到本机，按当前家人归档；不填就是「未录入」", color = AppColors.textTertiary, fontSize = AppType.caption)
      }
    }
  }
}
