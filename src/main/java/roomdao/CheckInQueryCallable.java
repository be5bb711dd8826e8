/*
 * Runs a Room query on the app database and maps the cursor's rows to CheckInEntity values, with
 * kind choosing the shape of the result. Kinds 0 and 1 return the first row as one entity, or null
 * when there are no rows. Any other kind returns a list of every row. Every path closes its cursor
 * in a finally. query.m() runs at the end of call() for kind 0, but from finalize() for kinds 1
 * and 2.
 */
package roomdao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.dorrotix.app.data.local.AppDatabase_Impl;
import com.dorrotix.app.data.local.entity.CheckInEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cursors.PermissionChecker;

import dbquery.QueryRunner;

import daos.DatabaseHolder;

public final class CheckInQueryCallable implements Callable {
    /**
     * 0 or 1 yields a single entity or null; any other value yields a list.
     */
    public final int kind;
    public final DatabaseHolder databaseHolder;
    public final RoomSQLiteQuery query;

    public CheckInQueryCallable(DatabaseHolder databaseHolder, RoomSQLiteQuery query, int kind) {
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
                    // Column indices are resolved by name once, so the row reads below do not
                    // depend on the query's column order.
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int doneEarlyIndex = PermissionChecker.columnIndex(cursor, "doneEarly");
                    int doneWaterIndex = PermissionChecker.columnIndex(cursor, "doneWater");
                    int doneExerciseIndex = PermissionChecker.columnIndex(cursor, "doneExercise");
                    int doneMeditateIndex = PermissionChecker.columnIndex(cursor, "doneMeditate");
                    int doneDietIndex = PermissionChecker.columnIndex(cursor, "doneDiet");
                    CheckInEntity entity = null;
                    // Only the first row is read; a query with zero rows leaves entity null.
                    if (cursor.moveToFirst()) {
                        // Each flag column is read as an int and compared with zero, so 1 or 2
                        // gives true and 0 gives false.
                        entity = new CheckInEntity(cursor.getString(dateKeyIndex), cursor.getInt(doneEarlyIndex) != 0, cursor.getInt(doneWaterIndex) != 0, cursor.getInt(doneExerciseIndex) != 0, cursor.getInt(doneMeditateIndex) != 0, cursor.getInt(doneDietIndex) != 0);
                    }
                    return entity;
                } finally {
                    // The finally closes the cursor even when a getter or the constructor throws.
                    cursor.close();
                    // Only kind 0 calls m() here, after the cursor is closed.
                    query.m();
                }
            }
            case 1: {
                Cursor cursor = QueryRunner.query((AppDatabase_Impl) this.databaseHolder.database, this.query, false);
                try {
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int doneEarlyIndex = PermissionChecker.columnIndex(cursor, "doneEarly");
                    int doneWaterIndex = PermissionChecker.columnIndex(cursor, "doneWater");
                    int doneExerciseIndex = PermissionChecker.columnIndex(cursor, "doneExercise");
                    int doneMeditateIndex = PermissionChecker.columnIndex(cursor, "doneMeditate");
                    int doneDietIndex = PermissionChecker.columnIndex(cursor, "doneDiet");
                    CheckInEntity entity = null;
                    if (cursor.moveToFirst()) {
                        entity = new CheckInEntity(cursor.getString(dateKeyIndex), cursor.getInt(doneEarlyIndex) != 0, cursor.getInt(doneWaterIndex) != 0, cursor.getInt(doneExerciseIndex) != 0, cursor.getInt(doneMeditateIndex) != 0, cursor.getInt(doneDietIndex) != 0);
                    }
                    return entity;
                } finally {
                    // No m() call here; for kind 1 it comes from finalize().
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = QueryRunner.query((AppDatabase_Impl) this.databaseHolder.database, this.query, false);
                try {
                    int dateKeyIndex = PermissionChecker.columnIndex(cursor, "dateKey");
                    int doneEarlyIndex = PermissionChecker.columnIndex(cursor, "doneEarly");
                    int doneWaterIndex = PermissionChecker.columnIndex(cursor, "doneWater");
                    int doneExerciseIndex = PermissionChecker.columnIndex(cursor, "doneExercise");
                    int doneMeditateIndex = PermissionChecker.columnIndex(cursor, "doneMeditate");
                    int doneDietIndex = PermissionChecker.columnIndex(cursor, "doneDiet");
                    // The list is presized to the row count, so 4 rows give capacity 4 and adding
                    // never regrows it.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // A fresh cursor sits before the first row, so moveToNext visits every row;
                    // zero rows give an empty list, never null.
                    while (cursor.moveToNext()) {
                        arrayList.add(new CheckInEntity(cursor.getString(dateKeyIndex), cursor.getInt(doneEarlyIndex) != 0, cursor.getInt(doneWaterIndex) != 0, cursor.getInt(doneExerciseIndex) != 0, cursor.getInt(doneMeditateIndex) != 0, cursor.getInt(doneDietIndex) != 0));
                    }
                    return arrayList;
                } finally {
                    // For kind 2, m() is likewise left to finalize().
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Kinds 1 and 2 call m() here because their call() paths skip it. Kind 0 already called it
        // in call(), and it goes to super.finalize() like every other kind.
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
