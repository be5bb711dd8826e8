/*
 * StubServerTest gives each test a fresh stub server with ApiEndpoints pointed at it, and a helper
 * that signs a phone in through SMS. AuthApiTest uses these to check SMS login and the resend
 * cooldown. It also checks password login before and after a password is set, and account
 * deletion.
 */
package com.dorrotix.app.data.auth

import com.dorrotix.app.data.net.ApiEndpoints
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Starts the stand-in server and points ApiEndpoints at it for one test class. */
open class StubServerTest {
    lateinit var stub: StubServer

    @Before fun startStub() { stub = StubServer().start(); ApiEndpoints.baseOverride = stub.base }
    /**
     * The override is cleared before closing, so nothing keeps pointing at a stopped server.
     */
    @After fun stopStub() { ApiEndpoints.baseOverride = null; stub.close() }

    /** Signs [phone] in the way LoginScreen does: send an SMS code, then log in with it. */
    fun signIn(phone: String): AuthApi.AuthResult = runBlocking {
        assertEquals("ok", AuthApi.sendSms(phone, null, "").state)
        // Uses the code the stub recorded for this phone; the !! fails the test if none was sent.
        AuthApi.loginSms(phone, stub.auth.smsCode(phone)!!)
    }
}

@RunWith(RobolectricTestRunner::class)
class AuthApiTest : StubServerTest() {

    @Test
    fun smsLoginGivesATokenAndAWrongCodeIsRefused() = runBlocking {
        assertEquals("ok", AuthApi.sendSms("13800138000", null, "").state)
        val code = stub.auth.smsCode("13800138000")!!
        // Always differs from the real code: if the real code is 000000 it uses 111111, otherwise
        // 000000.
        val wrong = AuthApi.login("13800138000", if (code == "000000") "111111" else "000000")
        assertFalse(wrong.ok)
        assertEquals("验证码错误或已过期", wrong.message)

        val r = AuthApi.login("13800138000", code)
        // A first SMS login of a new number yields a token and no password yet.
        assertTrue(r.success && r.token.isNotEmpty() && !r.hasPassword)
        assertEquals("13800138000", r.phone)
        // A second send within the minute is held back with the time left.
        assertEquals("cooldown", AuthApi.sendSms("13800138000", null, "").state)
    }

    @Test
    fun passwordLoginNeedsAPasswordSetAfterSmsLogin() = runBlocking {
        val first = signIn("13900139000")
        // Before any password is set, password login reports that none is set instead of trying a
        // match.
        assertTrue(AuthApi.passwordLogin("13900139000", "secret1").message.contains("未设置"))
        assertTrue(AuthApi.setPassword(first.token, "secret1"))
        assertEquals("手机号或密码错误", AuthApi.passwordLogin("13900139000", "secret2").message)
        val r = AuthApi.passwordLogin("13900139000", "secret1")
        assertTrue(r.ok && r.state == "login" && r.hasPassword)
        // An empty string is the expected result of a successful deletion.
        assertEquals("", AuthApi.deleteAccount(r.token))
        // After deletion, the account's old password no longer logs in.
        assertFalse(AuthApi.passwordLogin("13900139000", "secret1").ok)
    }
}
