/*
 * Defines a Room table with one row of daily health readings per member and date; the pair of
 * memberId and dateKey is the primary key.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity

/** 每日健康指标 */
@Entity(
    tableName = "health_records",
    primaryKeys = ["memberId", "dateKey"]
)
/**
 * Only dateKey has no default, and every metric starts at zero, so a row needs just a date.
 */
data class HealthEntity(
    val memberId: Long = 0,
    val dateKey: String,
    val steps: Int = 0,
    val heartRate: Int = 0,
    val sleepHours: Float = 0f,
    val mood: Int = 0,
    val systolic: Int = 0,
    val diastolic: Int = 0,
    val glucose: Float = 0f,
    val weightKg: Float = 0f,
    val temperature: Float = 0f,
    val menstrualDay: Int = 0
)
