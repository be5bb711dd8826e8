/*
 * Checks that AppViewModel's startup selects the self member, and that mood and water set through
 * it are saved per member and day. A second view model must then load the same values into its own
 * state. waitFor drains the main looper each round, so coroutine work posted there can run.
 */
package com.dorrotix.app.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {

    /**
     * At most 400 rounds with a 10 ms sleep each, about 4 s, before the test fails with the given
     * label.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun todaysMoodAndDietAreStoredForTheSelfMemberAndReadBack() {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        val vm = AppViewModel(app)
        // init creates the self member and MembersCollector selects it.
        waitFor("self member selected") { vm.currentMemberId.value > 0 && vm.health.value.memberId == vm.currentMemberId.value && vm.diet.value.memberId == vm.currentMemberId.value }
        val selfId = vm.currentMemberId.value
        assertTrue(vm.members.value.single { it.id == selfId }.isSelf)

        vm.updateMood(4)
        // Asking for 25 cups leaves 20 in the diet state, as the wait below expects.
        vm.updateDietWater(25)
        waitFor("stored mood") { runBlocking { app.repository.getTodayHealth(selfId)?.mood } == 4 && vm.diet.value.waterCups == 20 }

        // A second view model reads today's rows back through its own flows.
        val again = AppViewModel(app)
        waitFor("health flow") { again.health.value.mood == 4 && again.diet.value.waterCups == 20 }
        // The second view model must select the same self member, not some other row.
        assertEquals(selfId, again.health.value.memberId)
        assertEquals(selfId, again.diet.value.memberId)
    }
}
