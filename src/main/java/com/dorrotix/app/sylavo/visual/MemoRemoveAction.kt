/*
 * Bundles one memo with a coroutine scope, database and list state into a no-argument callback
 * that passes all four to memoPageRemove when invoked.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemoEntity

import kotlinx.coroutines.CoroutineScope

internal class MemoRemoveAction(private val entity: MemoEntity, private val scope: CoroutineScope, private val db: AppDatabase, private val items: MutableState<List<MemoEntity>>) : () -> Unit {
    override fun invoke() { memoPageRemove(scope, db, items, entity) }
}
