package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 用药日志 */
@Entity(tableName = "medicine_logs", indices = [Index("medId"), Index("takenAt"), Index("memberId")])
data class MedicineLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val medId: Long = 0,
    val memberId: Long = 0,
    val name: String,
    val takenAt: Long,
    val source: String = "manual"
)
