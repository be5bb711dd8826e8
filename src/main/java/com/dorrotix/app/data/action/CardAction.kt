package com.dorrotix.app.data.action

/** 卡片上的一个按钮。 */
data class CardAction(
    val id: String,
    val label: String,
    val primary: Boolean = false,
)
