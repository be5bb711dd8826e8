/*
 * Runs a Room query on the app database and turns the cursor into HealthEntity values or a single
 * number, chosen by kind. Kinds 0 and 1 map the first row to one entity, or null when there are no
 * rows. Kind 2 maps every row into a list. Kinds 3, 4 and any other value read column 0 of the
 * first row as a Double. Every path closes its cursor in a finally. m() on the query runs inside
 * call() for all kinds except 1 and 2, which reach it from finalize().
 */
package roomdao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.dorrotix.app.data.local.AppDatabase_Impl;
import com.dorrotix.app.data.local.entity.HealthEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cursors.PermissionChecker;

import dbquery.QueryRunner;

import daos.DatabaseHolder;

public final class HealthQueryCallable implements Callable {
    /**
     * Selects both the result shape in call() and whether finalize() calls m().
     */
    public final int kind;
    public final DatabaseHolder databaseHolder;
    public final RoomSQLiteQuery query;

    public HealthQueryCallable(DatabaseHolder databaseHolder, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.databaseHolder = databaseHolder;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.databaseHolder.database;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = QueryRunner.query(appDatabase, query, false);
                try {
                    // Indices are looked up by name once, before any row is read.
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int stepsIndex = PermissionChecker.columnIndex(cursor, "steps");
                    int heartRateIndex = PermissionChecker.columnIndex(cursor, "heartRate");
                    int sleepHoursIndex = PermissionChecker.columnIndex(cursor, "sleepHours");
                    int moodIndex = PermissionChecker.columnIndex(cursor, "mood");
                    HealthEntity entity = null;
                    // Only the first row counts; with zero rows the result is null.
                    if (cursor.moveToFirst()) {
                        // Arguments follow the column order dateKey, steps, heartRate, sleepHours,
                        // mood; only sleepHours is read as a float, the rest after dateKey as
                        // ints.
                        entity = new HealthEntity(cursor.getString(dateKeyIndex), cursor.getInt(stepsIndex), cursor.getInt(heartRateIndex), cursor.getFloat(sleepHoursIndex), cursor.getInt(moodIndex));
                    }
                    return entity;
                } finally {
                    cursor.close();
                    // Kind 0 calls m() once the cursor is closed.
                    query.m();
                }
            }
            case 1: {
                Cursor cursor = QueryRunner.query((AppDatabase_Impl) this.databaseHolder.database, this.query, false);
                try {
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int stepsIndex = PermissionChecker.columnIndex(cursor, "steps");
                    int heartRateIndex = PermissionChecker.columnIndex(cursor, "heartRate");
                    int sleepHoursIndex = PermissionChecker.columnIndex(cursor, "sleepHours");
                    int moodIndex = PermissionChecker.columnIndex(cursor, "mood");
                    HealthEntity entity = null;
                    if (cursor.moveToFirst()) {
                        entity = new HealthEntity(cursor.getString(dateKeyIndex), cursor.getInt(stepsIndex), cursor.getInt(heartRateIndex), cursor.getFloat(sleepHoursIndex), cursor.getInt(moodIndex));
                    }
                    return entity;
                } finally {
                    // Kind 1 leaves m() to finalize().
                    cursor.close();
                }
            }
            case 2: {
                Cursor cursor = QueryRunner.query((AppDatabase_Impl) this.databaseHolder.database, this.query, false);
                try {
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int stepsIndex = PermissionChecker.columnIndex(cursor, "steps");
                    int heartRateIndex = PermissionChecker.columnIndex(cursor, "heartRate");
                    int sleepHoursIndex = PermissionChecker.columnIndex(cursor, "sleepHours");
                    int moodIndex = PermissionChecker.columnIndex(cursor, "mood");
                    // Presized to the row count, so 3 rows give capacity 3 and the list never
                    // regrows while filling.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row; zero
                    // rows give an empty list, never null.
                    while (cursor.moveToNext()) {
                        arrayList.add(new HealthEntity(cursor.getString(dateKeyIndex), cursor.getInt(stepsIndex), cursor.getInt(heartRateIndex), cursor.getFloat(sleepHoursIndex), cursor.getInt(moodIndex)));
                    }
                    return arrayList;
                } finally {
                    // Kind 2 also leaves m() to finalize().
                    cursor.close();
                }
            }
            case 3: {
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.databaseHolder.database;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = QueryRunner.query(appDatabase, query, false);
                try {
                    // Column 0 of the first row is boxed as a Double; for example, a first row
                    // holding 7.5 gives 7.5, and an empty cursor gives 0.0 instead of null.
                    return Double.valueOf(cursor.moveToFirst() ? cursor.getDouble(0) : 0.0d);
                } finally {
                    cursor.close();
                    query.m();
                }
            }
            case 4: {
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.databaseHolder.database;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = QueryRunner.query(appDatabase, query, false);
                try {
                    // Same read as kind 3: zero rows give 0.0, and m() follows the close.
                    return Double.valueOf(cursor.moveToFirst() ? cursor.getDouble(0) : 0.0d);
                } finally {
                    cursor.close();
                    query.m();
                }
            }
            default: {
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.databaseHolder.database;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = QueryRunner.query(appDatabase, query, false);
                try {
                    // Any kind not listed, including negative values, reads a single Double the
                    // same way and calls m() afterwards.
                    return Double.valueOf(cursor.moveToFirst() ? cursor.getDouble(0) : 0.0d);
                } finally {
                    cursor.close();
                    query.m();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Mirrors call(): m() runs here only for kinds 1 and 2, whose call() paths skip it; every
        // other kind goes to super.finalize().
        switch (this.kind) {
            case 1:
                this.query.m();
                return;
            case 2:
                this.query.m();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
