/*
 * Shows a 30-day medication summary card: a count of check-ins, an estimated adherence percentage
 * and two buttons that build a doctor's-visit memo. The memo's text and visibility are held in
 * caller-owned MutableState, so a dialog elsewhere can show it. The copy button also puts the memo
 * on the clipboard.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.MedicineEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

@Composable
internal fun LazyItemScope.MedicineTrackItem(
    meds: State<List<MedicineEntity>>,
    logs: State<List<MedicineLogEntity>>,
    since30: Long,
    memoText: MutableState<String>,
    showMemo: MutableState<Boolean>,
    clip: ClipboardManager,
    ctx: Context
) {
    // Every log in the given list counts as one check-in, so the caller decides which logs fall
    // inside the window.
    val med30 = logs.value.size
    // Planned doses come from each medicine's perDay times 30. For example, medicines taking 1 and
    // 2 doses a day give 90.
    val total30 = meds.value.sumOf { it.perDay * 30 }
    // Adherence: check-ins against planned doses (daily doses × 30), capped at 100%
    val adherePct = if (total30 > 0) (med30 * 100 / total30).coerceAtMost(100) else 0
    SectionCard {
        Text("近 30 天用药轨迹", color = AppColors.textSecondary, fontSize = AppType.caption)
        // The adherence part is added only when there are planned doses, so with no medicines only
        // the count is shown.
        Text(
            "打卡 $med30 次" + if (total30 > 0) " · 依从性约 $adherePct%" else "",
            modifier = Modifier.padding(top = 8.dp),
            color = AppColors.ink, fontSize = AppType.body
        )
        Text(
            "这是您自己的记录，不是处方，也不是医嘱。",
            modifier = Modifier.padding(top = 4.dp),
            color = AppColors.textSecondary, fontSize = AppType.caption
        )
        Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The keys are the State holders, not their lists, plus the window start. The lambda
            // reads .value when clicked, so it always builds from the current data.
            val onMemo = remember(meds, logs, since30) {
                {
                    memoText.value = buildMemo(meds.value, logs.value, since30)
                    showMemo.value = true
                }
            }
            OutlinedButton(onClick = onMemo) { Text("生成就医备忘") }
            // The memo is rebuilt and stored in memoText before copying. The clipboard and any
            // open memo view therefore hold the same text.
            OutlinedButton(onClick = {
                memoText.value = buildMemo(meds.value, logs.value, since30)
                clip.setText(AnnotatedString(memoText.value))
                Toast.makeText(ctx, "已复制，可直接粘给医生", Toast.LENGTH_SHORT).show()
            }) { Text("复制") }
        }
    }
}
