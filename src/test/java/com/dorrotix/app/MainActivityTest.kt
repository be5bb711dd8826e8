package com.dorrotix.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.ui.BiometricCallback
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.auth.StubServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StubServerTest() {
    private val compose = createAndroidComposeRule<MainActivity>()

    /** Settings start empty (a fresh install), or as [prepare] leaves them, before the activity starts. */
    private var prepare: suspend SettingsDataStore.() -> Unit = {}

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                val store = SettingsDataStore(ApplicationProvider.getApplicationContext())
                runBlocking { store.dataStore.edit { it.clear() }; store.prepare() }
                base.evaluate()
            }
        }
    }.around(compose)

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithTextExists(text) }

    private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextExists(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun consentThenPhoneLoginThroughTheStubLeadsIntoTheShell() {
        compose.onNodeWithText("用户协议与隐私政策").assertExists()
        compose.onNodeWithText("同意").performClick()
        waitForText("获取验证码")

        val phone = "13900001111"
        compose.onNodeWithText("手机号").performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        compose.waitUntil(10_000) { stub.auth.smsCode(phone) != null }
        compose.onNodeWithText("验证码").performTextInput(stub.auth.smsCode(phone)!!)
        compose.onNodeWithText("我已阅读并同意").performClick()
        compose.onNodeWithText("登录 / 注册").performClick()
        // A first login asks for a password; skipping it enters the app.
        waitForText("跳过")
        compose.onNodeWithText("跳过").performClick()
        waitForText(SHELL_TEXT)
        assertEquals(phone, compose.activity.viewModel.userPhone.value)
    }

    @Test
    fun biometricLockKeepsTheLockScreenUntilAuthenticationSucceeds() {
        // Set before the activity starts (the rule chain runs prepare first).
    }

    companion object {
        const val SHELL_TEXT = "TODO"
    }
}
