/*
 * Holds one family member's profile as an immutable record, with string fields defaulting to empty
 * and numbers to zero, and derives display values from its birth and death fields.
 */
package com.dorrotix.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Year

/**
 * 家族成员。
 */
@Entity(tableName = "members")
data class MemberEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val relation: String = "",
    val gender: String = "unknown",
    val birthYear: Int = 0,
    val emoji: String = "??",
    val isSelf: Boolean = false,
    val sortOrder: Int = 0,
    val birthMonth: String = "",
    val education: String = "",
    val hometown: String = "",
    val hobby: String = "",
    val specialty: String = "",
    val personality: String = "",
    val birthDate: String = "",
    val deathDate: String = "",
    val deceased: Boolean = false,
    val birthPlace: String = "",
    val grewUp: String = "",
    val occupation: String = "",     // 当前工作
    val bio: String = "",            // 生平事迹
    val healthAuthorized: Boolean = false, // 是否已授权读取健康数据
    val avatarPath: String = "",     // 头像图片的本地路径
    val alias: String = "",          // 别称/称呼
    val ancestralHome: String = "",  // 祖籍
    val generation: String = "",     // 代次标签
) {
    /**
     * Returns age as year minus birthYear, or null when birthYear is unset (0), before 1900, or
     * after year; e.g. birthYear 1960 with year 2000 gives 40.
     */
    fun ageIn(year: Int = Year.now().value): Int? =
        if (birthYear in 1900..year && year >= birthYear) year - birthYear else null

    /** 生卒/生年描述：优先精确出生日，否则出生年；无则空 */
    fun lifeSpan(): String {
        // An exact birthDate wins; otherwise a positive birthYear becomes the start text.
        val b = birthDate.ifBlank { if (birthYear > 0) "$birthYear" else "" }
        if (b.isBlank() && deathDate.isBlank() && !deceased) return ""
        val d = when {
            deathDate.isNotBlank() -> deathDate
            deceased -> "已故"
            else -> ""
        }
        // A deceased flag without a deathDate yields "1930—已故".
        return if (d.isBlank()) b else "$b—$d"
    }
}
