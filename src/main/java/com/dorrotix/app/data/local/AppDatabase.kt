/*
 * Defines the app's single Room database: its DAO accessors, a chain of schema migrations and a
 * lazily built process-wide instance. Callers reach the database only through getInstance, which
 * builds it once under a lock and registers every migration so that an older on-disk file is
 * upgraded step by step before any DAO touches it. Each migration is raw SQL whose tables,
 * columns, types and index names must match what Room expects for the entities, because Room
 * checks the upgraded schema when the database opens. The migrations must run in order, since
 * later steps alter tables that earlier steps create or rebuild.
 */
package com.dorrotix.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorrotix.app.data.local.dao.ChatDraftDao
import com.dorrotix.app.data.local.dao.CheckInDao
import com.dorrotix.app.data.local.dao.DietDao
import com.dorrotix.app.data.local.dao.EventDao
import com.dorrotix.app.data.local.dao.HealthConditionDao
import com.dorrotix.app.data.local.dao.HealthDao
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.dao.MemberDao
import com.dorrotix.app.data.local.dao.MemoDao
import com.dorrotix.app.data.local.dao.MemorySocialDao
import com.dorrotix.app.data.local.dao.OutboxDao
import com.dorrotix.app.data.local.dao.PersonArchiveDao
import com.dorrotix.app.data.local.entity.ChatDraftEntity
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthConditionEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MedicineEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.MemoEntity
import com.dorrotix.app.data.local.entity.MemoryCommentEntity
import com.dorrotix.app.data.local.entity.MemoryReactionEntity
import com.dorrotix.app.data.local.entity.OutboxEntity
import com.dorrotix.app.data.local.entity.OutboxOverflowEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import com.dorrotix.app.sylavo.timeline.EventParticipantEntity
import com.dorrotix.app.sylavo.timeline.LifeTimelineDao
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import com.dorrotix.app.sylavo.timeline.MemberGraphDao
import com.dorrotix.app.sylavo.timeline.MemberRelationEntity
import com.dorrotix.app.sylavo.timeline.TimelineAccessLogEntity
import com.dorrotix.app.sylavo.timeline.TimelineRoleGrantEntity

/**
 * Room generates the concrete subclass, so this type is never instantiated directly; getInstance
 * is the only construction path shown here.
 */
