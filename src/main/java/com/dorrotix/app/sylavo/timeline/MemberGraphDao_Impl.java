/*
 * Stores and reads a graph of member relations, event participants and the timeline events two
 * members share, all through one RoomDatabase. Writes run as coroutine work via
 * CoroutinesRoom.execute. Each write wraps an insertion adapter or the shared update statement in
 * an explicit transaction. Reads turn cursor rows into entity objects column by column, either
 * once (Continuation methods) or as Flows that re-run whenever a listed table changes. Relations
 * are never deleted here: retractRelation stamps retractedAt, and the "current" queries keep only
 * rows whose retractedAt is still 0. The constructor builds every adapter and statement, so it
 * must finish before any method is called.
 */
package com.dorrotix.app.sylavo.timeline;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every query and mapping step lives in this class. Its only fields are the database and the three
 * reusable write objects built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberGraphDao_Impl implements MemberGraphDao {
  // Every write transaction, query and Flow invalidation in this class goes through this one
  // database instance.
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row that breaks a table constraint makes insert throw instead of
  // overwriting. insertRelation then rolls back.
  private final EntityInsertionAdapter<MemberRelationEntity> __insertionAdapterOfMemberRelationEntity;

  // Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique constraint
  // replaces it. That is why upsertParticipants can be called again for the same participants
  // without failing.
  private final EntityInsertionAdapter<EventParticipantEntity> __insertionAdapterOfEventParticipantEntity;

  // One compiled UPDATE shared by all retractRelation calls. Every acquire must be paired with a
  // release, or later callers cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfRetractRelation;

  public MemberGraphDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberRelationEntity = new EntityInsertionAdapter<MemberRelationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind indexes below: index 1 is id through index 12 is
        // updatedAt. Adding or reordering a column means changing both together.
        return "INSERT OR ABORT INTO `member_relations` (`id`,`fromMemberId`,`toMemberId`,`type`,`validFromYear`,`validToYear`,`isVerified`,`createdBy`,`recordedAt`,`supersedesId`,`retractedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MemberRelationEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getFromMemberId());
        statement.bindLong(3, entity.getToMemberId());
        statement.bindString(4, entity.getType());
        statement.bindLong(5, entity.getValidFromYear());
        statement.bindLong(6, entity.getValidToYear());
        // SQLite has no boolean type, so isVerified is stored as 1 or 0. The readers turn any
        // nonzero value back into true.
        final int _tmp = entity.isVerified() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getCreatedBy());
        statement.bindLong(9, entity.getRecordedAt());
        // supersedesId is the only value this binder allows to be null; it is written as SQL NULL.
        // Every other field is bound directly.
        if (entity.getSupersedesId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSupersedesId());
        }
        // retractedAt is always bound as a number. Writing 0 leaves a newly inserted relation
        // visible to observeCurrentRelations and currentRelationsOnce, which filter on retractedAt
        // = 0.
        statement.bindLong(11, entity.getRetractedAt());
        statement.bindLong(12, entity.getUpdatedAt());
      }
    };
    this.__insertionAdapterOfEventParticipantEntity = new EntityInsertionAdapter<EventParticipantEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The role column comes last, so on a replaced conflict the stored role becomes the one
        // from the newest upsert.
        return "INSERT OR REPLACE INTO `event_participants` (`eventId`,`memberId`,`role`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EventParticipantEntity entity) {
        // eventId and role are bound with bindString, which has no null branch here, unlike
        // supersedesId in the relation binder.
        statement.bindString(1, entity.getEventId());
        statement.bindLong(2, entity.getMemberId());
        statement.bindString(3, entity.getRole());
      }
    };
    this.__preparedStmtOfRetractRelation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Three placeholders in order: the new retractedAt, the new updatedAt, and the id of the
        // row to change. retractRelation binds the same time to the first two.
        final String _query = "UPDATE member_relations SET retractedAt = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertRelation(final MemberRelationEntity relation,
      final Continuation<? super Unit> $completion) {
    // The true flag makes CoroutinesRoom run the callable as transactional work. The explicit
    // begin/end inside is what groups the insert into one transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the insert back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMemberRelationEntity.insert(relation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the whole list in one transaction.
  @Override
  public Object upsertParticipants(final List<EventParticipantEntity> rows,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows go in under one transaction. If any row throws partway, rows already written
          // in this call are rolled back too, leaving none of the list stored. An empty list
          // commits a transaction that changes nothing.
          __insertionAdapterOfEventParticipantEntity.insert(rows);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Soft-deletes one relation by stamping its retractedAt and updatedAt.
  @Override
  public Object retractRelation(final String id, final long at,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Acquires the shared statement before binding. The outer finally releases it even when
        // the update or the transaction fails, so the next call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRetractRelation.acquire();
        int _argIndex = 1;
        // Example: retractRelation("r1", 500) binds 500, 500, "r1". The row with id "r1" ends up
        // with retractedAt = 500 and updatedAt = 500.
        _stmt.bindLong(_argIndex, at);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, at);
        _argIndex = 3;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // Returns the number of rows changed: 1 when the id exists and 0 when it does not. The
            // WHERE clause has no retractedAt test, so calling it again on an already retracted
            // row still returns 1 and overwrites both timestamps.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRetractRelation.release(_stmt);
        }
      }
    }, $completion);
  }

  // Live list of every relation, including retracted ones.
  @Override
  public Flow<List<MemberRelationEntity>> observeAllRelations() {
    // Has no retractedAt filter, so retracted relations stay in this list. Use
    // observeCurrentRelations for only the active ones.
    final String _sql = "SELECT * FROM member_relations ORDER BY recordedAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction. Naming member_relations means any
    // write to that table re-runs call and emits a fresh list, including the retract and insert
    // methods above.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"member_relations"}, new Callable<List<MemberRelationEntity>>() {
      @Override
      @NonNull
      public List<MemberRelationEntity> call() throws Exception {
        // The same _statement is run again on every emission. That is why it is released only in
        // finalize and not in the finally below, as the one-shot methods do.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFromMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMemberId");
          final int _cursorIndexOfToMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "toMemberId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValidFromYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validFromYear");
          final int _cursorIndexOfValidToYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validToYear");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfRecordedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedAt");
          final int _cursorIndexOfSupersedesId = CursorUtil.getColumnIndexOrThrow(_cursor, "supersedesId");
          final int _cursorIndexOfRetractedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "retractedAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Pre-sizes the list to the row count so adding every row does not grow the list.
          final List<MemberRelationEntity> _result = new ArrayList<MemberRelationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MemberRelationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpFromMemberId;
            _tmpFromMemberId = _cursor.getLong(_cursorIndexOfFromMemberId);
            final long _tmpToMemberId;
            _tmpToMemberId = _cursor.getLong(_cursorIndexOfToMemberId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpValidFromYear;
            _tmpValidFromYear = _cursor.getInt(_cursorIndexOfValidFromYear);
            final int _tmpValidToYear;
            _tmpValidToYear = _cursor.getInt(_cursorIndexOfValidToYear);
            final boolean _tmpIsVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            // Any nonzero stored value becomes true, so a stored 2 still reads as verified.
            _tmpIsVerified = _tmp != 0;
            final long _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
            final long _tmpRecordedAt;
            _tmpRecordedAt = _cursor.getLong(_cursorIndexOfRecordedAt);
            final String _tmpSupersedesId;
            // Reads supersedesId through isNull so a stored NULL comes back as Java null. This is
            // the only column read with a null check.
            if (_cursor.isNull(_cursorIndexOfSupersedesId)) {
              _tmpSupersedesId = null;
            } else {
              _tmpSupersedesId = _cursor.getString(_cursorIndexOfSupersedesId);
            }
            final long _tmpRetractedAt;
            _tmpRetractedAt = _cursor.getLong(_cursorIndexOfRetractedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // The arguments must stay in the entity constructor's order. Two long or two int
            // fields swapped here would compile but give mixed-up values.
            _item = new MemberRelationEntity(_tmpId,_tmpFromMemberId,_tmpToMemberId,_tmpType,_tmpValidFromYear,_tmpValidToYear,_tmpIsVerified,_tmpCreatedBy,_tmpRecordedAt,_tmpSupersedesId,_tmpRetractedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned only when the callable is garbage-collected. This ties its
        // lifetime to the Flow and not to any single query run.
        _statement.release();
      }
    });
  }

  // Live list of relations that have not been retracted.
  @Override
  public Flow<List<MemberRelationEntity>> observeCurrentRelations() {
    // retractedAt = 0 marks an active relation. Any other value, such as 500 set by
    // retractRelation, drops the row from this list on the next emission.
    final String _sql = "SELECT * FROM member_relations WHERE retractedAt = 0 ORDER BY recordedAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"member_relations"}, new Callable<List<MemberRelationEntity>>() {
      @Override
      @NonNull
      public List<MemberRelationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFromMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMemberId");
          final int _cursorIndexOfToMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "toMemberId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValidFromYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validFromYear");
          final int _cursorIndexOfValidToYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validToYear");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfRecordedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedAt");
          final int _cursorIndexOfSupersedesId = CursorUtil.getColumnIndexOrThrow(_cursor, "supersedesId");
          final int _cursorIndexOfRetractedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "retractedAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<MemberRelationEntity> _result = new ArrayList<MemberRelationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MemberRelationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpFromMemberId;
            _tmpFromMemberId = _cursor.getLong(_cursorIndexOfFromMemberId);
            final long _tmpToMemberId;
            _tmpToMemberId = _cursor.getLong(_cursorIndexOfToMemberId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpValidFromYear;
            _tmpValidFromYear = _cursor.getInt(_cursorIndexOfValidFromYear);
            final int _tmpValidToYear;
            _tmpValidToYear = _cursor.getInt(_cursorIndexOfValidToYear);
            final boolean _tmpIsVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            _tmpIsVerified = _tmp != 0;
            final long _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
            final long _tmpRecordedAt;
            _tmpRecordedAt = _cursor.getLong(_cursorIndexOfRecordedAt);
            final String _tmpSupersedesId;
            if (_cursor.isNull(_cursorIndexOfSupersedesId)) {
              _tmpSupersedesId = null;
            } else {
              _tmpSupersedesId = _cursor.getString(_cursorIndexOfSupersedesId);
            }
            final long _tmpRetractedAt;
            _tmpRetractedAt = _cursor.getLong(_cursorIndexOfRetractedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MemberRelationEntity(_tmpId,_tmpFromMemberId,_tmpToMemberId,_tmpType,_tmpValidFromYear,_tmpValidToYear,_tmpIsVerified,_tmpCreatedBy,_tmpRecordedAt,_tmpSupersedesId,_tmpRetractedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live history of relations between two members, in either direction.
  @Override
  public Flow<List<MemberRelationEntity>> observeHistory(final long a, final long b) {
    // Both member orders are matched, so relations recorded in either direction appear together.
    // DESC puts the most recently recorded one first.
    final String _sql = "SELECT * FROM member_relations WHERE (fromMemberId = ? AND toMemberId = ?) OR (fromMemberId = ? AND toMemberId = ?) ORDER BY recordedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Binds a, b, b, a. For example, a=3 and b=7 gives (from 3 AND to 7) OR (from 7 AND to 3).
    // Passing the same id twice returns only that member's self-relations.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, a);
    _argIndex = 2;
    _statement.bindLong(_argIndex, b);
    _argIndex = 3;
    _statement.bindLong(_argIndex, b);
    _argIndex = 4;
    _statement.bindLong(_argIndex, a);
    // Re-emits after any change to member_relations, even changes to rows between other members.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"member_relations"}, new Callable<List<MemberRelationEntity>>() {
      @Override
      @NonNull
      public List<MemberRelationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFromMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMemberId");
          final int _cursorIndexOfToMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "toMemberId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValidFromYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validFromYear");
          final int _cursorIndexOfValidToYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validToYear");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfRecordedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedAt");
          final int _cursorIndexOfSupersedesId = CursorUtil.getColumnIndexOrThrow(_cursor, "supersedesId");
          final int _cursorIndexOfRetractedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "retractedAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<MemberRelationEntity> _result = new ArrayList<MemberRelationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MemberRelationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpFromMemberId;
            _tmpFromMemberId = _cursor.getLong(_cursorIndexOfFromMemberId);
            final long _tmpToMemberId;
            _tmpToMemberId = _cursor.getLong(_cursorIndexOfToMemberId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpValidFromYear;
            _tmpValidFromYear = _cursor.getInt(_cursorIndexOfValidFromYear);
            final int _tmpValidToYear;
            _tmpValidToYear = _cursor.getInt(_cursorIndexOfValidToYear);
            final boolean _tmpIsVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            _tmpIsVerified = _tmp != 0;
            final long _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
            final long _tmpRecordedAt;
            _tmpRecordedAt = _cursor.getLong(_cursorIndexOfRecordedAt);
            final String _tmpSupersedesId;
            if (_cursor.isNull(_cursorIndexOfSupersedesId)) {
              _tmpSupersedesId = null;
            } else {
              _tmpSupersedesId = _cursor.getString(_cursorIndexOfSupersedesId);
            }
            final long _tmpRetractedAt;
            _tmpRetractedAt = _cursor.getLong(_cursorIndexOfRetractedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MemberRelationEntity(_tmpId,_tmpFromMemberId,_tmpToMemberId,_tmpType,_tmpValidFromYear,_tmpValidToYear,_tmpIsVerified,_tmpCreatedBy,_tmpRecordedAt,_tmpSupersedesId,_tmpRetractedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of the active relations, with the same filter and order as
  // observeCurrentRelations.
  @Override
  public Object currentRelationsOnce(final Continuation<? super List<MemberRelationEntity>> $completion) {
    final String _sql = "SELECT * FROM member_relations WHERE retractedAt = 0 ORDER BY recordedAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute along with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read, not transactional work. The callable runs once for this suspending
    // call.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MemberRelationEntity>>() {
      @Override
      @NonNull
      public List<MemberRelationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFromMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMemberId");
          final int _cursorIndexOfToMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "toMemberId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValidFromYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validFromYear");
          final int _cursorIndexOfValidToYear = CursorUtil.getColumnIndexOrThrow(_cursor, "validToYear");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfRecordedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedAt");
          final int _cursorIndexOfSupersedesId = CursorUtil.getColumnIndexOrThrow(_cursor, "supersedesId");
          final int _cursorIndexOfRetractedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "retractedAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<MemberRelationEntity> _result = new ArrayList<MemberRelationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MemberRelationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpFromMemberId;
            _tmpFromMemberId = _cursor.getLong(_cursorIndexOfFromMemberId);
            final long _tmpToMemberId;
            _tmpToMemberId = _cursor.getLong(_cursorIndexOfToMemberId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpValidFromYear;
            _tmpValidFromYear = _cursor.getInt(_cursorIndexOfValidFromYear);
            final int _tmpValidToYear;
            _tmpValidToYear = _cursor.getInt(_cursorIndexOfValidToYear);
            final boolean _tmpIsVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            _tmpIsVerified = _tmp != 0;
            final long _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getLong(_cursorIndexOfCreatedBy);
            final long _tmpRecordedAt;
            _tmpRecordedAt = _cursor.getLong(_cursorIndexOfRecordedAt);
            final String _tmpSupersedesId;
            if (_cursor.isNull(_cursorIndexOfSupersedesId)) {
              _tmpSupersedesId = null;
            } else {
              _tmpSupersedesId = _cursor.getString(_cursorIndexOfSupersedesId);
            }
            final long _tmpRetractedAt;
            _tmpRetractedAt = _cursor.getLong(_cursorIndexOfRetractedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MemberRelationEntity(_tmpId,_tmpFromMemberId,_tmpToMemberId,_tmpType,_tmpValidFromYear,_tmpValidToYear,_tmpIsVerified,_tmpCreatedBy,_tmpRecordedAt,_tmpSupersedesId,_tmpRetractedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow methods, this statement runs only once, so it is released right after
          // the cursor is closed and not left to finalize.
          _statement.release();
        }
      }
    }, $completion);
  }

  // One-shot read of every participant row for one event.
  @Override
  public Object participantsOf(final String eventId,
      final Continuation<? super List<EventParticipantEntity>> $completion) {
    // Has no ORDER BY, so rows come back in whatever order SQLite returns them. An unknown eventId
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM event_participants WHERE eventId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // eventId is bound as the only argument. bindString is used with no null branch.
    _statement.bindString(_argIndex, eventId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EventParticipantEntity>>() {
      @Override
      @NonNull
      public List<EventParticipantEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final List<EventParticipantEntity> _result = new ArrayList<EventParticipantEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventParticipantEntity _item;
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final long _tmpMemberId;
            _tmpMemberId = _cursor.getLong(_cursorIndexOfMemberId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            // Builds each participant from the three columns in their declared order.
            _item = new EventParticipantEntity(_tmpEventId,_tmpMemberId,_tmpRole);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the finally, after the single use, so the statement is freed on both
          // success and failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Live list of timeline events that both members take part in, newest first.
  @Override
  public Flow<List<LifeTimelineEventEntity>> observeSharedEvents(final long memberA, final long memberB) {
    // The two joins keep only events with a participant row for memberA and another for memberB.
    // If both ids are the same, both joins match the same row, so the list holds every event of
    // that member. LIMIT 200 keeps only the 200 newest by occurredAt.
    final String _sql = "SELECT e.* FROM life_timeline_events e JOIN event_participants a ON a.eventId = e.id AND a.memberId = ? JOIN event_participants b ON b.eventId = e.id AND b.memberId = ? ORDER BY e.occurredAt DESC LIMIT 200";
    // Two placeholders: memberA binds first and memberB second, matching the a and b joins.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, memberA);
    _argIndex = 2;
    _statement.bindLong(_argIndex, memberB);
    // Watches both tables, so a new event or a newly added participant re-runs the join and emits
    // again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"life_timeline_events","event_participants"}, new Callable<List<LifeTimelineEventEntity>>() {
      @Override
      @NonNull
      public List<LifeTimelineEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up columns by name on e.*. Renaming a column in life_timeline_events makes
          // getColumnIndexOrThrow fail at query time, not at compile time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
          final int _cursorIndexOfOccurredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAt");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          final int _cursorIndexOfSourceRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceRecordId");
          final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
          final int _cursorIndexOfAiGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "aiGenerated");
          final int _cursorIndexOfVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfVisibleRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleRoles");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<LifeTimelineEventEntity> _result = new ArrayList<LifeTimelineEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LifeTimelineEventEntity _item;
            final String _tmpId;
            // Text columns here are read with getString and no isNull check, so a stored NULL is
            // passed straight to the entity constructor.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpPersonId;
            _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
            final long _tmpOccurredAt;
            _tmpOccurredAt = _cursor.getLong(_cursorIndexOfOccurredAt);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpSourceType;
            _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            final String _tmpSourceRecordId;
            _tmpSourceRecordId = _cursor.getString(_cursorIndexOfSourceRecordId);
            final String _tmpOriginalText;
            _tmpOriginalText = _cursor.getString(_cursorIndexOfOriginalText);
            final boolean _tmpAiGenerated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAiGenerated);
            // Same 0/1 storage as isVerified: any nonzero value reads as true.
            _tmpAiGenerated = _tmp != 0;
            final String _tmpVerification;
            _tmpVerification = _cursor.getString(_cursorIndexOfVerification);
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final String _tmpVisibleRoles;
            _tmpVisibleRoles = _cursor.getString(_cursorIndexOfVisibleRoles);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Fifteen values in the entity constructor's order. The three long fields and most of
            // the String fields can be swapped without a compile error, so keep this order aligned
            // with the entity.
            _item = new LifeTimelineEventEntity(_tmpId,_tmpPersonId,_tmpOccurredAt,_tmpCategory,_tmpTitle,_tmpSummary,_tmpSourceType,_tmpSourceRecordId,_tmpOriginalText,_tmpAiGenerated,_tmpVerification,_tmpVisibility,_tmpVisibleRoles,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as the other Flows: released when the callable is collected.
        _statement.release();
      }
    });
  }

  // One-shot count of the events both members take part in.
  @Override
  public Object sharedEventCount(final long memberA, final long memberB,
      final Continuation<? super Integer> $completion) {
    // Uses the same joins as observeSharedEvents but has no LIMIT. For a pair with 250 shared
    // events this returns 250, while the Flow lists only the newest 200.
    final String _sql = "SELECT COUNT(*) FROM life_timeline_events e JOIN event_participants a ON a.eventId = e.id AND a.memberId = ? JOIN event_participants b ON b.eventId = e.id AND b.memberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, memberA);
    _argIndex = 2;
    _statement.bindLong(_argIndex, memberB);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so the 0 branch only covers an unexpected
          // empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // Reads column 0 by position, since the only selected column is the count.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because no column in these queries needs a custom type converter; every
  // value is a string, integer or 0/1 flag.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
