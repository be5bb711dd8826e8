/*
 * ChatViewModel tests against the stub server. They check that plain text is saved locally, that
 * an explicit record command saves a reading at once and can be undone, and that other readings
 * produce a proposed card written only on confirm. They also check that memories extracted from a
 * chat become a note on the self member. say() sends one message and waits for the exchange to
 * finish.
 */
package com.dorrotix.app.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.action.CardStatus
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.data.local.entity.MemberEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest : StubServerTest() {

    private val app get() = ApplicationProvider.getApplicationContext<LifeLineApp>()

    // The database outlives a test in this JVM: start each with no saved transcript to restore.
    @Before fun noDrafts() = runBlocking { app.database.chatDraftDao().clearAll() }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // At most 1000 rounds with a 10 ms sleep each, about 10 s, allowing for the round trip to
        // the stub server.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun ChatViewModel.say(text: String): ChatEntry {
        val before = messages.value.size
        setInput(text); send()
        // Done means loading has ended and exactly two entries were added, the user's message and
        // the reply. The reply is returned.
        waitFor("reply to $text") { !loading.value && messages.value.size == before + 2 }
        return messages.value.last()
    }

    @Test
    fun recordsGoStraightInAndOtherIntentsWaitForConfirmation() {
        val repo = app.repository
        val mom = runBlocking { repo.ensureSelfMember(); repo.addMember(MemberEntity(name = "李华", relation = "妈妈")) }
        val self = runBlocking { repo.getSelfMember()!! }
        val vm = ChatViewModel(app)

        assertEquals("记下了：今天天气不错\n（本机保存，未上传）", vm.say("今天天气不错").content)

        // An explicit "record" command saves the reading at once; undo takes it back.
        val auto = vm.say("记录一下我血压130/85心率72").card!!
        assertTrue(auto.hint!!.contains("撤销这次记录"))
        assertEquals(130, runBlocking { repo.getTodayHealth(self.id)!!.systolic })
        vm.undoCard(auto.id)
        // Undo sets the systolic value back to 0 rather than removing today's row, which the !!
        // relies on.
        waitFor("undone") { runBlocking { repo.getTodayHealth(self.id)!!.systolic } == 0 }

        // Without it, a card waits; confirming writes the mother's reading.
        val card = vm.say("妈妈血压128/80").card!!
        assertEquals("已理解，关系称谓指向【李华】；确认后才会记录。", card.hint)
        assertEquals(CardStatus.PROPOSED, card.status)
        // Until the card is confirmed, the relative has no health row for today at all.
        assertEquals(null, runBlocking { repo.getTodayHealth(mom) })
        vm.confirmCard(card.id)
        // The card is read from the last message, because the stored state is updated there rather
        // than in the local card copy.
        waitFor("confirmed") { vm.messages.value.last().card!!.status == CardStatus.DONE }
        assertEquals(128, runBlocking { repo.getTodayHealth(mom)!!.systolic })
    }

    @Test
    fun memoriesExtractedByTheModelAreSavedToMyMemories() {
        runBlocking { app.repository.ensureSelfMember() }
        val vm = ChatViewModel(app)
        vm.say("小时候我在外婆家养过一只猫")
        vm.saveMemoriesFromConversation(2)
        // Completion is signalled by savedIndex reaching the value passed in.
        waitFor("saved") { vm.savedIndex.value == 2 }
        assertEquals("已存入「我的记忆」", vm.toastMsg.value)
        val self = runBlocking { app.repository.getSelfMember()!! }
        // Exactly one note must exist, and it holds the user's sentence word for word.
        assertEquals("小时候我在外婆家养过一只猫", runBlocking { app.repository.personNotesOnce(self.id) }.single().content)
    }
}
