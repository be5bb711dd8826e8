/*
 * Checks the Room database: the app's instance opens at schema version 17 and every DAO can run a
 * query against it. It also builds a version-1 file by hand and opens it through the whole
 * migration chain, up to 16→17. Because Room checks the schema after migrating, a missing or wrong
 * step fails the open, and the test then checks that the old data and the self member came
 * through.
 */
package com.dorrotix.app.data.local

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<LifeLineApp>()

    @Test
    fun opensAtItsVersionWithEveryDaoUsable() = runBlocking {
        val db = app.database
        // 17 is the target of the last migration, MIGRATION_16_17, in the chain below.
        assertEquals(17, db.openHelper.writableDatabase.version)
        // Each call touches its own table, so a table or column that does not match its entity
        // fails here at query time.
        db.healthDao().getAllOnce(); db.checkInDao().getAllOnce(); db.chatDraftDao().getAllOnce()
        db.memberDao().getAllOnce(); db.dietDao().getAllOnce(); db.medicineDao().getAllLogsAllOnce()
        db.eventDao().getAllOnce(); db.healthConditionDao().observe(0).first(); db.lifeTimelineDao().count()
        db.memberGraphDao().currentRelationsOnce(); db.memoDao().allOnce(); db.memorySocialDao().observeComments("e").first()
        db.outboxDao().pendingCount(); db.personArchiveDao().allNotesOnce()
        // runBlocking returns its last expression, and JUnit needs a void test method, so the
        // block ends in Unit.
        Unit
    }

    /** A version-1 file goes through every migration, keeps its rows and passes Room's schema check. */
    @Test
    fun migratesFromVersionOne() = runBlocking {
        // The file is written with raw SQLite, holding only the three version-1 tables and one
        // health row.
        app.openOrCreateDatabase("old.db", 0, null).apply {
            execSQL("CREATE TABLE health_records (dateKey TEXT NOT NULL PRIMARY KEY, steps INTEGER NOT NULL, heartRate INTEGER NOT NULL, sleepHours REAL NOT NULL, mood INTEGER NOT NULL)")
            execSQL("CREATE TABLE check_ins (dateKey TEXT NOT NULL PRIMARY KEY, doneEarly INTEGER NOT NULL, doneWater INTEGER NOT NULL, doneExercise INTEGER NOT NULL, doneMeditate INTEGER NOT NULL, doneDiet INTEGER NOT NULL)")
            execSQL("CREATE TABLE family_events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, avatar TEXT NOT NULL, title TEXT NOT NULL, meta TEXT NOT NULL, timestamp INTEGER NOT NULL)")
            execSQL("INSERT INTO health_records VALUES ('2026-01-02', 4000, 70, 7.5, 3)")
            // Setting user_version to 1 makes Room treat the file as version 1 and run every
            // migration from there.
            version = 1
            close()
        }
        // The first ten migrations are reached through the companion; the later ones are named
        // without qualification, so they are declared at package level.
        val c = AppDatabase.Companion
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "old.db").addMigrations(
            c.MIGRATION_1_2, c.MIGRATION_2_3, c.MIGRATION_3_4, c.MIGRATION_4_5, c.MIGRATION_5_6, c.MIGRATION_6_7,
            c.MIGRATION_7_8, c.MIGRATION_8_9, c.MIGRATION_9_10, c.MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
            MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17,
        ).build()
        // The migrations must have created exactly one self member; single throws on none or on
        // several.
        val self = db.memberDao().getAllOnce().single { it.isSelf }
        // The old row was keyed by date alone; reading it under the self member's id shows that
        // the migration assigned it to that member.
        val row = db.healthDao().getToday(self.id, "2026-01-02")!!
        assertEquals(4000, row.steps)
        db.memberDao().upsert(self.copy(name = "我"))
        // Upserting the self member with a new name updates it in place, so there is still only
        // one self.
        assertEquals(1, db.memberDao().selfCount())
        db.close()
    }
}
