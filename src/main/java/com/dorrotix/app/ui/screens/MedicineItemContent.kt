/*
 * Renders, inside a lazy list item, a section card showing either a hint to add a medicine, an
 * all-done message, or one row per pending medicine. The caller supplies the pending pairs and the
 * medicine list. Tapping a row's button launches a coroutine on the given scope that inserts a
 * manual dose log through the DAO and then shows a toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Card listing the medicines still due today, each with a button that logs a manual dose.
@Composable
internal fun LazyItemScope.MedicineItemContent(
  pending: List<Pair<MedicineEntity, Int>>,
  medsDelegate: State<List<MedicineEntity>>,
  scope: CoroutineScope,
  dao: MedicineDao,
  context: Context,
) {
  SectionCard {
    Text(
      text = "今天待服",
      modifier = Modifier,
      color = AppColors.textSecondary,
      fontSize = AppType.caption,
    )
    // The full medicine list is checked before pending, so when there are no medicines at all the
    // add hint wins, even though pending is also empty.
    if (medsDelegate.value.isEmpty()) {
      Text(
        text = "还没有药。点右上角「添加」，拍不拍照都行，先手动记一条。",
        modifier = Modifier.padding(top = 8.dp),
        color = AppColors.textSecondary,
        fontSize = AppType.body,
      )
    } else if (pending.isEmpty()) {
      Text(
        text = "今天的药都打上卡了。",
        modifier = Modifier.padding(top = 8.dp),
        color = AppColors.ink,
        fontSize = AppType.body,
      )
    } else {
      for (item in pending) {
        // Each pair holds the medicine and its remaining count for today; for example, (med, 2)
        // renders as 2 remaining followed by the spec.
        val (med, remain) = item
        Row(
          verticalAlignment = Alignment.CenterVertically,
          modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        ) {
          // Weight 1f lets the text column take all the width left over after the button.
          Column(modifier = Modifier.weight(1f)) {
            Text(
              text = med.name,
              modifier = Modifier,
              color = AppColors.ink,
              fontSize = AppType.body,
              fontWeight = FontWeight.Medium,
            )
            // A blank spec, including one of only whitespace, falls back to a placeholder label.
            val spec = med.spec.ifBlank { "未填用量" }
            Text(
              text = "还剩 $remain 次 · $spec",
              modifier = Modifier,
              color = AppColors.textSecondary,
              fontSize = AppType.caption,
            )
          }
          Button(
            onClick = {
              scope.launch {
                // The log records the medicine's id, its name and the current wall-clock time,
                // tagged manual; the toast runs only after the insert returns, so an insert that
                // throws skips it.
                dao.insertLog(MedicineLogEntity(0L, med.id, 0L, med.name, System.currentTimeMillis(), "manual"))
                Toast.makeText(context, "已记下：${med.name}", Toast.LENGTH_SHORT).show()
              }
            },
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.brand),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
          ) {
            Text("打卡")
          }
        }
      }
    }
  }
}
