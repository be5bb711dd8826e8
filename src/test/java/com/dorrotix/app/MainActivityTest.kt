/*
 * Runs MainActivity end to end under Robolectric against the stub server. LaunchedAppTest clears
 * the settings store, applies each class's own settings and only then lets the compose rule launch
 * the activity. The three test classes share that path and differ only in the settings they start
 * from: none (consent, then login), privacy agreed (SMS login into the shell), or a logged-in
 * session with biometrics on (the lock screen).
 */
package com.dorrotix.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.biometric.BiometricPrompt
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.ui.BiometricCallback
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.auth.StubServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Launches MainActivity as the launcher does, after [prepare] has set the stored settings. */
abstract class LaunchedAppTest(private val prepare: suspend SettingsDataStore.() -> Unit) : StubServerTest() {
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            // outerRule makes this statement wrap the compose rule, so the settings are in place
            // before the activity starts and reads them.
            override fun evaluate() {
                val store = SettingsDataStore(ApplicationProvider.getApplicationContext())
                // Clearing first means each test sees only what prepare writes, not whatever an
                // earlier test left in the same store.
                runBlocking { store.dataStore.edit { it.clear() }; store.prepare() }
                base.evaluate()
            }
        }
    }.around(compose)

    /**
     * Polls for up to 10 000 ms; a substring match also counts a label that sits inside a longer
     * text.
     */
    fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The main shell's hub is LifeHomeWeb, a WebView. */
    fun shellShown(): Boolean {
        // A depth-first walk of the view tree that stops at the first WebView it meets.
        fun find(v: View): Boolean = v is WebView || (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(compose.activity.window.decorView)
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : LaunchedAppTest({}) {
    @Test
    fun aFreshInstallAsksForConsentAndAgreeingLeadsToLogin() {
        compose.onNodeWithText("用户协议与隐私政策").assertExists()
        compose.onNodeWithText("同意").performClick()
        waitForText("获取验证码")
        compose.onNodeWithText("手机号").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityLoginTest : LaunchedAppTest({ setPrivacyAgreed(true) }) {
    @Test
    fun aPhoneLoginThroughTheStubSignInLeadsIntoTheShell() {
        val phone = "13700001111"
        waitForText("获取验证码")
        // Joining with hasSetTextAction picks the editable field that carries this text, not a
        // plain label with the same words.
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput(phone)
        // The default 320×470 dp screen leaves the form's lower half below the fold: scroll first.
        compose.onNodeWithText("获取验证码").performScrollTo().performClick()
        // The stub records each code it sends, so a non-null code shows that the SMS request
        // reached it.
        compose.waitUntil(10_000) { stub.auth.smsCode(phone) != null }
        compose.onNode(hasSetTextAction() and hasText("验证码")).performTextInput(stub.auth.smsCode(phone)!!)
        // onNode needs exactly one match, so this fails if the form ever shows a second toggleable
        // node.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("登录 / 注册").performScrollTo().performClick()
        waitForText("设置登录密码")
        // Skips the optional password step; the shell should follow straight after.
        compose.onNodeWithText("跳过").performClick()
        compose.waitUntil(10_000) { shellShown() }
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityLockTest : LaunchedAppTest({
    setPrivacyAgreed(true)
    /**
     * A stored phone session with a token skips the login screen, and the biometric flag puts the
     * lock in front of the shell.
     */
    setLoggedIn(true, method = "phone", phone = "13900002222", token = "tk_none")
    setBiometricEnabled(true)
}) {
    @Test
    fun theLockScreenStaysOnAFailedAuthenticationAndASuccessUnlocks() {
        waitForText("请验证指纹或面部识别")
        // The callback is driven directly on the UI thread instead of through a system prompt.
        val callback = BiometricCallback(compose.activity)
        compose.runOnUiThread { callback.onAuthenticationFailed() }
        assertEquals("指纹/面容不匹配，请重试", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("请验证指纹或面部识别").assertExists()

        // AuthenticationResult's constructor is not public, so reflection builds one with a null
        // CryptoObject and 0 as the second argument.
        val success = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }.newInstance(null, 0)
        compose.runOnUiThread { callback.onAuthenticationSucceeded(success) }
        // The lock counts as gone once no node shows its prompt text.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("请验证指纹或面部识别")).fetchSemanticsNodes().isEmpty() }
        assertTrue(shellShown())

        // A recreated activity (a rotation, the screenshot setting) keeps the unlocked app unlocked.
        compose.activityRule.scenario.recreate()
        // Lets the recreated activity settle before checking that the lock did not come back.
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("请验证指纹或面部识别")).fetchSemanticsNodes().isEmpty())
        assertTrue(shellShown())
    }
}
