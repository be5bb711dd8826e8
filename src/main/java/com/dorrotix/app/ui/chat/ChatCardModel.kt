package com.dorrotix.app.ui.chat

import com.dorrotix.app.data.action.CardField

/**
 * Presentation model for the compact chat card. The action and reward labels
 * default to the ones of the card's intent.
 */
data class ChatCardModel(
    val intent: ChatIntent,
    val title: String,
    val fields: List<CardField> = emptyList(),
    val footnote: String? = null,
    val effect: ChatCardEffect = ChatCardEffect.SaveMemory,
    val sourceNote: String = "小顺整理",
    val primaryLabel: String = intent.primaryLabel,
    val rewardLabel: String = intent.rewardLabel,
    val actionable: Boolean = true,
)
