/*
 * Stores and reads notes attached to a member: upsert, observe or read newest first, count, and
 * delete by note or by member.
 */
package com.dorrotix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PersonArchiveDao {
    /**
     * REPLACE overwrites a note with the same id. It returns the rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(note: PersonNoteEntity): Long

    @Query("SELECT * FROM person_notes WHERE memberId = :memberId ORDER BY createdAt DESC")
    fun observeNotes(memberId: Long): Flow<List<PersonNoteEntity>>

    /**
     * Returns 0 for a member with no notes or an unknown id.
     */
    @Query("SELECT COUNT(*) FROM person_notes WHERE memberId = :memberId")
    suspend fun countFor(memberId: Long): Int

    /** 某成员的全部笔记，新→旧。 */
    @Query("SELECT * FROM person_notes WHERE memberId = :memberId ORDER BY createdAt DESC")
    suspend fun notesOnce(memberId: Long): List<PersonNoteEntity>

    @Query("DELETE FROM person_notes WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT * FROM person_notes")
    suspend fun allNotesOnce(): List<PersonNoteEntity>

    /**
     * Deletes every note of the member. MemberDao.delete does not do this itself.
     */
    @Query("DELETE FROM person_notes WHERE memberId = :memberId")
    suspend fun deleteAllFor(memberId: Long)
}
