/*
 * Covers medicines, where archiving hides a medicine from the active lists without deleting it,
 * and medicine_logs, one row per dose taken. Counts and ranges compare takenAt against
 * caller-supplied bounds in the same units. The per-medicine queries and countSince count different
 * sets of logs, so they are not interchangeable.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dorrotix.app.data.local.entity.MedicineEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MedicineDao {
    /**
     * Lists only unarchived medicines, newest createdAt first. observeArchived is its complement.
     */
    @Query("SELECT * FROM medicines WHERE memberId = :memberId AND archived = 0 ORDER BY createdAt DESC")
    fun observeActive(memberId: Long): Flow<List<MedicineEntity>>

    /** 某药自 [since] 起的服药条数。 */
    @Suppress("ktlint:standard:max-line-length")
    @Query("SELECT COUNT(*) FROM medicine_logs WHERE memberId = :memberId AND medId = :medId AND takenAt >= :since")
    suspend fun countOfMedSince(memberId: Long, medId: Long, since: Long): Int

    /** 某药在 [since, until] 区间内的服药记录。 */
    @Suppress("ktlint:standard:max-line-length")
    @Query("SELECT * FROM medicine_logs WHERE memberId = :memberId AND medId = :medId AND takenAt BETWEEN :since AND :until")
    suspend fun logsOfMedInRange(memberId: Long, medId: Long, since: Long, until: Long): List<MedicineLogEntity>

    @Query("SELECT * FROM medicines WHERE memberId = :memberId AND archived = 1 ORDER BY createdAt DESC")
    fun observeArchived(memberId: Long): Flow<List<MedicineEntity>>

    @Query("SELECT * FROM medicines WHERE memberId = :memberId ORDER BY createdAt DESC")
    suspend fun getAllOnce(memberId: Long): List<MedicineEntity>

    @Query("SELECT * FROM medicines WHERE id = :id")
    suspend fun getById(id: Long): MedicineEntity?

    @Insert
    suspend fun insert(med: MedicineEntity): Long

    /** The add-medicine form's fields, for the member 0 (本人). */
    suspend fun insert(name: String, spec: String, expireYm: String, perDay: Int, times: String): Long =
        insert(MedicineEntity(name = name, spec = spec, expireYm = expireYm, perDay = perDay, times = times))

    /** A row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(med: MedicineEntity): Long

    @Delete
    suspend fun delete(med: MedicineEntity)

    @Update
    suspend fun update(med: MedicineEntity)

    /**
     * Deletes only the medicines row. This statement leaves its medicine_logs rows in place.
     */
    @Query("DELETE FROM medicines WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("UPDATE medicines SET archived = 1 WHERE id = :id")
    suspend fun archive(id: Long)

    /**
     * Returns active medicines across all members, with no member filter.
     */
    @Query("SELECT * FROM medicines WHERE archived = 0")
    suspend fun allActiveOnce(): List<MedicineEntity>

    @Insert
    suspend fun insertLog(log: MedicineLogEntity): Long

    /** Logs one dose of the medicine taken now, for the member the medicine belongs to. */
    suspend fun logTaken(medId: Long, name: String): Long =
        insertLog(MedicineLogEntity(medId = medId, memberId = getById(medId)?.memberId ?: 0, name = name, takenAt = System.currentTimeMillis()))

    /**
     * Emits the logs of every medicine of the member.
     */
    @Query("SELECT * FROM medicine_logs WHERE memberId = :memberId AND takenAt >= :since")
    fun observeLogsSince(memberId: Long, since: Long): Flow<List<MedicineLogEntity>>

    /**
     * Counts every medicine's logs, whereas countOfMedSince counts one medicine's. Each log row is
     * one dose taken.
     */
    @Query("SELECT COUNT(*) FROM medicine_logs WHERE memberId = :memberId AND takenAt >= :since")
    suspend fun countSince(memberId: Long, since: Long): Int

    @Query("SELECT * FROM medicine_logs WHERE memberId = :memberId")
    suspend fun getAllLogsOnce(memberId: Long): List<MedicineLogEntity>

    /**
     * Reads every member's logs in one query.
     */
    @Query("SELECT * FROM medicine_logs")
    suspend fun getAllLogsAllOnce(): List<MedicineLogEntity>

    /** 按主键删单条服药记录。 */
    @Query("DELETE FROM medicine_logs WHERE id = :id")
    suspend fun deleteLog(id: Long)
}
