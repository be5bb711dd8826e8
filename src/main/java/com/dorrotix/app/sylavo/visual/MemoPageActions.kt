/*
 * MemoPage's state changes as top-level functions over its state holders, for the action objects
 * of its rows and dialog (MemoToggleAction, MemoRemoveAction, SaveMemoAction, ClearKeyAction,
 * CloseAddingAction, InputChangeAction, Set*KeyAction). They do what MemoPage's local reload,
 * save, toggle and remove do: write through the memo DAO (a failure is ignored) and read the whole
 * table back into the list.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun memoPageReload(db: AppDatabase, items: MutableState<List<MemoEntity>>) {
    items.value = runCatching { db.memoDao().allOnce() }.getOrDefault(emptyList())
}

internal fun memoPageToggle(scope: CoroutineScope, db: AppDatabase, items: MutableState<List<MemoEntity>>, m: MemoEntity) {
    scope.launch {
        runCatching { db.memoDao().update(m.copy(done = !m.done)) }
        memoPageReload(db, items)
    }
}

internal fun memoPageRemove(scope: CoroutineScope, db: AppDatabase, items: MutableState<List<MemoEntity>>, m: MemoEntity) {
    scope.launch {
        runCatching { db.memoDao().deleteById(m.id) }
        memoPageReload(db, items)
    }
}

/** Blank input leaves the dialog open and writes nothing. */
internal fun saveMemo(
    scope: CoroutineScope,
    input: MutableState<String>,
    db: AppDatabase,
    dueKey: MutableState<String>,
    adding: MutableState<Boolean>,
    items: MutableState<List<MemoEntity>>,
) {
    val t = input.value.trim()
    if (t.isBlank()) return
    scope.launch {
        runCatching { db.memoDao().insert(MemoEntity(text = t, dueKey = dueKey.value)) }
        input.value = ""
        adding.value = false
        memoPageReload(db, items)
    }
}

internal fun setMemoDk(dk: MutableState<String>, v: String) { dk.value = v }
internal fun getMemoDk(dk: MutableState<String>): String = dk.value
internal fun setMemoDueKey(dueKey: MutableState<String>, v: String) { dueKey.value = v }
internal fun setMemoAdding(adding: MutableState<Boolean>, v: Boolean) { adding.value = v }
internal fun setMemoInput(input: MutableState<String>, v: String) { input.value = v }