@Database(
    entities = [
        ChatDraftEntity::class,
        CheckInEntity::class,
        DietEntity::class,
        EventEntity::class,
        HealthConditionEntity::class,
        HealthEntity::class,
        MedicineEntity::class,
        MedicineLogEntity::class,
        MemberEntity::class,
        MemoEntity::class,
        MemoryCommentEntity::class,
        MemoryReactionEntity::class,
        OutboxEntity::class,
        OutboxOverflowEntity::class,
        PersonNoteEntity::class,
        EventParticipantEntity::class,
        LifeTimelineEventEntity::class,
        MemberRelationEntity::class,
        TimelineAccessLogEntity::class,
        TimelineRoleGrantEntity::class,
    ],
    version = 17,
    exportSchema = true,
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each abstract accessor is implemented by Room's generated code, and every DAO obtained from
     * the same instance shares one underlying connection pool.
     */
    abstract fun healthDao(): HealthDao
    abstract fun checkInDao(): CheckInDao
    abstract fun chatDraftDao(): ChatDraftDao
    abstract fun memberDao(): MemberDao
    abstract fun dietDao(): DietDao
    abstract fun medicineDao(): MedicineDao
    abstract fun eventDao(): EventDao
    abstract fun healthConditionDao(): HealthConditionDao
    abstract fun lifeTimelineDao(): LifeTimelineDao
    abstract fun memberGraphDao(): MemberGraphDao
    abstract fun memoDao(): MemoDao
    abstract fun memorySocialDao(): MemorySocialDao
    abstract fun outboxDao(): OutboxDao
    abstract fun personArchiveDao(): PersonArchiveDao

    /**
     * Delegates to Room's clearAllTables, which deletes the rows of every entity table in one
     * transaction but keeps the schema and version, so no migration reruns afterwards. Room
     * rejects this call on the main thread, so callers must dispatch it to a background thread.
     */
    fun clearAllData() {
        clearAllTables()
    }

    /**
     * The migration objects and the singleton live here so they can be reached without an
     * instance, and getInstance hands all of them to Room at once.
     */
    companion object {
        /** v2：新增 chat_drafts 表 */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // Room calls migrate inside the upgrade transaction, so if any statement throws, the
            // whole step rolls back and the file stays at the old version.
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS makes this step harmless if the table is somehow already present.
                // Every column is NOT NULL, so inserts must supply sourcesJson even when it is
                // empty.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `chat_drafts` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`messageId` TEXT NOT NULL, " +
                        "`role` TEXT NOT NULL, " +
                        "`content` TEXT NOT NULL, " +
                        "`refused` INTEGER NOT NULL, " +
                        "`error` INTEGER NOT NULL, " +
                        "`sourcesJson` TEXT NOT NULL, " +
                        "`updatedAt` INTEGER NOT NULL)",
                )
            }
        }

        /**
         * v3（多人档案隔离）：新建 members 表并插入「自己」，
         * health_records 与 check_ins 重建为 memberId + dateKey 主键。
         *  - 现有行全部回填为「自己」的 id
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // The statements in this step are ordered: each copy must finish before its old table
            // is dropped, or the rows are lost.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `members` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`relation` TEXT NOT NULL, " +
                        "`gender` TEXT NOT NULL, " +
                        "`birthYear` INTEGER NOT NULL, " +
                        "`emoji` TEXT NOT NULL, " +
                        "`isSelf` INTEGER NOT NULL, " +
                        "`sortOrder` INTEGER NOT NULL)",
                )
                // This runs once, on the members table created just above, so the seeded row with
                // isSelf = 1 is the only member after upgrading from version 2.
                db.execSQL(
                    "INSERT INTO members (name, relation, gender, birthYear, emoji, isSelf, sortOrder) " +
                        "VALUES ('自己', '', 'unknown', 0, '👤', 1, 0)",
                )

                // SQLite cannot change a primary key with ALTER TABLE, so the table is rebuilt
                // under a temporary name with the composite key (memberId, dateKey).
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `health_records_new` (" +
                        "`memberId` INTEGER NOT NULL, " +
                        "`dateKey` TEXT NOT NULL, " +
                        "`steps` INTEGER NOT NULL, " +
                        "`heartRate` INTEGER NOT NULL, " +
                        "`sleepHours` REAL NOT NULL, " +
                        "`mood` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`memberId`, `dateKey`))",
                )
                // Every existing row is copied with the seeded self member's id. If two old rows shared
                // a dateKey, the second insert would violate the new composite key, and the step
                // would abort and roll back.
                db.execSQL(
                    "INSERT INTO health_records_new (memberId, dateKey, steps, heartRate, sleepHours, mood) " +
                        "SELECT (SELECT id FROM members WHERE isSelf = 1), dateKey, steps, heartRate, sleepHours, mood FROM health_records",
                )
                // The drop comes only after the copy above, and the rename then gives the rebuilt
                // table the name Room's entity expects.
                db.execSQL("DROP TABLE health_records")
                db.execSQL("ALTER TABLE health_records_new RENAME TO health_records")

                // The check_ins table goes through the same rebuild, copy, drop and rename
                // sequence, for the same reason: it needs a composite primary key.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `check_ins_new` (" +
                        "`memberId` INTEGER NOT NULL, " +
                        "`dateKey` TEXT NOT NULL, " +
                        "`doneEarly` INTEGER NOT NULL, " +
                        "`doneWater` INTEGER NOT NULL, " +
                        "`doneExercise` INTEGER NOT NULL, " +
                        "`doneMeditate` INTEGER NOT NULL, " +
                        "`doneDiet` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`memberId`, `dateKey`))",
                )
                // As with health_records, existing check-in rows are all assigned the self member's id.
                db.execSQL(
                    "INSERT INTO check_ins_new (memberId, dateKey, doneEarly, doneWater, doneExercise, doneMeditate, doneDiet) " +
                        "SELECT (SELECT id FROM members WHERE isSelf = 1), dateKey, doneEarly, doneWater, doneExercise, doneMeditate, doneDiet FROM check_ins",
                )
                db.execSQL("DROP TABLE check_ins")
                db.execSQL("ALTER TABLE check_ins_new RENAME TO check_ins")
            }
        }

        /**
         * v4（饮食拆分）：新增 diet_records 表（按 memberId+dateKey 落库今日饮食）。
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This table has the same (memberId, dateKey) composite key as health_records and
                // check_ins, so at most one diet row is stored per member per day.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `diet_records` (" +
                        "`memberId` INTEGER NOT NULL, " +
                        "`dateKey` TEXT NOT NULL, " +
                        "`breakfast` TEXT NOT NULL, " +
                        "`lunch` TEXT NOT NULL, " +
                        "`dinner` TEXT NOT NULL, " +
                        "`waterCups` INTEGER NOT NULL, " +
                        "`calories` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`memberId`, `dateKey`))",
                )
            }
        }

        /**
         * v5（健康指标扩充）：health_records 表加 5 个新列 systolic/diastolic/glucose/weightKg/temperature，
         * 新列默认 0。
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite only allows ADD COLUMN ... NOT NULL when a DEFAULT is given, so each
                // existing row receives 0 in every new column. Readers therefore see 0 for days
                // recorded before version 5.
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `systolic` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `diastolic` INTEGER NOT NULL DEFAULT 0")
                // glucose, weightKg and temperature are REAL, while the blood-pressure columns are
                // INTEGER, and these types must match the entity's field types or Room's schema
                // check fails.
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `glucose` REAL NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `weightKg` REAL NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `temperature` REAL NOT NULL DEFAULT 0")
            }
        }

        /**
         * v6（药品管理）：新建两张表。
         * - medicines：药品信息
         * - medicine_logs：服药日志
         * 索引：memberId、medId、takenAt
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The id column is AUTOINCREMENT, so ids of deleted medicines are never reused for
                // new ones.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `medicines` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`memberId` INTEGER NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`spec` TEXT NOT NULL, " +
                        "`expireYm` TEXT NOT NULL, " +
                        "`perDay` INTEGER NOT NULL, " +
                        "`times` TEXT NOT NULL, " +
                        "`note` TEXT NOT NULL, " +
                        "`archived` INTEGER NOT NULL, " +
                        "`createdAt` INTEGER NOT NULL)",
                )
                // Index names follow Room's index_<table>_<columns> pattern, which must match the
                // entity's declared indices for the schema check to pass.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_medicines_memberId` ON `medicines` (`memberId`)")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `medicine_logs` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`medId` INTEGER NOT NULL, " +
                        "`memberId` INTEGER NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`takenAt` INTEGER NOT NULL, " +
                        "`source` TEXT NOT NULL)",
                )
                // medicine_logs gets three single-column indices, one each for lookups by
                // medicine, by time and by member. The log also stores its own name column
                // alongside medId.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_medicine_logs_medId` ON `medicine_logs` (`medId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_medicine_logs_takenAt` ON `medicine_logs` (`takenAt`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_medicine_logs_memberId` ON `medicine_logs` (`memberId`)")
            }
        }

        /**
         * v7（人生时间线）：新建三张表。
         * - life_timeline_events：时间线事件
         * - timeline_role_grants：按角色授权（personId + role 唯一）
         * - timeline_access_log：访问日志
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The primary key is a TEXT id rather than an autoincrement integer, so the
                // inserting code must supply a unique id for every event.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `life_timeline_events` (" +
                        "`id` TEXT NOT NULL, " +
                        "`personId` INTEGER NOT NULL, " +
                        "`occurredAt` INTEGER NOT NULL, " +
                        "`category` TEXT NOT NULL, " +
                        "`title` TEXT NOT NULL, " +
                        "`summary` TEXT NOT NULL, " +
                        "`sourceType` TEXT NOT NULL, " +
                        "`sourceRecordId` TEXT NOT NULL, " +
                        "`originalText` TEXT NOT NULL, " +
                        "`aiGenerated` INTEGER NOT NULL, " +
                        "`verification` TEXT NOT NULL, " +
                        "`visibility` TEXT NOT NULL, " +
                        "`visibleRoles` TEXT NOT NULL, " +
                        "`createdAt` INTEGER NOT NULL, " +
                        "`updatedAt` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))",
                )
                // The composite index puts personId first, so queries filtering by person and
                // ranging or sorting on occurredAt can use it, while queries on occurredAt alone
                // cannot.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_life_timeline_events_personId_occurredAt` ON `life_timeline_events` (`personId`, `occurredAt`)")
                // This index lets an event be found from the source record it came from, by
                // sourceType plus sourceRecordId.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_life_timeline_events_sourceType_sourceRecordId` ON `life_timeline_events` (`sourceType`, `sourceRecordId`)")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `timeline_role_grants` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`personId` INTEGER NOT NULL, " +
                        "`role` TEXT NOT NULL, " +
                        "`categories` TEXT NOT NULL, " +
                        "`grantedAt` INTEGER NOT NULL, " +
                        "`revokedAt` INTEGER NOT NULL)",
                )
                // The unique index allows only one grant row per (personId, role) pair, so
                // inserting a second grant for the same pair fails unless the insert replaces the
                // existing row. revokedAt is NOT NULL, so a grant that is still active needs a
                // sentinel value there.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_timeline_role_grants_personId_role` ON `timeline_role_grants` (`personId`, `role`)")
                // The access log records eventId as TEXT to match the TEXT id of
                // life_timeline_events, and the eventId index below serves per-event lookups.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `timeline_access_log` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`eventId` TEXT NOT NULL, " +
                        "`actorRole` TEXT NOT NULL, " +
                        "`action` TEXT NOT NULL, " +
                        "`at` INTEGER NOT NULL)",
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_timeline_access_log_eventId` ON `timeline_access_log` (`eventId`)")
                // The entity (and its DAO) name these columns event_id and actor_role and tie each row
                // to its event, so the table is rebuilt in that shape.
                db.reshape(
                    "timeline_access_log",
                    "CREATE TABLE IF NOT EXISTS `timeline_access_log` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`event_id` TEXT NOT NULL, " +
                        "`actor_role` TEXT NOT NULL, " +
                        "`action` TEXT NOT NULL, " +
                        "`at` INTEGER NOT NULL, " +
                        "FOREIGN KEY(`event_id`) REFERENCES `life_timeline_events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)",
                    "`id`, `event_id`, `actor_role`, `action`, `at`",
                    "`id`, `eventId`, `actorRole`, `action`, `at`",
                    "CREATE INDEX IF NOT EXISTS `index_timeline_access_log_event_id` ON `timeline_access_log` (`event_id`)",
                    "CREATE INDEX IF NOT EXISTS `index_timeline_access_log_actor_role` ON `timeline_access_log` (`actor_role`)",
                )
            }
        }

        /** v8：新增 outbox 表（client_id 唯一，按 status + next_retry_at 建索引） */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This table uses snake_case column names, unlike the camelCase tables above, so
                // the entity's column names must be mapped to match exactly.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `outbox` (" +
                        "`id` TEXT NOT NULL, " +
                        "`client_id` TEXT NOT NULL, " +
                        "`family_id` TEXT NOT NULL, " +
                        "`payload` TEXT NOT NULL, " +
                        "`status` TEXT NOT NULL, " +
                        "`retry_count` INTEGER NOT NULL, " +
                        "`next_retry_at` INTEGER NOT NULL, " +
                        "`last_error` TEXT NOT NULL, " +
                        "`created_at` INTEGER NOT NULL, " +
                        "`updated_at` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))",
                )
                // The unique index on client_id rejects a second outbox row that carries the same
                // client id.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_outbox_client_id` ON `outbox` (`client_id`)")
                // Because status comes first in this index, a query such as "pending rows whose
                // next_retry_at has passed" can use both columns.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_status_next_retry_at` ON `outbox` (`status`, `next_retry_at`)")
            }
        }

        /** v9：新增 outbox_overflow 表（outbox 列 + overflowed_at / reason） */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // outbox_overflow repeats every outbox column and adds overflowed_at and reason,
                // so a row can be copied across with the outbox values plus those two fields.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `outbox_overflow` (" +
                        "`id` TEXT NOT NULL, " +
                        "`client_id` TEXT NOT NULL, " +
                        "`family_id` TEXT NOT NULL, " +
                        "`payload` TEXT NOT NULL, " +
                        "`status` TEXT NOT NULL, " +
                        "`retry_count` INTEGER NOT NULL, " +
                        "`next_retry_at` INTEGER NOT NULL, " +
                        "`last_error` TEXT NOT NULL, " +
                        "`created_at` INTEGER NOT NULL, " +
                        "`updated_at` INTEGER NOT NULL, " +
                        "`overflowed_at` INTEGER NOT NULL, " +
                        "`reason` TEXT NOT NULL, " +
                        "PRIMARY KEY(`id`))",
                )
                // The overflow table has its own unique client_id index, so a given client id can
                // appear there at most once, independently of the outbox table.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_outbox_overflow_client_id` ON `outbox_overflow` (`client_id`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_overflow_overflowed_at` ON `outbox_overflow` (`overflowed_at`)")
            }
        }

        /**
         * v10（成员关系图）：新建两张表。
         * - member_relations：成员之间的关系
         * - event_participants：事件参与者（eventId + memberId 主键）
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // supersedesId is the only column in these migrations without NOT NULL, so a
                // relation that replaces no earlier one stores NULL. retractedAt and validToYear
                // are NOT NULL, so their "unset" state must be a stored value.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `member_relations` (" +
                        "`id` TEXT NOT NULL, " +
                        "`fromMemberId` INTEGER NOT NULL, " +
                        "`toMemberId` INTEGER NOT NULL, " +
                        "`type` TEXT NOT NULL, " +
                        "`validFromYear` INTEGER NOT NULL, " +
                        "`validToYear` INTEGER NOT NULL, " +
                        "`isVerified` INTEGER NOT NULL, " +
                        "`createdBy` INTEGER NOT NULL, " +
                        "`recordedAt` INTEGER NOT NULL, " +
                        "`supersedesId` TEXT, " +
                        "`retractedAt` INTEGER NOT NULL, " +
                        "`updatedAt` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))",
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_member_relations_fromMemberId` ON `member_relations` (`fromMemberId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_member_relations_toMemberId` ON `member_relations` (`toMemberId`)")
                // The pair index duplicates the leading column of the fromMemberId index; it
                // serves lookups by both endpoints of a relation at once.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_member_relations_fromMemberId_toMemberId` ON `member_relations` (`fromMemberId`, `toMemberId`)")
                // The composite key (eventId, memberId) means a member can be listed only once per
                // event, with a single role.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `event_participants` (" +
                        "`eventId` TEXT NOT NULL, " +
                        "`memberId` INTEGER NOT NULL, " +
                        "`role` TEXT NOT NULL, " +
                        "PRIMARY KEY(`eventId`, `memberId`))",
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_event_participants_memberId` ON `event_participants` (`memberId`)")
                // Like the outbox tables, their entities and DAOs name these columns in snake_case, so
                // both tables are rebuilt in that shape.
                db.reshape(
                    "member_relations",
                    "CREATE TABLE IF NOT EXISTS `member_relations` (" +
                        "`id` TEXT NOT NULL, " +
                        "`from_member_id` INTEGER NOT NULL, " +
                        "`to_member_id` INTEGER NOT NULL, " +
                        "`type` TEXT NOT NULL, " +
                        "`valid_from_year` INTEGER NOT NULL, " +
                        "`valid_to_year` INTEGER NOT NULL, " +
                        "`is_verified` INTEGER NOT NULL, " +
                        "`created_by` INTEGER NOT NULL, " +
                        "`recorded_at` INTEGER NOT NULL, " +
                        "`supersedes_id` TEXT, " +
                        "`retracted_at` INTEGER NOT NULL, " +
                        "`updated_at` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))",
                    "`id`, `from_member_id`, `to_member_id`, `type`, `valid_from_year`, `valid_to_year`, " +
                        "`is_verified`, `created_by`, `recorded_at`, `supersedes_id`, `retracted_at`, `updated_at`",
                    "`id`, `fromMemberId`, `toMemberId`, `type`, `validFromYear`, `validToYear`, " +
                        "`isVerified`, `createdBy`, `recordedAt`, `supersedesId`, `retractedAt`, `updatedAt`",
                    "CREATE INDEX IF NOT EXISTS `index_member_relations_from_member_id` ON `member_relations` (`from_member_id`)",
                    "CREATE INDEX IF NOT EXISTS `index_member_relations_to_member_id` ON `member_relations` (`to_member_id`)",
                    "CREATE INDEX IF NOT EXISTS `index_member_relations_from_member_id_to_member_id` ON `member_relations` (`from_member_id`, `to_member_id`)",
                )
                db.reshape(
                    "event_participants",
                    "CREATE TABLE IF NOT EXISTS `event_participants` (" +
                        "`event_id` TEXT NOT NULL, " +
                        "`member_id` INTEGER NOT NULL, " +
                        "`role` TEXT NOT NULL, " +
                        "PRIMARY KEY(`event_id`, `member_id`))",
                    "`event_id`, `member_id`, `role`",
                    "`eventId`, `memberId`, `role`",
                    "CREATE INDEX IF NOT EXISTS `index_event_participants_member_id` ON `event_participants` (`member_id`)",
                )
            }
        }

        /** v11：health_records 表加 menstrualDay 列，默认 0 */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // As in the v5 step, NOT NULL with DEFAULT 0 fills every existing health row with
                // 0.
                db.execSQL("ALTER TABLE `health_records` ADD COLUMN `menstrualDay` INTEGER NOT NULL DEFAULT 0")
            }
        }

        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the fast path returns an existing instance without locking. If
         * two threads both see null, only one builds the database inside synchronized, and the
         * other then sees the non-null INSTANCE on its second check.
         */
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // applicationContext keeps the singleton from holding a shorter-lived context.
                // Room applies the registered steps in sequence, for example running 5→6 through
                // 10→11 for a version-5 file. No destructive fallback is set, so a version gap
                // with no path makes opening fail rather than wiping data.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "lifeline_db",
                )
                    .addMigrations(
                        MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6,
                        MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11,
                        MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15,
                        MIGRATION_15_16, MIGRATION_16_17,
                    )
                    .build()
                    .also { INSTANCE = it }
            }
    }
}

