package com.dorrotix.app.sylavo.timeline

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 成员之间的关系记录。
 */
@Entity(
    tableName = "member_relations",
    indices = [Index("from_member_id"), Index("to_member_id"), Index("from_member_id", "to_member_id")],
)
data class MemberRelationEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "from_member_id")
    val fromMemberId: Long,
    @ColumnInfo(name = "to_member_id")
    val toMemberId: Long,
    val type: String,
    @ColumnInfo(name = "valid_from_year")
    val validFromYear: Int = 0,
    @ColumnInfo(name = "valid_to_year")
    val validToYear: Int = 0,
    @ColumnInfo(name = "is_verified")
    val isVerified: Boolean = false,
    @ColumnInfo(name = "created_by")
    val createdBy: Long = 0,
    @ColumnInfo(name = "recorded_at")
    val recordedAt: Long,
    @ColumnInfo(name = "supersedes_id")
    val supersedesId: String? = null,
    @ColumnInfo(name = "retracted_at")
    val retractedAt: Long = 0,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,
)
