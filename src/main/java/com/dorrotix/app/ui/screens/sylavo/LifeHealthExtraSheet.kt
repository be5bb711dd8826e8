/*
 * A bottom sheet for recording a family member's chronic conditions and regular medicines, stored
 * in the Room-backed AppDatabase under the given memberId. The two lists come from DAO flows
 * collected as Compose state, so every upsert or delete flows back into the rows without manual
 * refresh. Text fields and the selected time slots are local remembered state that the add buttons
 * read, copy, clear and then write through coroutines on the composition's scope. ConditionRow,
 * MedRow, WField and GoldButton only render what they are given and report taps to callbacks owned
 * by the sheet.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.care.MedReminderWorker
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.HealthConditionEntity
import com.dorrotix.app.data.local.entity.MedicineEntity
import kotlinx.coroutines.launch

/**
 * 健康页底部 sheet — 补录「基础病」和「常用药」。
 *
 * ⚠️ 只做记录与提醒,不提供任何诊断 / 用药建议。
 * 记录按成员 memberId 分开保存。
 */
@Composable
fun LifeHealthExtraSheet(onDismiss: () -> Unit, memberId: Long = 0L) {
    // System back closes the sheet through the same onDismiss callback that tapping the dimmed
    // backdrop uses.
    BackHandler(onBack = onDismiss)
    val context = LocalContext.current
    // Remembered so the database lookup runs once when the sheet enters composition, not on every
    // recomposition.
    val db = remember { AppDatabase.getInstance(context) }
    val scope = rememberCoroutineScope()

    // Both lists start empty until the first query result arrives, so the empty-list hints below
    // can flash briefly when the sheet opens.
    val conditions by db.healthConditionDao().observe(memberId).collectAsState(initial = emptyList())
    val meds by db.medicineDao().observeActive(memberId).collectAsState(initial = emptyList())

    // Input state is hoisted here and passed into WField, which only displays a value and reports
    // edits back.
    var condName by remember { mutableStateOf("") }
    var condSince by remember { mutableStateOf("") }
    var medName by remember { mutableStateOf("") }
    var medSpec by remember { mutableStateOf("") }
    // Defaults to the morning slot, so a new medicine gets one reminder time unless the user
    // deselects it.
    var medTimes by remember { mutableStateOf(setOf("08:00")) }
    // Slot strings are zero-padded "HH:mm", so sorting them as strings also sorts them by time of
    // day.
    val slotChips = listOf("08:00", "12:30", "18:30", "21:30")

    // The dimmed full-screen backdrop dismisses on tap; the sheet itself is aligned to the bottom
    // inside it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = onDismiss)
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg)),
                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                )
                .clickable(enabled = false) {}
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
        ) {
            // Content is capped at 620dp and scrolls beyond that, so both lists plus the forms
            // never push the sheet off screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 620.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 18.dp, bottom = 20.dp)
            ) {
                Text("基础病与常用药", fontSize = 19.sp, fontWeight = FontWeight.SemiBold, color = Paper.ink)
                Spacer(Modifier.height(6.dp))
                Text("只做记录和提醒，不代替医生的话", fontSize = 14.sp, color = Paper.ink3)
                Spacer(Modifier.height(14.dp))

                // ── 基础病 ─────────────────────────────────
                Text("基础病", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Paper.ink2)
                Spacer(Modifier.height(8.dp))
                // Shows an example instead of the list when no condition exists yet for this
                // member.
                if (conditions.isEmpty()) {
                    Text("还没有记录，比如：高血压 2018、糖尿病", fontSize = 14.sp, color = Paper.ink3)
                }
                // Each delete launches its own coroutine with the row's entity; the list updates
                // when the observed flow re-emits.
                conditions.forEach { c ->
                    ConditionRow(c, onDelete = { scope.launch { db.healthConditionDao().delete(c) } })
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The weights split the row roughly 1.4 to 1, giving the condition name more
                    // width than the year.
                    WField(condName, "病名，如高血压", Modifier.weight(1.4f)) { condName = it }
                    WField(condSince, "发现年份", Modifier.weight(1f)) { condSince = it }
                }
                Spacer(Modifier.height(8.dp))
                // Enabled only for a non-blank name, so the trimmed name saved is never empty; the
                // year is free text and may be saved blank. Values are copied before the fields
                // are cleared, so the launched write uses the captured text, not the emptied
                // state.
                GoldButton(
                    "加进基础病",
                    enabled = condName.isNotBlank(),
                    onClick = {
                        val n = condName.trim(); val s = condSince.trim()
                        condName = ""; condSince = ""
                        scope.launch { db.healthConditionDao().upsert(HealthConditionEntity(memberId = memberId, name = n, sinceYear = s)) }
                    }
                )

                Spacer(Modifier.height(20.dp))

                // ── 常用药 ─────────────────────────────────
                Text("常用药 + 吃药提醒", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Paper.ink2)
                Spacer(Modifier.height(8.dp))
                if (meds.isEmpty()) {
                    Text("还没有记录，比如：降压药 早上 8 点", fontSize = 14.sp, color = Paper.ink3)
                }
                meds.forEach { m ->
                    MedRow(m, onDelete = { scope.launch { db.medicineDao().delete(m) } })
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    WField(medName, "药名", Modifier.weight(1.2f)) { medName = it }
                    WField(medSpec, "一次几片（可不填）", Modifier.weight(1.3f)) { medSpec = it }
                }
                Spacer(Modifier.height(8.dp))
                Text("什么时候吃（可多选）", fontSize = 13.5.sp, color = Paper.ink3)
                Spacer(Modifier.height(6.dp))
                // Tapping a chip replaces medTimes with a new set with that slot added or removed,
                // which triggers recomposition; all slots may be turned off.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    slotChips.forEach { slot ->
                        val on = slot in medTimes
                        Text(
                            slot,
                            fontSize = 14.sp,
                            color = if (on) Paper.goldInk else Paper.ink3,
                            modifier = Modifier
                                .background(if (on) Paper.goldLight else Paper.card, RoundedCornerShape(999.dp))
                                .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
                                .clickable { medTimes = if (on) medTimes - slot else medTimes + slot }
                                .padding(horizontal = 12.dp, vertical = 7.dp)
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                // Selected slots are sorted and joined with commas, e.g. {"18:30","08:00"} becomes
                // "08:00,18:30"; an empty selection stores "".
                GoldButton(
                    "加进常用药并提醒",
                    enabled = medName.isNotBlank(),
                    onClick = {
                        val n = medName.trim(); val sp = medSpec.trim()
                        val times = medTimes.sorted().joinToString(",")
                        medName = ""; medSpec = ""
                        scope.launch {
                            // Name and spec were already cleared synchronously; this write uses
                            // the trimmed copies taken before clearing.
                            db.medicineDao().upsert(MedicineEntity(memberId = memberId, name = n, spec = sp, times = times))
                            MedReminderWorker.scheduleNext(context)
                            // The slot selection resets to the default only after the upsert
                            // returns, so the chips keep the previous choice until the write
                            // completes.
                            medTimes = setOf("08:00")
                        }
                    }
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "提醒按手机时间走，按时段每 15 分钟核对一次；没吃药不会替你打卡。",
                    fontSize = 12.5.sp, color = Paper.ink3
                )
            }
        }
    }
}