/*
 * Declares the Room migrations that step the schema one version at a time from 11 up to 17. When
 * Room opens an older database file it chains the migrations by their start and end versions, so a
 * version-11 file runs 11→12, 12→13 and on through 16→17 in that order. Every step only adds
 * tables, indexes or NOT NULL columns that carry defaults, so existing rows stay valid and no data
 * is copied. Room checks the resulting schema against its entities and throws if the SQL here
 * differs.
 */
/** 加 health_conditions 表（健康状况申报）·升至版本 17。纯新增表，IF NOT EXISTS。 */
val MIGRATION_16_17 = object : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets the step run again without failing. AUTOINCREMENT stops SQLite from
        // reusing ids of deleted rows. There is no FOREIGN KEY clause, so memberId is never
        // checked against members and nothing cascades.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS health_conditions (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "memberId INTEGER NOT NULL DEFAULT 0, " +
                "name TEXT NOT NULL, " +
                "sinceYear TEXT NOT NULL DEFAULT '', " +
                "note TEXT NOT NULL DEFAULT '', " +
                "archived INTEGER NOT NULL DEFAULT 0, " +
                "createdAt INTEGER NOT NULL DEFAULT 0)"
        )
        // This index serves HealthConditionDao.observe's memberId filter. Its name follows Room's
        // index_<table>_<column> pattern, which Room compares during schema validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_health_conditions_memberId ON health_conditions(memberId)")
    }
}

