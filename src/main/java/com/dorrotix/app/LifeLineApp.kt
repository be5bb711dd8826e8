/*
 * The app's Application: it holds the one Room database and the repositories built on it, each
 * made on first use, readies TokenCrypto's key before anything reads an encrypted field, and reads
 * the stored service-region choice so that ApiEndpoints follows it from the first request. It
 * installs the timeline's sync outbox and the remote that OutboxSyncWorker uploads through, pulls
 * the timeline's remote changes through the same kind of remote (pullTimeline), and gives
 * WorkManager its configuration when it is first asked for (this build merges no library
 * manifest, so androidx.startup does not initialize it).
 */
package com.dorrotix.app

import android.app.Application
import androidx.work.Configuration
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.net.ApiRegionManager
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.data.sync.FileConflictArchive
import com.dorrotix.app.data.sync.OfflineQueue
import com.dorrotix.app.data.sync.OutboxJob
import com.dorrotix.app.data.sync.OutboxRemote
import com.dorrotix.app.data.sync.OutboxRemoteProvider
import com.dorrotix.app.data.sync.PrefsCursorStore
import com.dorrotix.app.data.sync.RoomSyncOutbox
import com.dorrotix.app.data.sync.RoomTimelineLocalStore
import com.dorrotix.app.data.sync.SyncEngine
import com.dorrotix.app.data.sync.SyncOutboxProvider
import com.dorrotix.app.data.sync.SylaVoRemoteSource
import com.dorrotix.app.sylavo.visual.MemberGraphRepository
import kotlinx.coroutines.flow.first

class LifeLineApp : Application(), Configuration.Provider {
    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }

    val repository: AppRepository by lazy {
        AppRepository(
            database.checkInDao(), database.healthDao(), database.eventDao(), database.memberDao(),
            database.dietDao(), database.personArchiveDao(), database.memorySocialDao(),
        )
    }

    val graph: MemberGraphRepository by lazy { MemberGraphRepository(database.memberGraphDao()) }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        TokenCrypto.init(this)
        ApiRegionManager.override(this)
        SyncOutboxProvider.install(RoomSyncOutbox(this, OfflineQueue(database.outboxDao())))
        // Each worker run gets a remote on the current address, sending as the signed-in user.
        OutboxRemoteProvider.install {
            val source = remoteSource()
            object : OutboxRemote {
                override suspend fun push(job: OutboxJob) = source.pushPayload(job.json)
            }
        }
    }

    /** A remote on the current address, as the signed-in user. */
    private fun remoteSource() = SylaVoRemoteSource({ SettingsDataStore(this).getUserToken().first() })

    /**
     * One pull of the timeline's remote changes into the app's timeline, in [family]'s scope
     * ("local" without one); remote people stay unlinked (0), and replaced local copies are archived.
     */
    suspend fun pullTimeline(family: FamilyApi.FamilyInfo?) = SyncEngine(
        remoteSource(),
        RoomTimelineLocalStore(database, database.lifeTimelineDao(), FileConflictArchive(this)) { 0L },
        PrefsCursorStore(this),
    ).syncOnce(family?.id?.toString() ?: "local")
}
