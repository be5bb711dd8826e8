/*
 * Packages manual dose logging as a reusable zero-argument click handler. Each call launches a
 * coroutine on the captured scope, inserts a manual log for the captured medicine through the DAO,
 * then shows a short toast naming it.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity
import kotlinx.coroutines.launch

internal class MedicineTakeClick(
  private val scope: kotlinx.coroutines.CoroutineScope,
  private val dao: MedicineDao,
  private val med: MedicineEntity,
  private val context: android.content.Context,
) : () -> Unit {
  override fun invoke() {
    scope.launch {
      dao.insertLog(com.dorrotix.app.data.local.entity.MedicineLogEntity(0L, med.id, 0L, med.name, System.currentTimeMillis(), "manual"))
      android.widget.Toast.makeText(context, "已记下：${med.name}", android.widget.Toast.LENGTH_SHORT).show()
    }
  }
}