/** 人物加别名/原籍/辈分·升至版本 16。纯 addColumn。 */
val MIGRATION_15_16 = object : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite requires a non-null DEFAULT when ALTER TABLE adds a NOT NULL column. Existing
        // members therefore get '' in all three new columns.
        db.execSQL("ALTER TABLE members ADD COLUMN alias TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN ancestralHome TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN generation TEXT NOT NULL DEFAULT ''")
    }
}

/** 加 memos 表（备忘录）·升至版本 15。纯新增表。 */
val MIGRATION_14_15 = object : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS memos (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "text TEXT NOT NULL, " +
                "dueKey TEXT NOT NULL DEFAULT '', " +
                "done INTEGER NOT NULL DEFAULT 0, " +
                "createdAt INTEGER NOT NULL DEFAULT 0)"
        )
        // This index serves MemoDao.dueOn. A '' dueKey marks a memo with no due key, and dueOn
        // returns those on every key.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_memos_dueKey ON memos(dueKey)")
    }
}

/** 加回忆点赞/评论两张表·升至版本 14。纯新增表。 */
val MIGRATION_13_14 = object : Migration(13, 14) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS memory_reactions (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "eventId TEXT NOT NULL, emoji TEXT NOT NULL, authorName TEXT NOT NULL, " +
                "createdAt INTEGER NOT NULL DEFAULT 0)"
        )
        // The unique index allows one row per (eventId, emoji, authorName). A second
        // MemorySocialDao.addReaction for the same triple uses the default ABORT strategy and
        // throws a constraint exception.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_memory_reactions_eventId_emoji_authorName ON memory_reactions(eventId, emoji, authorName)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS memory_comments (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "eventId TEXT NOT NULL, authorName TEXT NOT NULL, text TEXT NOT NULL, " +
                "createdAt INTEGER NOT NULL DEFAULT 0)"
        )
        // Comments are not unique per author. This index only speeds the per-event reads and
        // deletes.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_memory_comments_eventId ON memory_comments(eventId)")
    }
}

