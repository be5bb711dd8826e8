/*
 * Deletes a medicine row, matched only by the entity's id.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MedicineEntity

suspend fun deleteMedicine(db: AppDatabase, entity: MedicineEntity) {
    // DAO errors propagate to the caller.
    runCatching { db.medicineDao().delete(entity.id) }.getOrThrow()
}
