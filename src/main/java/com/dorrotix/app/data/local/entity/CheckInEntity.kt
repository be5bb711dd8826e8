package com.dorrotix.app.data.local.entity

import androidx.room.Entity

/**
 * 오늘 건강 미션: 식구별 하루 체크 상태.
 */
@Entity(tableName = "check_ins", primaryKeys = ["memberId", "dateKey"])
data class CheckInEntity(
    val memberId: Long = 0,
    val dateKey: String,
    val doneEarly: Boolean = false,
    val doneWater: Boolean = false,
    val doneExercise: Boolean = false,
    val doneMeditate: Boolean = false,
    val doneDiet: Boolean = false,
)
