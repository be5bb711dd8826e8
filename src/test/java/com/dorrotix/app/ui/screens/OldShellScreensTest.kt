/*
 * Robolectric tests for screens of the old tab shell, each built with a fresh AppViewModel. Each
 * test checks that a UI edit reaches storage: dark mode and the nickname in SettingsDataStore, the
 * heart rate and temperature in today's health record, and breakfast in today's diet. Checks
 * against the repository poll with compose.waitUntil. Checks against DataStore go through waitFor,
 * which keeps draining the main looper so edits queued there can finish.
 */
package com.dorrotix.app.ui.screens

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens only the old tab shell opens, each shown alone with the real view model. */
@RunWith(RobolectricTestRunner::class)
class OldShellScreensTest {
    private val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
    private val compose = createComposeRule()

    /**
     * The package-manager entry has to exist before the compose rule launches its
     * ComponentActivity, so it is added in the outer rule.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)

    /**
     * A separate SettingsDataStore over the same application, used only to read back what the
     * screens wrote.
     */
    private val store = SettingsDataStore(app)

    /** DataStore runs an edit's transform in the caller's context, here the main looper: run it. */
    private fun waitFor(cond: () -> Boolean) {
        // At most 500 rounds with a 10 ms sleep each, about 5 s in all, before the helper gives
        // up.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun settingsDarkModeSwitchIsStored() {
        val vm = AppViewModel(app)
        compose.setContent { SettingsScreen(vm, onBack = {}) }
        compose.waitForIdle()
        // The first toggleable node is taken to be the dark-mode switch, and it is scrolled into
        // view before the click. The test passes only once isDarkMode reads true, so it relies on
        // dark mode starting off.
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        waitFor { runBlocking { store.isDarkMode.first() } }
    }

    @Test
    fun healthRecordDialogSavesTheHeartRateAndATypedDecimal() {
        val vm = AppViewModel(app)
        compose.setContent { HealthScreen(viewModel = vm, onBack = {}) }
        // The test waits until a member is selected and the health state belongs to that member.
        // The value typed next is then stored under the same id that the check at the end reads.
        compose.waitUntil(10_000) { vm.currentMemberId.value > 0 && vm.health.value.memberId == vm.currentMemberId.value }
        compose.onNodeWithContentDescription("记录生理指标").performClick()
        compose.onNode(hasSetTextAction() and hasText("心率", substring = true)).performTextInput("72")
        // No save button is pressed here, so typing alone must store the heart rate.
        compose.waitUntil(10_000) { runBlocking { app.repository.getTodayHealth(vm.currentMemberId.value)?.heartRate } == 72 }

        // A decimal typed key by key is kept as typed, though each key saves the record at once.
        compose.onNodeWithText("下一步").performClick()
        val field = compose.onNode(hasSetTextAction() and hasText("体温", substring = true))
        fun temperature() = runBlocking { app.repository.getTodayHealth(vm.currentMemberId.value)?.temperature }
        // Trace of the keys: "3" stores 3, "6" stores 36, "." still stores 36, and "5" stores
        // 36.5. The field must keep "36." after the third key, otherwise the last key would
        // produce 365.
        for ((key, stored) in listOf("3" to 3f, "6" to 36f, "." to 36f, "5" to 36.5f)) {
            field.performTextInput(key)
            compose.waitUntil(10_000) { temperature() == stored }
            // Waiting for idle lets recomposition settle, so the next key is appended to the
            // field's current text.
            compose.waitForIdle()
        }
    }

    @Test
    fun profileNicknameIsSaved() {
        val vm = AppViewModel(app)
        compose.setContent { ProfileScreen(vm) }
        compose.onNodeWithText("点击编辑昵称 / 头像").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("阿顺")
        compose.onNodeWithText("保存").performClick()
        waitFor { runBlocking { store.userName.first() } == "阿顺" }
    }

    @Test
    fun treeHoleDietSectionSavesABreakfast() {
        val vm = AppViewModel(app)
        compose.setContent { TreeHoleScreen(vm) }
        // The diet is read for the selected member, so the test waits until an id above 0 has been
        // chosen.
        compose.waitUntil(10_000) { vm.currentMemberId.value > 0 }
        compose.onNodeWithText("去记饮食").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("早餐", substring = true)).performTextInput("小米粥")
        // The check takes the first value of today's diet flow for that member and compares its
        // breakfast text.
        compose.waitUntil(10_000) { runBlocking { app.repository.getTodayDietFlow(vm.currentMemberId.value).first()?.breakfast } == "小米粥" }
    }
}
