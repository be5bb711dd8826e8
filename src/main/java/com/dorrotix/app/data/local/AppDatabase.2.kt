/*
 * Declares the Room migrations that step the schema one version at a time from 11 up to 17. When
 * Room opens an older database file it chains the migrations by their start and end versions, so a
 * version-11 file runs 11→12, 12→13 and on through 16→17 in that order. Every step only adds
 * tables, indexes or NOT NULL columns that carry defaults, so existing rows stay valid and no data
 * is copied. Room checks the resulting schema against its entities and throws if the SQL here
 * differs.
 */
package com.dorrotix.app.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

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
