/*
 * Only health.log and memory.save can be reverted, each executor receiving the repository and the
 * record's token.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.executors.HealthExecutors
import com.dorrotix.app.data.action.executors.MemoryExecutors
import com.dorrotix.app.data.action.executors.cancelledCard
import com.dorrotix.app.data.repository.AppRepository

/** 按记录的 actionId 分发到对应执行器做撤销，再用返回的结果卡片替换原卡并保存。 */
private suspend fun ChatViewModel.undoCard(
    record: ChatViewModel.AppliedRecord,
    repo: AppRepository,
    cardId: String
) {
    // Other ids return a cancelled card instead of failing, so the entry is still replaced.
    val spec = when (record.actionId) {
        "health.log" -> HealthExecutors.undo(repo, record.token)
        "memory.save" -> MemoryExecutors.undo(repo, record.token)
        else -> cancelledCard("没有可撤销的内容")
    }
    replaceCard(cardId, UndoCardEntry(spec))
    persistDrafts()
}
