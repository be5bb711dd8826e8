/*
 * Checks that a region override stored in preferences before the app starts decides ApiEndpoints'
 * region and base URL.
 */
package com.dorrotix.app.data.net

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiRegionManagerTest {
    @Test
    fun aStoredRegionChoiceDecidesTheApiHostFromTheAppsStart() {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        // commit writes synchronously, so the value is stored before onCreate reads it.
        app.getSharedPreferences("api_region", Context.MODE_PRIVATE).edit().putString("override", "CN").commit()
        app.onCreate() // the next start
        assertEquals(ApiRegion.CN, ApiEndpoints.region)
        assertEquals("https://backend.example/api", ApiEndpoints.apiBase())
    }
}
