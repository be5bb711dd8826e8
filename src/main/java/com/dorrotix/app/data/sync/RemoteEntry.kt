/*
 * Holds one remote timeline row plus its sync metadata, checks it on construction and turns it
 * into a local timeline entity. Any instance that exists has a non-blank clientId, a revision of
 * at least 1 and a positive occurredAt. toLocalEntity copies only the shared fields; serverId,
 * familyId, revision, deletedAt and the media and parent fields are dropped, so tombstone state
 * must be read from isDeleted before converting.
 */
package com.dorrotix.app.data.sync

import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity

/**
 * 远端一行的值对象。
 *
 * 字段对应本地 [LifeTimelineEventEntity] 加上同步元数据
 *（clientId / serverId / revision / deletedAt）。
 *
 * [clientId]：客户端生成的稳定 id，转本地实体时作为事件 id。
 *
 * @property revision 从 1 起算，`revision < 1` 抛 IAE。
 * @property deletedAt 0 = 没删；> 0 = 软删时间戳（tombstone）。
 */
data class RemoteEntry(
    val clientId: String,
    val occurredAt: Long,
    val category: String,
    val title: String,
    val sourceType: String,
    val createdAt: Long,
    val updatedAt: Long,
    val serverId: String = "",
    val familyId: String = "",
    val personUserId: String = "",
    val summary: String = "",
    val originalText: String = "",
    val sourceRecordId: String = "",
    val parentEventId: String? = null,
    val recordedByRole: String = "SELF",
    val mediaKind: String = "NONE",
    val mediaUrl: String = "",
    val mediaDurationMs: Long = 0L,
    val visibility: String = "PRIVATE",
    val visibleRoles: String = "",
    val verification: String = "SOURCE_CONFIRMED",
    val aiGenerated: Boolean = false,
    val revision: Long = 1L,
    val deletedAt: Long = 0L,
) {
    /** "软删"语义的派生：deletedAt > 0 即一条 tombstone。 */
    val isDeleted: Boolean get() = deletedAt > 0

    /**
     * Checks run in order and the first failure throws IllegalArgumentException; copy() reruns
     * them because it goes through the constructor.
     */
    init {
        require(clientId.isNotBlank()) { "clientId 不能为空" }
        // Example: revision 0 throws with 0 in the message, while the default 1 passes.
        require(revision >= 1) { "revision 从 1 开始，收到 $revision" }
        // Zero or negative timestamps are rejected, so an unset time cannot slip through as 0.
        require(occurredAt > 0) { "occurredAt 必须为正：$occurredAt" }
    }

    /** 转本地 [LifeTimelineEventEntity]——`personId` 由调用方填。 */
    fun toLocalEntity(personId: Long = 0L): LifeTimelineEventEntity =
        LifeTimelineEventEntity(
            id = clientId,
            personId = personId,
            occurredAt = occurredAt,
            category = category,
            title = title,
            summary = summary,
            sourceType = sourceType,
            sourceRecordId = sourceRecordId,
            originalText = originalText,
            aiGenerated = aiGenerated,
            verification = verification,
            visibility = visibility,
            visibleRoles = visibleRoles,
            createdAt = createdAt,
            updatedAt = updatedAt,
        )

    /**
     * Example: clientIdFor("NOTE", "42") gives "src:NOTE:42", and the same pair always yields the
     * same id.
     */
    companion object {
        /**
         * 由来源生成稳定的客户端事件 id。
         *
         * 格式：`src:<sourceType>:<sourceRecordId>`。
         */
        fun clientIdFor(sourceType: String, sourceRecordId: String): String =
            "src:$sourceType:$sourceRecordId"
    }
}
