/*
 * Binds a card, its message index and both view models into a no-argument callback that returns
 * applyInlineCard's Boolean result.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.ui.chat.ChatCardEffect
import com.dorrotix.app.ui.chat.ChatCardModel
import com.dorrotix.app.ui.chat.HealthMetric
import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ApplyInlineCardAction(
    private val card: ChatCardModel,
    private val idx: Int,
    private val viewModel: ChatViewModel,
    private val appViewModel: AppViewModel,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return applyInlineCard(card, idx, viewModel, appViewModel)
    }
}

/**
 * 确认一张内联卡：健康读数写进当前成员今天的记录，回忆类从这段对话里提取并存进「我的记忆」，
 * 记录/提醒类记成一条家族动态。返回 false 表示这次没有写入（已有一次保存在进行中），卡片回到待确认。
 */
internal fun applyInlineCard(card: ChatCardModel, idx: Int, viewModel: ChatViewModel, appViewModel: AppViewModel): Boolean {
    when (val effect = card.effect) {
        is ChatCardEffect.Health -> when (effect.metric) {
            HealthMetric.BP -> appViewModel.updateBloodPressure(effect.value.toInt(), effect.diastolic ?: 0)
            HealthMetric.HEART_RATE -> appViewModel.updateHeartRate(effect.value.toInt())
            HealthMetric.GLUCOSE -> appViewModel.updateGlucose(effect.value)
            HealthMetric.WEIGHT -> appViewModel.updateWeight(effect.value)
            HealthMetric.SLEEP -> appViewModel.updateSleep(effect.value)
            HealthMetric.STEPS -> appViewModel.updateSteps(effect.value.toInt())
            HealthMetric.TEMPERATURE -> appViewModel.updateTemperature(effect.value)
        }
        ChatCardEffect.SaveMemory -> {
            if (viewModel.savingIndex.value != null) return false
            viewModel.saveMemoriesFromConversation(idx)
        }
        ChatCardEffect.Note -> appViewModel.addFamilyEvent("📝", card.title, "来自小顺对话")
    }
    return true
}
