/*
 * Orders a card's lifecycle from proposal through work and completion to collapse, and maps each
 * phase to its timeline segment index.
 */
package com.dorrotix.app.ui.chat

/**
 * 卡片在一次执行中的阶段。stage 是它在时间线上对应的段序号：
 *  proposed / working → 0
 *  done               → 1
 *  collapsed          → 2
 */
internal enum class CardPhase {
    /** 待确认 */
    PROPOSED,

    /** 执行中 */
    WORKING,

    /** 执行完成 */
    DONE,

    /** 已落地，折叠 */
    COLLAPSED,
    ;

    /** 当前时间线段序号（0..2） */
    val stage: Int
        get() = when (this) {
            PROPOSED, WORKING -> 0
            DONE -> 1
            COLLAPSED -> 2
        }
}
