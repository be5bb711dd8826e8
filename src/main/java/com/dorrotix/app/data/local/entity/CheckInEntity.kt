package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 오늘 건강 미션: 식구별 하루 체크 상태.
 */
@Entity(tableName = "check_in")
data class CheckInEntity(
    @PrimaryKey val memberId: Long = 0,
    val dateKey: String,
    val doneEarly: Boolean = false,
    val doneWater: Boolean = false,
    val doneExercise: Boolean = false,
    val doneMeditate: Boolean = false,
    val doneDiet: Boolean = false,
)
