/*
 * Resolves the member hint and turns a routed intent into an assistant card. Save and log intents
 * only propose: they store the slots and members under the card id until the user confirms. Trend
 * intents query the repository and show the answer at once. An unknown intent name adds no card
 * but still clears loading and persists drafts.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.data.action.Slots
import com.dorrotix.app.data.action.executors.HealthExecutors
import com.dorrotix.app.data.action.executors.MemoryExecutors
import com.dorrotix.app.data.repository.AppRepository

/**
 * 按 intent 生成卡片：记忆/健康生成待确认卡片，health.trend 直接展示趋势。
 */
private suspend fun ChatViewModel.processIntent(intent: IntentRouter.Intent, repo: AppRepository) {
    val slots = Slots(intent.slots)
    val member = slots.str("member")
    val resolved = repo.findMemberByHint(member)
    when (intent.intent) {
        "memory.save" -> {
            val p = MemoryExecutors.propose(slots, resolved, member)
            val id = appendAssistantCard("我整理出一条可以存进家族大事记的内容：", p)
            pending[id] = ChatViewModel.PendingProposal("memory.save", slots, resolved, member)
        }
        "health.log" -> {
            val p = HealthExecutors.propose(slots, resolved, member)
            val id = appendAssistantCard("我来帮你记一下这条生活记录：", p)
            pending[id] = ChatViewModel.PendingProposal("health.log", slots, resolved, member)
        }
        "health.trend" -> {
            // A missing period defaults to seven days.
            val days = slots.int_("period") ?: 7
            val r = HealthExecutors.trend(repo, resolved, member, days)
            appendAssistantCard("我翻了下本机的生活记录：", r)
        }
    }
    _loading.value = false
    persistDrafts()
}
