/*
 * Signs a phone in on the stub server and creates a family for that token through FamilyApi. It
 * then reports the login to a fresh AppViewModel and drains the main looper, up to 500 rounds of
 * 10 ms, until the view model shows the family's name and a point balance of 0. On timeout the
 * last values seen are put in the failure message.
 */
package com.dorrotix.app.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.data.family.FamilyApi
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppViewModelLoginTest : StubServerTest() {
    @Test
    fun afterALoginTheFamilyAndPointsComeFromTheServer() {
        val token = signIn("13600000001").token
        runBlocking { FamilyApi.createFamily(token, "王家") }
        val vm = AppViewModel(ApplicationProvider.getApplicationContext<LifeLineApp>())
        vm.onLoginSuccess("phone", null, "13600000001", token)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.myFamily.value?.name == "王家" && vm.pointBalance.value == 0) return
            Thread.sleep(10)
        }
        throw AssertionError("family ${vm.myFamily.value}, points ${vm.pointBalance.value}")
    }
}
