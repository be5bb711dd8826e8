/*
 * Lists what a confirmed card does: store a health reading, keep a note, or save a memory.
 */
package com.dorrotix.app.ui.chat

/** 卡片确认后的落地动作 */
sealed interface ChatCardEffect {
    data class Health(val metric: HealthMetric,
                      val value: Float,
                      val diastolic: Int? = null) : ChatCardEffect

    /** 记录类 */
    data object Note : ChatCardEffect

    /** 回忆类：保存为记忆 */
    data object SaveMemory : ChatCardEffect

}
