/*
 * Describes one card as plain data: its kind, source note, fields, buttons, status, footnote and
 * an optional shortcut actionId.
 */
package com.dorrotix.app.data.action

/**
 * 数据驱动的卡片描述。
 */
data class CardSpec(
    val kind: CardKind,
    /** 来源便签 id。 */
    val sourceNote: String,
    val title: String,
    val fields: List<CardField> = emptyList(),
    val actions: List<CardAction> = emptyList(),
    val undoable: Boolean = false,
    val status: CardStatus = CardStatus.PROPOSED,
    val footnote: String? = null,
    /** 快捷动作 id（对应 ActionRegistry 中的动作）。空 = 无快捷动作。 */
    val actionId: String = "",
) {
    /**
     * Fixed CardAction ids for the confirm, cancel and undo buttons.
     */
    companion object {
        const val ACTION_CONFIRM = "confirm"
        const val ACTION_CANCEL = "cancel"
        const val ACTION_UNDO = "undo"
    }
}
