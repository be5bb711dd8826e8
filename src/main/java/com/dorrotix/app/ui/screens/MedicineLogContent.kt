/*
 * Draws one log entry as a row, with the medicine name taking the free width and the dose time on
 * the right.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
internal fun ColumnScope.MedicineLogContent(log: MedicineLogEntity) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(log.name, color = AppColors.ink, fontSize = AppType.body, modifier = Modifier.weight(1f))
        // Date treats takenAt as epoch milliseconds, and the format uses the device's default time
        // zone. Only hour and minute are shown, so entries from different days look alike.
        Text(SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(log.takenAt)),
            color = AppColors.textSecondary, fontSize = AppType.caption)
    }
}
