/*
 * Wraps the app's DAOs in one repository that the rest of the app calls for members, person notes,
 * memory reactions and comments, check-ins, health, diet and events. Member names, note titles and
 * contents, and comment authors and texts pass through TokenCrypto on every write and back on
 * every read, so callers see plain text while the DAOs hold ciphertext. Writes of daily records
 * overwrite the date with today's local key from the companion object, while the import methods
 * keep the record's own date. Health saves are also queued to HealthSync after the local write.
 * Debug seeders fill in demo data only when it is absent.
 */
package com.dorrotix.app.data.repository

import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.health.HealthBackup
import com.dorrotix.app.data.health.HealthSync
import com.dorrotix.app.data.local.dao.CheckInDao
import com.dorrotix.app.data.local.dao.DietDao
import com.dorrotix.app.data.local.dao.EventDao
import com.dorrotix.app.data.local.dao.HealthDao
import com.dorrotix.app.data.local.dao.MemberDao
import com.dorrotix.app.data.local.dao.MemorySocialDao
import com.dorrotix.app.data.local.dao.PersonArchiveDao
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.MemoryCommentEntity
import com.dorrotix.app.data.local.entity.MemoryReactionEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppRepository(
    private val checkInDao: CheckInDao,
    private val healthDao: HealthDao,
    private val eventDao: EventDao,
    private val memberDao: MemberDao,
    private val dietDao: DietDao,
    private val personArchiveDao: PersonArchiveDao,
    private val memorySocialDao: MemorySocialDao
) {
    // ── Field-level encryption ──
    // Member names, note titles/contents and comment authors/texts are always
    // encrypted before storage and decrypted after retrieval.

    private fun MemberEntity.encrypted(): MemberEntity =
        copy(name = TokenCrypto.encryptString(name))
    /**
     * Every read path that returns these entities must go through the matching decrypt, or callers
     * receive ciphertext, so each decrypt helper has to mirror its encrypt helper field for field.
     */
    private fun MemberEntity.decrypted(): MemberEntity =
        copy(name = TokenCrypto.decryptString(name))

    /**
     * Only title and content are transformed; memberId and the other fields are stored as given,
     * so lookups by member still work on plain values.
     */
    private fun PersonNoteEntity.encryptFields(): PersonNoteEntity =
        copy(title = TokenCrypto.encryptString(title), content = TokenCrypto.encryptString(content))
    private fun PersonNoteEntity.decrypted(): PersonNoteEntity =
        copy(title = TokenCrypto.decryptString(title), content = TokenCrypto.decryptString(content))

    /**
     * Reactions have no such helper: their emoji and author name are stored unencrypted, and
     * toggleReaction matches them by those plain values.
     */
    private fun MemoryCommentEntity.encryptFields(): MemoryCommentEntity =
        copy(authorName = TokenCrypto.encryptString(authorName), text = TokenCrypto.encryptString(text))
    private fun MemoryCommentEntity.decrypted(): MemoryCommentEntity =
        copy(authorName = TokenCrypto.decryptString(authorName), text = TokenCrypto.decryptString(text))

    // ── Members ──

    fun getAllMembers(): Flow<List<MemberEntity>> =
        memberDao.getAll().map { it.map { m -> m.decrypted() } }

    /**
     * Reads the full member list once and decrypts only the first row flagged isSelf; returns null
     * when no self member exists yet.
     */
    suspend fun getSelfMember(): MemberEntity? =
        memberDao.getAllOnce().firstOrNull { it.isSelf }?.decrypted()

    /**
     * Returns the DAO's upsert result; updateMember goes through the same encrypted upsert and
     * differs only in what the caller uses from it.
     */
    suspend fun addMember(member: MemberEntity): Long = memberDao.upsert(member.encrypted())

    suspend fun updateMember(member: MemberEntity) = memberDao.upsert(member.encrypted())

    suspend fun deleteMember(id: Long) {
        // Notes for the member are removed first so none are left pointing at a member id that no
        // longer exists.
        personArchiveDao.deleteAllFor(id)
        memberDao.delete(id)
    }

    // ── Person archive（人物档案笔记）──
    fun observePersonNotes(memberId: Long): Flow<List<PersonNoteEntity>> =
        personArchiveDao.observeNotes(memberId).map { list -> list.map { it.decrypted() } }
    suspend fun personNotesOnce(memberId: Long): List<PersonNoteEntity> =
        personArchiveDao.notesOnce(memberId).map { it.decrypted() }
    suspend fun addPersonNote(note: PersonNoteEntity): Long = personArchiveDao.upsert(note.encryptFields())
    suspend fun deletePersonNote(id: Long) = personArchiveDao.delete(id)

    /** 「我的记忆」：记成本人档案里的一条笔记（kind 为记忆类别），没有「自己」成员时先建一个。 */
    suspend fun addMemory(content: String, kind: String): Long {
        ensureSelfMember()
        val self = memberDao.getAllOnce().first { it.isSelf }
        return addPersonNote(PersonNoteEntity(memberId = self.id, kind = kind, content = content, source = "SELF"))
    }

    // ── Memory spaces（回忆：表情反应 + 留言）──
    fun observeReactions(eventId: String): Flow<List<MemoryReactionEntity>> =
        memorySocialDao.observeReactions(eventId)
    fun observeComments(eventId: String): Flow<List<MemoryCommentEntity>> =
        memorySocialDao.observeComments(eventId).map { list -> list.map { it.decrypted() } }
    /**
     * Works as an on/off switch keyed by event, emoji and author: a count above zero removes the
     * reaction, zero adds one, so two calls in a row restore the original state.
     */
    suspend fun toggleReaction(eventId: String, emoji: String, author: String) {
        if (memorySocialDao.hasReaction(eventId, emoji, author) > 0)
            memorySocialDao.removeReaction(eventId, emoji, author)
        else
            memorySocialDao.addReaction(MemoryReactionEntity(eventId = eventId, emoji = emoji, authorName = author))
    }
    /**
     * The comment is built here and its author and text are encrypted before insert; the returned
     * Long is the DAO's result.
     */
    suspend fun addMemoryComment(eventId: String, author: String, text: String): Long =
        memorySocialDao.addComment(MemoryCommentEntity(eventId = eventId, authorName = author, text = text).encryptFields())
    suspend fun deleteMemoryComment(id: Long) = memorySocialDao.deleteComment(id)

    /**
     * The selfCount check means a self member named "自己" with sortOrder 0 is added only when none
     * exists, so repeated calls do not add more; birthYear defaults to 0.
     */
    suspend fun ensureSelfMember(birthYear: Int = 0) {
        // 仅在还没有「自己」成员时创建一条。
        if (memberDao.selfCount() == 0) {
            memberDao.upsert(MemberEntity(name = "自己", isSelf = true, birthYear = birthYear, sortOrder = 0).encrypted())
        }
    }

    // ── CheckIn ──

    suspend fun getTodayCheckIn(memberId: Long): CheckInEntity? =
        checkInDao.getToday(memberId, todayKey())

    /**
     * The key is computed once when the flow is created, so a flow still collected after midnight
     * keeps watching the day it was built for.
     */
    fun getTodayCheckInFlow(memberId: Long): Flow<CheckInEntity?> =
        checkInDao.getTodayFlow(memberId, todayKey())

    /**
     * The date passed in is ignored and replaced by today's key, so saving always targets today's
     * row; importCheckIn is the path that keeps a given date.
     */
    suspend fun saveCheckIn(checkIn: CheckInEntity) =
        checkInDao.upsert(checkIn.copy(dateKey = todayKey()))

    fun getRecentWeekCheckIns(memberId: Long): Flow<List<CheckInEntity>> =
        checkInDao.getRecentWeek(memberId)

    /** 导入：保留记录自带的日期，原样写入。 */
    suspend fun importCheckIn(checkIn: CheckInEntity) = checkInDao.upsert(checkIn)

    // ── Health ──

    suspend fun getTodayHealth(memberId: Long): HealthEntity? =
        healthDao.getToday(memberId, todayKey())

    fun getTodayHealthFlow(memberId: Long): Flow<HealthEntity?> =
        healthDao.getTodayFlow(memberId, todayKey())

    suspend fun saveHealth(health: HealthEntity) {
        // The date is stamped before both the upsert and the enqueue, so the local row and the
        // queued copy carry the same day key.
        val entity = health.copy(dateKey = todayKey())
        healthDao.upsert(entity)
        // 入库后排队同步
        HealthSync.enqueue(entity)
    }

    fun getMonthlyHealth(memberId: Long): Flow<List<HealthEntity>> =
        healthDao.getRecentMonth(memberId)

    /** 导入：保留记录自带的日期，原样写入。 */
    suspend fun importHealth(health: HealthEntity) = healthDao.upsert(health)

    /** 导入 HealthBackup 备份文件：逐条按原日期写入指标与打卡；文件无效时 decode 抛出。 */
    suspend fun importHealthBackup(json: String) {
        val payload = HealthBackup.decode(json)
        payload.health.forEach { importHealth(it) }
        payload.checkIns.forEach { importCheckIn(it) }
    }

    /** 近 30 天饮食记录（Flow）。 */
    fun getRecentDiet(memberId: Long): Flow<List<DietEntity>> =
        dietDao.getRecent(memberId, thirtyDaysAgoKey())

    /** 近一周平均步数。 */
    suspend fun getAvgSteps(memberId: Long): Double? =
        healthDao.getAvgSteps(memberId, weekAgoKey())

    /** 自 sinceKey 起的健康记录。 */
    suspend fun getRecentHealthOnce(memberId: Long, sinceKey: String): List<HealthEntity> =
        healthDao.getSinceOnce(memberId, sinceKey)

    /** 近一周平均睡眠。 */
    suspend fun getAvgSleep(memberId: Long): Double? =
        healthDao.getAvgSleep(memberId, weekAgoKey())

    /** 近一周平均心率。 */
    suspend fun getAvgHeartRate(memberId: Long): Double? =
        healthDao.getAvgHeartRate(memberId, weekAgoKey())

    /** 全员各自最近一次健康记录。 */
    suspend fun getLatestHealthPerMember(): List<HealthEntity> = healthDao.getLatestPerMember()

    /** 今日饮食记录（Flow）。 */
    fun getTodayDietFlow(memberId: Long): Flow<DietEntity?> =
        dietDao.getTodayFlow(memberId, todayKey())

    /** 保存饮食记录。 */
    suspend fun saveDiet(diet: DietEntity) =
        dietDao.upsert(diet.copy(dateKey = todayKey()))

    // 一次性全量读取。
    suspend fun getAllMembersOnce(): List<MemberEntity> = memberDao.getAllOnce().map { it.decrypted() }
    /**
     * Unlike members, health, event and check-in rows have no encrypted fields and are returned
     * straight from the DAO.
     */
    suspend fun getAllHealthOnce(): List<HealthEntity> = healthDao.getAllOnce()
    suspend fun getAllEventsOnce(): List<EventEntity> = eventDao.getAllOnce()
    suspend fun getAllCheckInsOnce(): List<CheckInEntity> = checkInDao.getAllOnce()

    // ── Events ──

    fun getAllEvents(): Flow<List<EventEntity>> = eventDao.getAll()

    /**
     * Only emoji, title and meta are set here; every other EventEntity field, including timestamp,
     * takes its constructor default.
     */
    suspend fun addEvent(emoji: String, title: String, meta: String): Long =
        eventDao.insert(
            EventEntity(avatar = emoji, title = title, meta = meta)
        )

    suspend fun deleteEvent(event: EventEntity) = eventDao.delete(event)

    suspend fun deleteEventById(id: Long) = eventDao.deleteById(id)

    /**
     * 把关系称呼（如「妈妈」「爸爸」「我」）匹配到一个成员。
     * 没有可用线索就回退到「自己」（没有「自己」时取第一个成员）；没有任何成员时返回 null。
     */
    suspend fun findMemberByHint(hint: String?): MemberEntity? {
        // Members are decrypted before matching, since names would otherwise be compared against
        // ciphertext.
        val all = memberDao.getAllOnce().map { it.decrypted() }
        if (all.isEmpty()) return null
        val raw = hint?.trim()
        // A null, empty or whitespace-only hint falls back to the self member, or to the first
        // member in DAO order when none is flagged self.
        if (raw.isNullOrBlank()) return all.firstOrNull { it.isSelf } ?: all.first()
        // 关系称呼优先匹配，其次名字包含，最后回退「自己」。
        val byRelation = all.firstOrNull {
            // Matching is substring in both directions and skips the self member, so hint "我妈妈"
            // matches relation "妈妈", as does hint "妈"; the first member in list order wins.
            !it.isSelf && it.relation.isNotBlank() &&
                (it.relation.contains(raw) || raw.contains(it.relation))
        }
        if (byRelation != null) return byRelation
        // Names are checked second and the self member is included, so with the seeded data a hint
        // of "我" matches no relation but matches the self member named "我".
        val byName = all.firstOrNull { it.name.isNotBlank() && (it.name.contains(raw) || raw.contains(it.name)) }
        if (byName != null) return byName
        return all.firstOrNull { it.isSelf } ?: all.first()
    }

    /**
     * 插入一组演示家庭成员 + 健康数据 + 打卡 + 动态。
     * 仅在当前没有任何「非自己」成员时执行，避免覆盖真实档案。
     */
    suspend fun seedDebugDemoData(): Boolean {
        // Any non-self member, real or seeded earlier, blocks seeding, which also keeps a second
        // call from duplicating the demo family; returns false in that case.
        val hasOthers = memberDao.getAllOnce().any { !it.isSelf }
        if (hasOthers) return false

        // The id needs no decryption; when no self row exists, one named "我" with birthYear 1985
        // is inserted and its upsert result is used as the id.
        val selfId = memberDao.getAllOnce().firstOrNull { it.isSelf }?.id
            ?: memberDao.upsert(MemberEntity(name = "我", isSelf = true, birthYear = 1985, sortOrder = 0).encrypted())

        val demoMembers = listOf(
            MemberEntity(name = "爸爸", relation = "爸爸", gender = "male", birthYear = 1958, emoji = "👨", sortOrder = 1),
            MemberEntity(name = "妈妈", relation = "妈妈", gender = "female", birthYear = 1961, emoji = "👩", sortOrder = 2),
            MemberEntity(name = "奶奶", relation = "奶奶", gender = "female", birthYear = 1942, emoji = "👵", sortOrder = 3)
        )
        // Members are encrypted and upserted in list order, so memberIds lines up with father,
        // mother and grandmother for the destructuring below.
        val memberIds = demoMembers.map { memberDao.upsert(it.encrypted()) }
        val (fatherId, motherId, grandmaId) = memberIds

        val now = LocalDate.now()
        val fmt = DateTimeFormatter.ISO_LOCAL_DATE

        // 每人 4 天健康数据（今天、前 1、2、4 天），数值按序号小幅变化
        for ((id, baseSteps, baseHr, baseSleep) in listOf(
            HealthSeed(selfId, 6200, 70, 6.8f),
            HealthSeed(fatherId, 5400, 74, 6.2f),
            HealthSeed(motherId, 6800, 72, 7.1f),
            HealthSeed(grandmaId, 3100, 78, 6.9f)
        )) {
            // index is the position 0..3 while offset is days back (0, 1, 2, 4), so the third day
            // back gets no row. For father at index 2: steps 5400 + (274 % 900) = 5674, heart rate
            // 74 + (6 % 9) = 80, sleep 6.2 + 0.8 = 7.0.
            listOf(0, 1, 2, 4).forEachIndexed { index, offset ->
                val date = now.minusDays(offset.toLong()).format(fmt)
                // The modulo terms keep each variation bounded above its base: steps add under
                // 900, hr under 9, sys under 10, dia under 6.
                val steps = baseSteps + ((index * 137) % 900)
                val hr = baseHr + ((index * 3) % 9)
                val sys = 118 + ((index * 4) % 10)
                val dia = 76 + ((index * 3) % 6)
                healthDao.upsert(
                    HealthEntity(
                        id,
                        date,
                        steps,
                        hr,
                        baseSleep + 0.4f * (index % 3),
                        3 + index % 2,
                        sys,
                        dia,
                        5.2f + (index % 3) * 0.3f,
                        62.0f + (index % 2) * 3.0f,
                        36.4f + (index % 2) * 0.2f
                    )
                )
            }
        }

        // 近 4 天打卡（自己），部分项目留空
        val patterns = listOf(
            listOf(true, true, true, true, true),
            listOf(true, true, false, true, true),
            listOf(true, false, true, false, true),
            listOf(true, true, true, true, false)
        )
        // The list position doubles as the day offset, so the four patterns cover today and the
        // three previous days for the self member, each as five positional booleans.
        patterns.forEachIndexed { offset, p ->
            val date = now.minusDays(offset.toLong()).format(fmt)
            checkInDao.upsert(
                CheckInEntity(selfId, date, p[0], p[1], p[2], p[3], p[4])
            )
        }

        // 两条家庭动态
        val baseTs = System.currentTimeMillis()
        // Timestamps are set in the past relative to now: 5 × 24 × 3,600,000 ms puts this event
        // five days back, and the next one two days back.
        eventDao.insert(
            EventEntity(
                avatar = "🎂", title = "奶奶 84 岁生日", meta = "全家聚餐 · 拍了合影",
                timestamp = baseTs - 5 * 24 * 3600_000L
            )
        )
        eventDao.insert(
            EventEntity(
                avatar = "🍵", title = "陪爸爸喝茶聊天", meta = "听他讲年轻时候的故事",
                timestamp = baseTs - 2 * 24 * 3600_000L
            )
        )
        // True tells the caller demo data was inserted; false was returned earlier when other
        // members already existed.
        return true
    }

    /**
     * A data class so its four components can be destructured in the seeding loop's for header.
     */
    private data class HealthSeed(
        val memberId: Long,
        val baseSteps: Int,
        val baseHr: Int,
        val baseSleep: Float
    )

    /** 为没有今日饮食的「自己」补一条示例饮食（调试用）。 */
    suspend fun seedDebugDietIfEmpty() {
        /**
         * Returns quietly when no self member exists; the name isn't read, so no decryption is
         * needed.
         */
        val self = memberDao.getAllOnce().firstOrNull { it.isSelf } ?: return
        /**
         * An existing diet row for today is left alone, so repeated calls add at most one sample
         * row per day.
         */
        if (dietDao.getToday(self.id, todayKey()) != null) return
        dietDao.upsert(
            DietEntity(
                memberId = self.id, dateKey = todayKey(),
                breakfast = "小米粥 + 一个鸡蛋",
                lunch = "青菜豆腐 + 米饭",
                dinner = "番茄鸡蛋面",
                waterCups = 4, calories = 1600
            )
        )
    }

    // ── Sample data ──

    suspend fun ensureSampleData() {
        // 确保成员 0 今日各有一条空记录
        if (checkInDao.getToday(0, todayKey()) == null) {
            // Uses the literal member id 0 rather than looking up the self member; each record
            // sets only memberId and date, leaving other fields at their defaults.
            checkInDao.upsert(CheckInEntity(memberId = 0, dateKey = todayKey()))
        }
        if (healthDao.getToday(0, todayKey()) == null) {
            healthDao.upsert(HealthEntity(memberId = 0, dateKey = todayKey()))
        }
    }

    /**
     * All keys are ISO yyyy-MM-dd strings, so comparing them as strings orders them the same as
     * the dates they stand for.
     */
    companion object {
        // 日期键统一使用设备本地日期（yyyy-MM-dd）。
        fun todayKey(): String = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        fun weekAgoKey(): String = LocalDate.now().minusDays(7).format(DateTimeFormatter.ISO_LOCAL_DATE)
        /**
         * minusDays(29) gives today plus 29 earlier days, 30 dates in all, while monthAgoKey goes
         * back a full 30 days.
         */
        fun thirtyDaysAgoKey(): String = LocalDate.now().minusDays(29).format(DateTimeFormatter.ISO_LOCAL_DATE)
        fun monthAgoKey(): String = LocalDate.now().minusDays(30).format(DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
