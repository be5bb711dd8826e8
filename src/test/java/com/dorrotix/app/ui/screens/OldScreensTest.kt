package com.dorrotix.app.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A compose rule on a plain ComponentActivity, which the package manager is told about first. */
abstract class ScreenTest : StubServerTest() {
    val app: Application = ApplicationProvider.getApplicationContext()
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }.around(compose)

    fun waitForText(text: String) = try {
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("no \"$text\"; last toast: ${ShadowToast.getTextOfLatestToast()}", e)
    }
}

@RunWith(RobolectricTestRunner::class)
class MedicineBoxScreenTest : ScreenTest() {
    @Test
    fun aMedicineAddedInTheBoxIsStoredAndListedAsDueToday() {
        WorkManager.initialize(app, Configuration.Builder().build())
        compose.setContent { MedicineBoxScreen {} }
        compose.onNode(hasText("添加")).performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("阿司匹林")
        compose.onNode(hasText("确定")).performClick()

        waitForText("还剩 1 次")
        val stored = runBlocking { AppDatabase.getInstance(app).medicineDao().getAllOnce(0L) }
        assertEquals(listOf("阿司匹林" to "08:00"), stored.map { it.name to it.times })
    }
}

@RunWith(RobolectricTestRunner::class)
class AlbumScreenTest : ScreenTest() {
    @Test
    fun aPickedPhotoIsKeptInTheAppsAlbum() {
        var saved = ""
        compose.setContent { AlbumScreen(onPhotoSaved = { saved = it }) }
        compose.onNode(hasText("从手机相册选择照片")).performClick()
        val picked = java.io.File(app.cacheDir, "old.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        compose.waitUntil(10_000) { saved.isNotEmpty() }
        assertEquals(listOf(saved), loadPhotoPaths(app))
    }
}

@RunWith(RobolectricTestRunner::class)
class ElderScreenTest : ScreenTest() {
    @Test
    fun theEmergencyButtonOpensTheDialerOn120() {
        compose.setContent { ElderScreen(com.dorrotix.app.viewmodel.AppViewModel(app)) {} }
        compose.onNode(hasText("紧急联络")).performScrollTo().performClick()
        val dial = shadowOf(compose.activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_DIAL to "tel:120", dial.action to dial.dataString)
    }
}
