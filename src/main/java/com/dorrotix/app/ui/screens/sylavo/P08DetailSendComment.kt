/*
 * Adds a comment to the event through the repository when invoked from a coroutine; a null
 * repository skips the call, and any exception is caught and dropped.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent

/** 详情页：发评论；没有仓库时跳过，失败时忽略。 */
internal class P08DetailSendComment(
    private val repository: AppRepository?,
    private val event: TimelineEvent,
    private val who: String,
    private val text: String,
) {
    suspend operator fun invoke() {
        runCatching { repository?.addMemoryComment(event.id, who, text) }
    }
}
