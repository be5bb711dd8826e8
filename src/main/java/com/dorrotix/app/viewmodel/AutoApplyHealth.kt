/*
 * Tries a direct health write, and a null or failed result falls back to handleIntent.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.data.action.Slots
import com.dorrotix.app.data.action.executors.HealthExecutors
import com.dorrotix.app.data.repository.AppRepository

/** 自动写入健康记录：交给执行器写库，并保留撤销令牌。 */
private suspend fun ChatViewModel.autoApplyHealth(intent: IntentRouter.Intent, repo: AppRepository) {
    val slots = Slots(intent.slots)
    val name = slots.str("member")
    val member = repo.findMemberByHint(name)
    // runCatching turns any thrown error into null, which routes it to the fallback below.
    val result = runCatching { HealthExecutors.apply(repo, slots, member) }.getOrNull()
    if (result != null) {
        val id = appendAssistantCard("记下了，已经写入今天的生理指标。", result.card)
        // The token is stored under the card id for a later undo.
        applied[id] = ChatViewModel.AppliedRecord("health.log", result.token)
        _loading.value = false
        persistDrafts()
        return
    }
    // 写入失败：回到普通流程，不崩溃
    handleIntent(repo, intent)
    _loading.value = false
}
