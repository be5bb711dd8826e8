/*
 * Drives the family and vote endpoints against the server behind StubServerTest, each account
 * signing in by phone number to get a token. The first test creates a family as owner, shows that
 * a wrong invite code fails with a message, and has a second account join and activate with the
 * real code. It then checks roles, member order and the owner's balance. The second test runs a
 * vote from creation through both ballots and closing, then checks the detail view and the replay.
 */
package com.dorrotix.app.data.family

import com.dorrotix.app.data.auth.StubServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyApiTest : StubServerTest() {

    @Test
    fun secondAccountJoinsWithTheInviteCode() = runBlocking {
        val owner = signIn("13800000001").token
        val kid = signIn("13800000002").token
        val created = FamilyApi.createFamily(owner, "王家").family!!
        assertEquals("owner", created.myRole)

        // An unknown code comes back as a failed result carrying the message; nothing is thrown.
        assertEquals("邀请码无效", FamilyApi.joinFamily(kid, "NOPE00").message)
        assertTrue(FamilyApi.joinFamily(kid, created.inviteCode).ok)
        // Joining and activating are two separate calls, and both must succeed before the family
        // shows up for the member.
        assertTrue(FamilyApi.activateInvite(kid, created.inviteCode).ok)

        val mine = FamilyApi.myFamily(kid).family!!
        assertEquals(created.id, mine.id)
        assertEquals("member", mine.myRole)
        // Members come back owner first, and isMe is true only for the account that made the call.
        assertEquals(listOf("13800000001" to false, "13800000002" to true), mine.members.map { it.phone to it.isMe })
        assertEquals(10, FamilyApi.balance(owner))
    }

    @Test
    fun voteIsClosedWithAVerdict() = runBlocking {
        val owner = signIn("13800000003").token
        val kid = signIn("13800000004").token
        val fam = FamilyApi.createFamily(owner, "李家").family!!
        FamilyApi.joinFamily(kid, fam.inviteCode)

        // The deadline lies far ahead, so the vote stays open while both accounts cast their
        // ballots.
        val v = FamilyVoteApi.create(owner, fam.id, "买洗碗机", 329900, "厨房用", "2099-01-01T00:00:00Z").vote!!
        assertTrue(FamilyVoteApi.vote(owner, v.id, "approve", "省时间", FamilyVoteApi.MOODS[0]).ok)
        assertTrue(FamilyVoteApi.vote(kid, v.id, "reject", "太贵", "").ok)
        assertFalse(FamilyVoteApi.close(kid, v.id).ok)   // only the creator or owner closes

        val closed = FamilyVoteApi.close(owner, v.id)
        // One approve against one reject is a tie, and a tie closes as rejected.
        assertEquals("rejected", closed.result)
        val d = FamilyVoteApi.detail(kid, v.id).detail!!
        assertEquals("僵持 1:1，未通过", d.summary.verdict)
        assertEquals(listOf("approve", "reject"), d.members.map { it.choice })
        // Moods are grouped by choice; the reject ballot had an empty mood, so only the owner's
        // mood appears, under approve.
        assertEquals(listOf(FamilyVoteApi.MOODS[0]), d.summary.moods.approve)
        assertFalse(d.canVote || d.canReplay)   // a member may not replay

        // The owner can replay a closed vote, which reopens it.
        assertEquals("open", FamilyVoteApi.replay(owner, v.id).vote!!.status)
        // The member's list shows the replay counted once.
        assertEquals(listOf(1), FamilyVoteApi.list(kid, fam.id).votes.map { it.replayCount })
    }
}
