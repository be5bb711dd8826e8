/*
 * The app's Application: it holds the one Room database and the repositories built on it, each
 * made on first use, readies TokenCrypto's key before anything reads an encrypted field, and reads
 * the stored service-region choice so that ApiEndpoints follows it from the first request.
 */
package com.dorrotix.app

import android.app.Application
import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.net.ApiRegionManager
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.sylavo.visual.MemberGraphRepository

class LifeLineApp : Application() {
    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }

    val repository: AppRepository by lazy {
        AppRepository(
            database.checkInDao(), database.healthDao(), database.eventDao(), database.memberDao(),
            database.dietDao(), database.personArchiveDao(), database.memorySocialDao(),
        )
    }

    val graph: MemberGraphRepository by lazy { MemberGraphRepository(database.memberGraphDao()) }

    override fun onCreate() {
        super.onCreate()
        TokenCrypto.init(this)
        ApiRegionManager.override(this)
    }
}