/** 人物档案：members 加档案字段 + 人物笔记表 person_notes·升至版本 13。
 *  新增列全 NOT NULL DEFAULT（纯 addColumn）。 */
val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // 档案字段（全 DEFAULT）
        db.execSQL("ALTER TABLE members ADD COLUMN birthDate TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN deathDate TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN deceased INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE members ADD COLUMN birthPlace TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN grewUp TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN occupation TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN bio TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN healthAuthorized INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE members ADD COLUMN avatarPath TEXT NOT NULL DEFAULT ''")
        // 人物笔记表（可带媒体路径）
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS person_notes (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "memberId INTEGER NOT NULL, kind TEXT NOT NULL DEFAULT 'EXPERIENCE', " +
                "title TEXT NOT NULL DEFAULT '', content TEXT NOT NULL DEFAULT '', " +
                "source TEXT NOT NULL DEFAULT 'RELATIVE', eventDate TEXT NOT NULL DEFAULT '', " +
                "mediaPath TEXT NOT NULL DEFAULT '', createdAt INTEGER NOT NULL DEFAULT 0)"
        )
        // This index serves PersonArchiveDao's queries, all of which filter or delete by memberId.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_person_notes_memberId ON person_notes(memberId)")
    }
}

/** members 补 6 个资料字段·升至版本 12。
 *  纯 addColumn，全 DEFAULT。 */
val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Same pattern as the later member columns: text columns with '' defaults, so rows from
        // before version 12 need no backfill.
        db.execSQL("ALTER TABLE members ADD COLUMN birthMonth TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN education TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN hometown TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN hobby TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN specialty TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE members ADD COLUMN personality TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * Rebuilds [table], which a migration above created with camelCase columns, in the shape that
 * [create] gives (the entity's): the rows move over column by column, [newColumns] from
 * [oldColumns], the new table takes the old one's name, and [indexes] are made on it.
 */
private fun SupportSQLiteDatabase.reshape(table: String, create: String, newColumns: String, oldColumns: String, vararg indexes: String) {
    execSQL(create.replace("`$table`", "`${table}_new`"))
    execSQL("INSERT INTO `${table}_new` ($newColumns) SELECT $oldColumns FROM `$table`")
    execSQL("DROP TABLE `$table`")
    execSQL("ALTER TABLE `${table}_new` RENAME TO `$table`")
    indexes.forEach { execSQL(it) }
}
