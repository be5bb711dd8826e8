/*
 * A no-argument callback that copies the current dk value into dueKey through setMemoDk's getter
 * pair, then hands input, db, dueKey, adding and items to saveMemo.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemoEntity
import kotlinx.coroutines.CoroutineScope

/**
 * 把选定的日期键写入 dueKey，然后保存备忘。
 */
internal class SaveMemoAction(
    private val dk: MutableState<String>,
    private val dueKey: MutableState<String>,
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val db: AppDatabase,
    private val adding: MutableState<Boolean>,
    private val items: MutableState<List<MemoEntity>>,
) : () -> Unit {
    override fun invoke() {
        // This runs before saveMemo, so saveMemo is given a dueKey that already holds dk's value.
        setMemoDueKey(dueKey, getMemoDk(dk))
        saveMemo(scope, input, db, dueKey, adding, items)
    }
}
