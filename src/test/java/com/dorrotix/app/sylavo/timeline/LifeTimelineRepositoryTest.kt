/*
 * Checks LifeTimelineRepository over an in-memory Room database: an added event is observed for
 * its person, confirming it marks it user-confirmed and writes one audit entry, and importing the
 * same id adds nothing. Role grants are observed for a person while in force and are gone after
 * revoking.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.data.local.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifeTimelineRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val repo = LifeTimelineRepository(db.lifeTimelineDao())
    private val event = TimelineEvent(
        id = "e1", personId = 7, occurredAt = 1_700_000_000_000, category = TimelineCategory.LIFE_EVENT,
        title = "搬进新家", sourceType = TimelineSourceType.USER_TEXT,
    )

    @Test
    fun addedEventIsObservedAndConfirmationIsAudited() = runBlocking {
        repo.add(event)
        // observePerson(7) returns only this person's events, here the one just added.
        assertEquals(listOf(event), repo.observePerson(7).first())
        // confirm returns true when it finds the event; corrected = false records a plain
        // confirmation, with time 5.
        assertEquals(true, repo.confirm("e1", corrected = false, now = 5))
        assertEquals(TimelineVerification.USER_CONFIRMED, repo.observeAll().first().single().verification)
        assertEquals(listOf("CONFIRM"), repo.logsFor("e1").map { it.action })
        // Importing the same id again inserts nothing.
        assertEquals(0 to 1, repo.importWithoutOverwriting(listOf(event)))
    }

    @Test
    fun grantsInForceAreObservedUntilRevoked() = runBlocking {
        // Uses the first FamilyRole so the test holds whatever roles exist.
        repo.grantRole(7, FamilyRole.entries.first(), now = 1)
        assertEquals(setOf(FamilyRole.entries.first()), repo.observeGrants(7).first())
        // revokeRole returns how many grants it ended, here the single one made above.
        assertEquals(1, repo.revokeRole(7, FamilyRole.entries.first(), now = 2))
        assertEquals(emptySet<FamilyRole>(), repo.observeGrants(7).first())
    }
}
