/*
 * Collects nullable hint strings from a flow, one emission at a time.
 */
package com.dorrotix.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

/** 收到“已存入/已记录/已保存”之类的提示时触发小顺的庆祝动画 */
internal object ChatHomeCelebrateCollector : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            // Null is ignored, and a hint holding several keywords still celebrates only once.
            if (value != null && (value.contains("已存入") || value.contains("已记录") || value.contains("已保存"))) {
                XiaoshunMoodBus.celebrate()
            }
        }
    }
