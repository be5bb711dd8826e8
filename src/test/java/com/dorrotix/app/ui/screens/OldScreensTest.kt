/*
 * Compose UI tests for several screens, all based on ScreenTest, which also gives access to the
 * server behind StubServerTest. Each test sets a screen's content, clicks nodes found by their
 * text, and then checks the database, the toasts, or the intents recorded by the shadow activity.
 * ScreenTest's rule chain registers ComponentActivity with the shadow package manager before the
 * compose rule starts it. settle idles the main looper while waiting, so coroutines posted there
 * by view models get to run. FamilyVoteScreenTest passes a StandardTestDispatcher so screen
 * effects are queued and resume on the test thread.
 */
package com.dorrotix.app.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.data.local.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A compose rule on a plain ComponentActivity, which the package manager is told about first. A
 * queueing [effectContext] makes screen coroutines resume on the test thread after network calls,
 * as they resume on the main thread in the app.
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
abstract class ScreenTest(effectContext: CoroutineContext = EmptyCoroutineContext) : StubServerTest() {
    val app: Application = ApplicationProvider.getApplicationContext()
    val compose = createAndroidComposeRule<ComponentActivity>(effectContext)

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }.around(compose)

    /** Waits for [done], running what view-model coroutines have posted to the main looper. */
    fun settle(done: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); done() }

    fun waitForText(text: String) = try {
        // Matches substrings and waits up to 20 seconds for any node with the text.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        // Screens report errors in toasts, so the last toast goes into the failure message, with
        // the original error kept as its cause.
        throw AssertionError("no \"$text\"; last toast: ${ShadowToast.getTextOfLatestToast()}", e)
    }
}

@RunWith(RobolectricTestRunner::class)
class MedicineBoxScreenTest : ScreenTest() {
    @Test
    fun aMedicineAddedInTheBoxIsStoredAndListedAsDueToday() {
        // WorkManager is set up with a default configuration before the screen is shown.
        WorkManager.initialize(app, Configuration.Builder().build())
        compose.setContent { MedicineBoxScreen {} }
        compose.onNode(hasText("添加")).performClick()
        // The name goes into the first text field; the other fields are left as they are.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("阿司匹林")
        compose.onNode(hasText("确定")).performClick()

        waitForText("还剩 1 次")
        val stored = runBlocking { AppDatabase.getInstance(app).medicineDao().getAllOnce(0L) }
        // With no time entered, the medicine is stored with the time 08:00.
        assertEquals(listOf("阿司匹林" to "08:00"), stored.map { it.name to it.times })
    }
}

