/*
 * Each call launches a coroutine in the given scope that inserts one intake log for the medicine
 * through the DAO and then shows a short toast naming it. Every entry it writes has scheduledAt 0,
 * source "manual" and the current time.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MedicineBoxLogAction(
    private val scope: CoroutineScope,
    private val dao: MedicineDao,
    private val medicine: MedicineEntity,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // The toast is built only after insertLog returns, so the context must stay usable until
        // then. If the insert throws, no toast is shown.
        scope.launch {
            // Records a manual intake entry for this medicine
            dao.insertLog(
                MedicineLogEntity(
                    medId = medicine.id,
                    memberId = 0L,
                    name = medicine.name,
                    takenAt = System.currentTimeMillis(),
                    source = "manual",
                )
            )
            // The text shown is the medicine's name at the moment the action was built, not a
            // fresh read from the database.
            Toast.makeText(context, "已记下：${medicine.name}", Toast.LENGTH_SHORT).show()
        }
    }
}
