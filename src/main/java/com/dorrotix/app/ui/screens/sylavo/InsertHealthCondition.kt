/*
 * Builds a health condition entity for a member and inserts it through the DAO.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.HealthConditionEntity

suspend fun insertHealthCondition(
    db: AppDatabase,
    memberId: Long,
    name: String,
    since: String,
) {
    // Insert failures, including cancellation, are rethrown to the caller.
    runCatching {
        db.healthConditionDao().insert(
            HealthConditionEntity(
                memberId = memberId,
                name = name,
                sinceYear = since,
            ),
        )
    }.getOrThrow()
}
