package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 药品档案 */
@Entity(tableName = "medicines", indices = [Index("memberId")])
data class MedicineEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val memberId: Long = 0,
    val name: String,
    val spec: String = "",
    val expireYm: String = "",
    val perDay: Int = 0,
    val times: String = "",
    val note: String = "",
    val archived: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
