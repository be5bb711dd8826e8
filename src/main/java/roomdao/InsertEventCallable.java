/*
 * Writes one EventEntity inside a database transaction and returns UnitResult.INSTANCE, with kind
 * picking the write path. Kind 0 passes the event to the insertion adapter's e(). Every other kind
 * drives the DAO's insert statement directly through a(), d(), execute and c(). In both paths the
 * transaction is marked successful only after the write returns normally.
 */
package roomdao;

import eventdao.EventDaoHolder;

import eventstatements.EventInsertStatement;

import eventstatements.EventInsertionAdapter;

import common.UnitResult;

import androidx.room.RoomDatabase;

import com.dorrotix.app.data.local.AppDatabase_Impl;
import com.dorrotix.app.data.local.entity.EventEntity;

import java.util.concurrent.Callable;

import dbsql.DbStatement;

public final class InsertEventCallable implements Callable {
    public final int kind;
    public final EventDaoHolder daoHolder;
    public final EventEntity event;

    public InsertEventCallable(EventDaoHolder eventDaoHolder, EventEntity event, int kind) {
        this.kind = kind;
        this.daoHolder = eventDaoHolder;
        this.event = event;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                EventDaoHolder daoHolder = this.daoHolder;
                RoomDatabase database = (AppDatabase_Impl) daoHolder.database;
                // The transaction opens before the write, so endTransaction in the finally always
                // pairs with it.
                database.beginTransaction();
                try {
                    ((EventInsertionAdapter) daoHolder.insertionAdapter).e(this.event);
                    // Reached only if e() returns normally; otherwise endTransaction runs without
                    // the success mark.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return UnitResult.INSTANCE;
            }
            default: {
                EventDaoHolder daoHolder = this.daoHolder;
                RoomDatabase database = (AppDatabase_Impl) daoHolder.database;
                database.beginTransaction();
                try {
                    EventInsertStatement insertStatement = (EventInsertStatement) daoHolder.insertStatement;
                    EventEntity event = this.event;
                    // The statement from a() is given to d() together with the event and then
                    // executed.
                    DbStatement statement = insertStatement.a();
                    try {
                        insertStatement.d(statement, event);
                        statement.execute();
                    } finally {
                        // c() gets the statement back even if d() or execute throws, and it runs
                        // before the transaction is ended.
                        insertStatement.c(statement);
                    }
                    // The success mark comes only after the statement block finishes without
                    // throwing.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return UnitResult.INSTANCE;
            }
        }
    }
}
