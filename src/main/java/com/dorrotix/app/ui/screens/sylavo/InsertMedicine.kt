/*
 * Inserts a medicine for a member, saving only how many slots were selected, not the slots
 * themselves.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MedicineEntity

suspend fun insertMedicine(
    db: AppDatabase,
    memberId: Long,
    name: String,
    dosage: String,
    timing: String,
    slots: MutableState<Set<String>>,
) {
    // Failures are caught and rethrown to the caller.
    runCatching {
        // A three-slot set yields perDay = 3; an empty set yields 0.
        val slotCount = slots.value.size
        db.medicineDao().insert(
            MedicineEntity(
                memberId = memberId,
                name = name,
                spec = dosage,
                perDay = slotCount,
                times = timing,
            ),
        )
    }.getOrThrow()
}
