/*
 * Deletes a health condition row, matched only by the entity's id.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.HealthConditionEntity

suspend fun deleteHealthCondition(db: AppDatabase, entity: HealthConditionEntity) {
    // DAO errors are passed on to the caller.
    runCatching { db.healthConditionDao().delete(entity.id) }.getOrThrow()
}
