/*
 * Room row for one role's grant on a person's timeline (timeline_role_grants, made by
 * MIGRATION_6_7): one row per person and role, and revokedAt 0 while the grant is in force.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "timeline_role_grants",
    indices = [Index(value = ["personId", "role"], unique = true)],
)
data class TimelineRoleGrantEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val personId: Long,
    val role: String,
    val categories: String = "",
    val grantedAt: Long,
    val revokedAt: Long = 0,
)
