/*
 * Saves a new medicine entry, then closes the add dialog and confirms with a toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity

private suspend fun addMedicineToBox(
    dao: MedicineDao,
    name: String,
    spec: String,
    ym: String,
    perDay: Int,
    times: String,
    ctx: Context,
    showAdd: MutableState<Boolean>
) {
    // The insert suspends first, so if it throws, the dialog stays open and no toast appears.
    dao.insert(
        MedicineEntity(
            memberId = 0L,
            name = name,
            spec = spec,
            expireYm = ym,
            perDay = perDay,
            times = times
        )
    )
    // Clearing showAdd hides the add form.
    showAdd.value = false
    Toast.makeText(ctx, "已加入药箱", Toast.LENGTH_SHORT).show()
}
