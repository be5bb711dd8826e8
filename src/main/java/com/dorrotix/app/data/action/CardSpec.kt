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
    /** 卡片 id：对话里即所在消息的 id，确认/取消/撤销按它找回提案或撤销凭证。 */
    val id: String = "",
    /** 卡片下方的一行提示（成员解析说明、已直接保存等）；null = 无。 */
    val hint: String? = null,
    /** 是否还可操作（确认/取消）；取消后收起为 false。 */
    val editable: Boolean = true,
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
