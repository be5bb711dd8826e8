/*
 * Checks that AppRepository encrypts member names with TokenCrypto on write and decrypts them on
 * read, and checks TokenCrypto directly: encryption is randomized, plain text passes through
 * decryptString unchanged, and altered ciphertext is refused.
 */
package com.dorrotix.app.data.repository

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemberEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own empty in-memory
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<LifeLineApp>(), AppDatabase::class.java).build()
    private val repo = AppRepository(
        db.checkInDao(), db.healthDao(), db.eventDao(), db.memberDao(), db.dietDao(), db.personArchiveDao(), db.memorySocialDao(),
    )

    @Test
    fun memberNameIsStoredEncryptedAndReadBackPlain() = runBlocking {
        val id = repo.addMember(MemberEntity(name = "王秀兰", relation = "妈妈"))
        val stored = db.memberDao().getById(id)!!.name
        // The stored column differs from the input, so the name never reaches the table in plain
        // text.
        assertNotEquals("王秀兰", stored)
        assertTrue(TokenCrypto.isEncrypted(stored))
        // The read path decrypts, so callers see the original name.
        assertEquals(listOf("王秀兰"), repo.getAllMembers().first().map { it.name })
        // Relation hints are matched against the decrypted members.
        assertEquals(id, repo.findMemberByHint("我妈妈")?.id)
    }

    @Test
    fun tamperedCiphertextIsRejectedAndPlainTextPassesThrough() {
        val sealed = TokenCrypto.encryptString("13800001111")
        // Two encryptions of the same text differ, so the output is randomized on every call.
        assertNotEquals(TokenCrypto.encryptString("13800001111"), sealed)
        // A value that is not encrypted is returned as it is.
        assertEquals("legacy", TokenCrypto.decryptString("legacy"))
        val i = sealed.length / 2
        // Replacing the middle character with 'B' if it is 'A', and with 'A' otherwise, always
        // changes exactly one character.
        val flipped = sealed.substring(0, i) + (if (sealed[i] == 'A') 'B' else 'A') + sealed.substring(i + 1)
        // Decrypting the altered text throws instead of returning wrong plain text.
        assertTrue(runCatching { TokenCrypto.decryptString(flipped) }.isFailure)
    }
}
