/*
 * Draws a run of daily step counts as a bar chart with weekday labels. It also turns a parsed
 * voice intent into vital-sign updates on the shared view model and reports the outcome.
 * applyVitalsFromVoice takes a speak callback, so the caller decides how replies are voiced.
 * announce is one such route: it always shows a toast, and it speaks only when voice replies are
 * enabled. BarChart expects days and steps to line up by index.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.VoiceSettings
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.ui.components.XiaoshunTts
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate

// Daily bars scaled to 60dp against the largest value; the maximum day is drawn solid.
@Composable
private fun BarChart(days: List<java.time.LocalDate>, steps: List<Int>) {
    // An empty steps list gives max 0, which the height formula treats as all-zero bars instead of
    // dividing by zero.
    val max = steps.maxOrNull() ?: 0
    Row(
        Modifier
            .fillMaxWidth()
            .height(84.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Iterates days rather than steps, so a missing step count draws as 0 and extra step
        // values are never drawn.
        for (i in days.indices) {
            val v = steps.getOrElse(i) { 0 }
            // Example: with max 8000 and v 2000, the height is 2000/8000 × 60 = 15dp, and the
            // largest day always reaches 60dp.
            val h = if (max <= 0) 0f else (v.toFloat() / max.toFloat()) * 60f
            Column(
                Modifier.weight(1f).fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Bottom,
            ) {
                Text(
                    if (v > 0) "$v" else "—",
                    color = AppColors.textTertiary,
                    fontSize = AppType.caption,
                    maxLines = 1,
                )
                Spacer(Modifier.height(3.dp))
                // Non-zero days get at least 4dp so tiny counts stay visible, while zero days
                // collapse to no height and show only the dash. Every day tied with max gets the
                // solid color.
                Box(
                    Modifier
                        .height(h.coerceAtLeast(if (v > 0) 4f else 0f).dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(AppShapes.radiusSmall))
                        .background(
                            if (v > 0 && v == max) AppColors.catHealthSolid
                            else AppColors.catHealthSoft
                        ),
                )
            }
        }
    }
    Spacer(Modifier.height(9.dp))
    // This row reuses the 7dp spacing and weight(1f) of the bar row, so each weekday label sits
    // under its own bar.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (d in days) {
            Text(
                weekdayCap(d),
                modifier = Modifier.weight(1f),
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Writes the vital signs found in a "health.log" voice intent to the view model and speaks
 * back what was recorded. Blood pressure is only written when both values are present.
 */
private fun applyVitalsFromVoice(
    viewModel: AppViewModel,
    intent: IntentRouter.Intent,
    speak: (String) -> Unit,
) {
    // Any other intent name, or an empty slot map, ends here with an example prompt and no
    // updates.
    if (intent.intent != "health.log" || intent.slots.isEmpty()) {
        speak("没听清指标。可以说：今天早上血压 128 78，或者血糖 6.4")
        return
    }
    val slots = intent.slots
    val applied = mutableListOf<String>()
    // A slot that fails toIntOrNull counts as absent. For example, bp_sys "abc" falls back to bp,
    // and with no bp_dia nothing is written for blood pressure.
    val sys = slots["bp_sys"]?.toIntOrNull() ?: slots["bp"]?.toIntOrNull()
    val dia = slots["bp_dia"]?.toIntOrNull()
    if (sys != null && dia != null) {
        viewModel.updateBloodPressure(sys, dia)
        applied += "血压 $sys/$dia"
    }
    // Each metric is independent. A missing or unparsable slot is skipped without affecting the
    // others, and each applied one adds a phrase in this fixed order.
    slots["heartRate"]?.toIntOrNull()?.let {
        viewModel.updateHeartRate(it)
        applied += "心率 $it"
    }
    slots["sleep_h"]?.toFloatOrNull()?.let {
        viewModel.updateSleep(it)
        applied += "睡眠 ${fmtNum(it)} 小时"
    }
    slots["steps"]?.toIntOrNull()?.let {
        viewModel.updateSteps(it)
        applied += "步数 $it"
    }
    slots["glucose"]?.toFloatOrNull()?.let {
        viewModel.updateGlucose(it)
        applied += "血糖 ${fmtNum(it)}"
    }
    slots["weight_kg"]?.toFloatOrNull()?.let {
        viewModel.updateWeight(it)
        applied += "体重 ${fmtNum(it)} 公斤"
    }
    slots["temperature"]?.toFloatOrNull()?.let {
        viewModel.updateTemperature(it)
        applied += "体温 ${fmtNum(it)} 度"
    }
    // Slots that are present but all unparsable still reach the retry prompt. Otherwise, phrases
    // such as 血压 128/78 and 血糖 6.4 are joined with 、 into one sentence.
    val msg = when {
        applied.isEmpty() -> "没听清指标，再说一遍？"
        else -> "记下了，${applied.joinToString("、")}。"
    }
    speak(msg)
}

// Shows a toast and, if voice replies are enabled, also speaks the message; TTS failures are ignored.
private fun announce(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    if (VoiceSettings.voiceReplyEnabled.value) {
        // The toast is already shown before this block, so it still appears when initialising or
        // speaking throws.
        runCatching {
            XiaoshunTts.ensureInit(context)
            XiaoshunTts.speak(msg)
        }
    }
}