/**
 * Renders one stored condition with a delete action; it only displays the entity and never edits
 * it.
 */
@Composable
private fun ConditionRow(c: com.dorrotix.app.data.local.entity.HealthConditionEntity, onDelete: () -> Unit) {
    // The first vertical padding sits outside the card background, leaving a gap between stacked
    // rows; the last padding is inner spacing.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .background(Paper.card, RoundedCornerShape(12.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The year suffix is added only when sinceYear is non-blank, e.g. name "高血压" with "2018"
        // shows "高血压 · 2018 年至今".
        Text(
            text = c.name + (if (c.sinceYear.isBlank()) "" else " · ${c.sinceYear} 年至今"),
            fontSize = 15.5.sp, color = Paper.ink, modifier = Modifier.weight(1f)
        )
        Text("删", fontSize = 14.sp, color = Paper.ink3, modifier = Modifier.clickable(onClick = onDelete))
    }
}

/**
 * Renders one medicine with its dose text and reminder times, plus a delete action.
 */
@Composable
private fun MedRow(m: MedicineEntity, onDelete: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .background(Paper.card, RoundedCornerShape(12.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = m.name + (if (m.spec.isBlank()) "" else " · ${m.spec}"), fontSize = 15.5.sp, color = Paper.ink)
            // Reverses the comma join from the add button: "08:00,18:30" shows as "提醒：08:00 /
            // 18:30", and an empty times string shows the no-reminder text.
            Text(
                text = if (m.times.isBlank()) "未设提醒时间" else "提醒：" + m.times.split(",").joinToString(" / "),
                fontSize = 13.sp, color = Paper.ink3
            )
        }
        Text("删", fontSize = 14.sp, color = Paper.ink3, modifier = Modifier.clickable(onClick = onDelete))
    }
}

/**
 * A single-line outlined field whose value is fully controlled by the caller through value and
 * onChange.
 */
@Composable
private fun WField(value: String, hint: String, modifier: Modifier = Modifier, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value, onValueChange = onChange, placeholder = { Text(hint, color = Paper.ink3, fontSize = 14.sp) },
        singleLine = true, modifier = modifier, shape = RoundedCornerShape(12.dp),
        textStyle = TextStyle(fontSize = 15.sp, color = Paper.ink),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Paper.card, unfocusedContainerColor = Paper.card,
            focusedBorderColor = Paper.gold, unfocusedBorderColor = Paper.line
        )
    )
}

/**
 * A pill-shaped text button; when disabled it keeps its layout but uses flat line-coloured
 * background and muted text, and ignores taps.
 */
@Composable
private fun GoldButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    // Both branches pass a Brush, with a two-stop gradient of one colour standing in for a solid
    // fill, and clickable comes before padding so the whole padded area takes the tap.
    Text(
        text = label,
        fontSize = 15.5.sp,
        fontWeight = FontWeight.SemiBold,
        color = if (enabled) Paper.goldInk else Paper.ink3,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (enabled) Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)) else Brush.linearGradient(listOf(Paper.line, Paper.line)),
                RoundedCornerShape(999.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 12.dp)
    )
}
