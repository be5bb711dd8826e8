/*
 * Checks SettingsDataStore across separate instances over the same app context: the flags and the
 * session written through one instance are read back through another. It also reads the raw
 * preferences to check that the token and phone are stored encrypted, and it checks how
 * reconcileLoginState treats an email session with and without a token.
 */
package com.dorrotix.app.data

import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsDataStoreTest {
    private val app = ApplicationProvider.getApplicationContext<LifeLineApp>()

    @Test
    fun flagsAndSessionOutliveTheInstanceAndTheTokenAndPhoneAreStoredEncrypted() = runBlocking {
        // Each write uses a new instance, so reading through a third one shows the values live in
        // the store and not in an object.
        SettingsDataStore(app).setBiometricEnabled(true)
        SettingsDataStore(app).setLoggedIn(true, method = "email", phone = "13800001111", token = "tok-1")
        val again = SettingsDataStore(app)
        assertTrue(again.isBiometricEnabled.first())
        assertEquals("tok-1", again.getUserToken().first())
        // This reads the raw preferences and skips getUserToken's decoding, so it sees the stored
        // form.
        assertTrue(TokenCrypto.isEncrypted(again.dataStore.data.first()[SettingsDataStore.USER_TOKEN]!!))
        assertTrue(TokenCrypto.isEncrypted(again.dataStore.data.first()[SettingsDataStore.USER_PHONE]!!))
        // An email session with a token stands; without one it is forced back to login.
        assertFalse(again.reconcileLoginState())
        again.setLoggedIn(true, method = "email")
        assertTrue(again.reconcileLoginState())
        assertFalse(again.isLoggedIn.first())
    }
}
