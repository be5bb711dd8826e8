/*
 * Robolectric Compose tests for two chat-style screens, run against the stub server that
 * StubServerTest provides. One test checks that a reading typed into the chat home is written to
 * the repository only after its card is confirmed. The other checks that the story page shows the
 * model's reply. The rule chain registers ComponentActivity with the shadow package manager before
 * the compose rule starts it.
 */
package com.dorrotix.app.ui.screens

import android.content.ComponentName
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The chat home and the family-story page, which only the old tab shell opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class OldShellChatScreensTest : StubServerTest() {
    /**
     * This is a getter, so the application is looked up when it is used, inside the running test,
     * rather than once when the instance is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<LifeLineApp>()
    private val compose = createComposeRule()

    /**
     * The outer rule wraps the compose rule, so the activity is registered before the compose rule
     * tries to launch it. Robolectric can only start an activity that its package manager knows
     * about.
     */
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java)); base
    }.around(compose)

    @Test
    fun aReadingSaidInTheChatIsSavedOnceItsCardIsConfirmed() {
        // Under reduce-motion the figure's frame loops stay shut, so Compose gets idle.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // mom is the id that addMember returns, and it is later passed to getTodayHealth. The self
        // member is ensured first so the family has its own entry before the relative is added.
        val mom = runBlocking { app.repository.ensureSelfMember(); app.repository.addMember(MemberEntity(name = "李华", relation = "妈妈")) }
        compose.setContent { ChatHomeScreen(appViewModel = AppViewModel(app)) }
        compose.onAllNodesWithContentDescription("小顺")[0].performClick()
        compose.onNode(hasSetTextAction()).performTextInput("妈妈血压128/80")
        compose.onNodeWithText("↑").performClick()
        // The card appears only after the message round trip, so the test polls the semantics tree
        // for up to 10 s instead of asserting at once.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("确认存档")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("确认存档").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("已记录 ✓")).fetchSemanticsNodes().isNotEmpty() }
        // The reading is stored under the relative's id, not the self member's, and the systolic
        // value 128 comes from the "128/80" part of the message.
        assertEquals(128, runBlocking { app.repository.getTodayHealth(mom)!!.systolic })
    }

    @Test
    fun theStoryPageShowsWhatTheModelWrote() {
        compose.setContent { AiNarrativeScreen(onBack = {}) }
        compose.onNode(hasSetTextAction()).performTextInput("1952年出生，农村长大")
        compose.onNodeWithText("生成").performClick()
        // The match uses a substring because the reply wraps the echoed input in more text, and
        // the wait is 20 s because the model call takes longer than a local save.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("收到：1952年出生，农村长大", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
