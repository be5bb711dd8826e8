package com.dorrotix.app.data.local.entity

import androidx.room.Entity

/**
 * 식단·수분·칼로리: 식구별 하루 기록.
 * 식사는 아침/점심/저녁 3칸(끼니별 자유 서술), 수분은 '물 한 잔' 단위 카운트.
 */
@Entity(tableName = "diet_records", primaryKeys = ["memberId", "dateKey"])
data class DietEntity(
    val memberId: Long = 0,
    val dateKey: String,
    val breakfast: String = "",
    val lunch: String = "",
    val dinner: String = "",
    /** 오늘 마신 물 잔 수 */
    val waterCups: Int = 0,
    /** 오늘 먹은 양 (kcal, 0 = 미입력) */
    val calories: Int = 0,
) {
    /** 내용이 적힌(공백이 아닌) 끼니 수 */
    val mealCount: Int
        get() = listOf(breakfast, lunch, dinner).count { it.isNotBlank() }

    /** 한 가지라도 기록이 있으면 true */
    val hasAny: Boolean
        get() = mealCount > 0 || waterCups > 0 || calories > 0
}
