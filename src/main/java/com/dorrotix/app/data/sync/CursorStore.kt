/*
 * Suspending read and write of a single SyncCursor; read's result is non-null.
 */
package com.dorrotix.app.data.sync

/** 同步游标的持久化。 */
interface CursorStore {
    suspend fun read(): SyncCursor
    suspend fun write(cursor: SyncCursor)
}