@RunWith(RobolectricTestRunner::class)
class AlbumScreenTest : ScreenTest() {
    @Test
    fun aPickedPhotoIsKeptInTheAppsAlbum() {
        var saved = ""
        compose.setContent { AlbumScreen(onPhotoSaved = { saved = it }) }
        // The click starts the picker for a result; the shadow activity records that request.
        compose.onNode(hasText("从手机相册选择照片")).performClick()
        val picked = java.io.File(app.cacheDir, "old.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The file's modification time is set to a known moment, which the memory dialog later
        // shows as the time the photo was taken.
        picked.setLastModified(java.time.LocalDateTime.of(2001, 5, 1, 12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli())
        val activity = shadowOf(compose.activity)
        // The picked file's Uri is delivered as a RESULT_OK answer to the recorded request.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        compose.waitUntil(10_000) { saved.isNotEmpty() }
        // The album holds exactly the path that the callback reported.
        assertEquals(listOf(saved), loadPhotoPaths(app))
        // The memory dialog dates the photo by when it was taken, not by when it was imported.
        compose.onNode(hasText("让小顺讲讲老照片")).performClick()
        waitForText("时间线索：2001年5月1日")
    }
}

@RunWith(RobolectricTestRunner::class)
class ElderScreenTest : ScreenTest() {
    @Test
    fun theEmergencyButtonOpensTheDialerOn120() {
        compose.setContent { ElderScreen(com.dorrotix.app.viewmodel.AppViewModel(app)) {} }
        // performScrollTo brings the button into view before the click.
        compose.onNode(hasText("紧急联络")).performScrollTo().performClick()
        val dial = shadowOf(compose.activity).nextStartedActivity
        // The button opens the dialer with the number filled in (ACTION_DIAL) instead of placing
        // the call.
        assertEquals(android.content.Intent.ACTION_DIAL to "tel:120", dial.action to dial.dataString)
    }
}

/** A taller screen, so the form's button is in view without scrolling, which queued effects would hold up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class FamilyVoteScreenTest : ScreenTest(StandardTestDispatcher()) {
    @Test
    fun aVoteStartedFromTheScreenIsListedForTheFamily() {
        val token = signIn("13900005555").token
        runBlocking { com.dorrotix.app.data.family.FamilyApi.createFamily(token, "老李家") }
        // The login with the new token is stored before the view model is built, so the model
        // loads this account's family.
        runBlocking { com.dorrotix.app.data.SettingsDataStore(app).setLoggedIn(true, "phone", "", "13900005555", token) }
        val model = com.dorrotix.app.viewmodel.AppViewModel(app)
        // The family must be loaded before the screen is shown, because the screen reads it from
        // the model.
        settle { model.myFamily.value != null }
        compose.setContent { FamilyVoteScreen(model) {} }
        // The start button appears only after queued effects have run, so the main looper is idled
        // while waiting.
        settle { compose.onAllNodes(hasText("发起消费投票")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("发起消费投票")).performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("换一台冰箱")
        // Combining the text with hasClickAction picks the submit button instead of other nodes
        // that show the same words.
        compose.onNode(hasText("发起投票") and hasClickAction()).performClick()

        waitForText("换一台冰箱")
        assertEquals("投票已创建", ShadowToast.getTextOfLatestToast())
    }
}

@RunWith(RobolectricTestRunner::class)
class ArchiveScreenTest : ScreenTest() {
    @Test
    fun theShareButtonSendsTheArchiveCardAsAPicture() {
        compose.setContent { ArchiveScreen(com.dorrotix.app.viewmodel.AppViewModel(app), {}) }
        compose.onNode(hasText("生成分享卡")).performScrollTo().performClick()
        val chooser = shadowOf(compose.activity).nextStartedActivity
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertEquals(android.content.Intent.ACTION_SEND to "image/png", send.action to send.type)
        // The image is shared through the app's FileProvider authority, not as a raw file path.
        assertEquals("com.dorrotix.app.fileprovider", send.getParcelableExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.authority)
    }
}

@RunWith(RobolectricTestRunner::class)
class TaskCenterScreenTest : ScreenTest() {
    @Test
    fun aRecordMadeTodayEarnsItsPointsOnce() {
        val model = com.dorrotix.app.viewmodel.AppViewModel(app)
        compose.setContent { TaskCenterScreen(model, {}, {}, {}) }
        // Health data is edited only once the model has loaded a member for today.
        settle { model.health.value.memberId > 0 }
        model.updateHealth { it.copy(steps = 3200) }
        // A step count of 3200 earns the task's 10 points.
        waitForText("已得 +10")
        settle { model.localPoints.value == 10 }
        model.updateHealth { it.copy(steps = 4000) }
        compose.waitForIdle()
        // Raising the steps again on the same day leaves the stored points at 10, so the task pays
        // only once.
        assertEquals(10, runBlocking { com.dorrotix.app.data.SettingsDataStore(app).localPoints.first() })
    }
}

@RunWith(RobolectricTestRunner::class)
class DeviceAuthScreenTest : ScreenTest() {
    @Test
    fun deletingLocalDataEmptiesTheDatabaseAfterConfirming() {
        val model = com.dorrotix.app.viewmodel.AppViewModel(app)
        // One event is added so the deletion has something to remove.
        model.addFamilyEvent("🏠", "搬新家", "2020")
        compose.setContent { DeviceAuthScreen(model, {}, {}) }
        compose.onNode(hasText("删除本机数据")).performScrollTo().performClick()
        // The first click opens a confirmation; only this second click deletes.
        compose.onNode(hasText("删除")).performClick()

        settle { ShadowToast.getTextOfLatestToast() == "本机数据已删除" }
        // After the toast, the events table is empty.
        assertEquals(0, runBlocking { AppDatabase.getInstance(app).eventDao().getAllOnce().size })
    }
}
