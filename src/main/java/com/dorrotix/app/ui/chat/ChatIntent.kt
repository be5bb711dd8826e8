/*
 * Fixed set of chat card intents; each singleton carries an id, a display label and the default
 * confirm and reward labels that ChatCardModel falls back to.
 */
package com.dorrotix.app.ui.chat

sealed class ChatIntent(
    val id: String,
    val label: String,
    val primaryLabel: String,
    val rewardLabel: String,
) {
    data object Health : ChatIntent("health", "生理指标", "记到指标里", "生理指标 +1")
    data object Memory : ChatIntent("memory", "家族记忆", "存进家族记忆", "家族记忆 +1")
    data object Record : ChatIntent("record", "日常记录", "记下这一笔", "今日记录 +1")
    data object Reminder : ChatIntent("reminder", "提醒", "记下这件事", "提醒 +1")
}
