/*
 * Supplies the concrete Room database behind AppDatabase. It builds the SQLite open helper,
 * registers the check_ins, health_records and family_events tables for change tracking, and
 * empties those tables on request. Each of the three DAO accessors creates its instance on first
 * call and keeps it for the life of this object. No auto-migrations are supplied, and every DAO is
 * listed with an empty type-converter list.
 */
package com.dorrotix.app.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.dorrotix.app.data.local.dao.CheckInDao
import com.dorrotix.app.data.local.dao.EventDao
import com.dorrotix.app.data.local.dao.HealthDao
import events.EventDaoHolder
import holders.DatabaseHolder
import openhelper.OpenHelperDelegate
import java.util.Collections

class AppDatabase_Impl : AppDatabase() {
    /**
     * Kotlin's lazy is synchronized by default, so threads that race on the first checkInDao()
     * call still share one holder.
     */
    private val _checkInDao: Lazy<CheckInDao> = lazy { DatabaseHolder(this, 7) }

    private val _healthDao: Lazy<HealthDao> = lazy { DatabaseHolder(this, 8) }

    private val _eventDao: Lazy<EventDao> = lazy { EventDaoHolder(this) }

    public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper pairs the delegate with the two identity strings, which it checks against
        // the schema recorded in the database file when that file opens.
        val _openCallback: RoomOpenHelper = RoomOpenHelper(
            config,
            OpenHelperDelegate(this),
            "ba12dd2489d29783da8a71bbe30b80aa",
            "1d6c9f0a555608908f6f835fe83f6a28",
        )
        // The two false flags turn off the no-backup-directory and data-loss-on-recovery options.
        // The helper itself comes from the factory carried in config.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
            config.context,
            config.name,
            _openCallback,
            false,
            false,
        )
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // Only these three table names are watched. The empty maps mean that no shadow tables or
        // views are tracked.
        return InvalidationTracker(
            this,
            _shadowTablesMap,
            _viewTables,
            "check_ins",
            "health_records",
            "family_events",
        )
    }

    public override fun clearAllTables() {
        // Deleting and vacuuming block on disk I/O, so a call from the main thread fails at once.
        super.assertNotMainThread()
        val _connection: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _connection.execSQL("DELETE FROM `check_ins`")
            _connection.execSQL("DELETE FROM `health_records`")
            _connection.execSQL("DELETE FROM `family_events`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The checkpoint runs even if a delete threw, and it folds the write-ahead log back
            // into the main file. VACUUM then runs only outside a transaction, because SQLite
            // rejects it inside one, and it shrinks the file.
            _connection.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_connection.inTransaction()) {
                _connection.execSQL("VACUUM")
            }
        }
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val __autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
        return __autoMigrationSpecsSet
    }

    public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val __typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
        // Each DAO is mapped to an empty list, so no type-converter instances are required for any
        // of them.
        __typeConvertersMap.put(CheckInDao::class.java, Collections.emptyList())
        __typeConvertersMap.put(HealthDao::class.java, Collections.emptyList())
        __typeConvertersMap.put(EventDao::class.java, Collections.emptyList())
        return __typeConvertersMap
    }

    public override fun checkInDao(): CheckInDao = _checkInDao.value

    public override fun healthDao(): HealthDao = _healthDao.value

    public override fun eventDao(): EventDao = _eventDao.value
}
