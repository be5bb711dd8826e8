package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 건강 상태/이력/치료 메모 한 줄.
 * 한 행이 곧 "한 가지 상태/이슈" 이고, 형식을 강제하지 않고 name + note 자유 서술만 한다.
 */
@Entity(tableName = "health_conditions", indices = [Index("memberId")])
data class HealthConditionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val memberId: Long = 0L,
    /** 상태/이슈 이름 — 자유 서술 */
    val name: String,
    /** 대략 언제 시작됐는지 — 자유 서술 */
    val sinceYear: String = "",
    /** 이유·증상·복용법·금기 등 자유 서술 */
    val note: String = "",
    /** 보관(종결) 여부 */
    val archived: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
)
