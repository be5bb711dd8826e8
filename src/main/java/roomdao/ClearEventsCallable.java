/*
 * Runs the DAO's deleteAllStatement once inside a database transaction and returns
 * UnitResult.INSTANCE.
 */
package roomdao;

import eventdao.EventDaoHolder;

import eventstatements.DeleteAllStatement;

import common.UnitResult;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.dorrotix.app.data.local.AppDatabase_Impl;

import java.util.concurrent.Callable;

import dbsql.DbStatement;

public final class ClearEventsCallable implements Callable {
    public final EventDaoHolder daoHolder;

    public ClearEventsCallable(EventDaoHolder daoHolder) {
        this.daoHolder = daoHolder;
    }

    @Override
    public final Object call() {
        EventDaoHolder daoHolder = this.daoHolder;
        SharedSQLiteStatement deleteAll = (DeleteAllStatement) daoHolder.deleteAllStatement;
        RoomDatabase database = (AppDatabase_Impl) daoHolder.database;
        // The statement is taken before the transaction opens. It is handed to c() in the outer
        // finally, so c() runs whether execute throws or the commit succeeds.
        DbStatement statement = deleteAll.a();
        try {
            database.beginTransaction();
            try {
                statement.execute();
                // Marked successful only after execute returns; if execute throws, endTransaction
                // runs without the mark and nothing is committed.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAll.c(statement);
        }
        return UnitResult.INSTANCE;
    }
}
