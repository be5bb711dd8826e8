/*
 * A click handler that starts a coroutine to mark one timeline event as user-confirmed, then
 * mirrors a successful result into the shared verification state and the caller's callback.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineVerification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 详情页确认记录；确认成功后更新核验状态并回传更新后的事件，随后关闭弹层。 */
private class ConfirmTimelineAction(
    private val scope: CoroutineScope,
    private val repo: LifeTimelineRepository,
    private val event: TimelineEvent,
    private val onChanged: (TimelineEvent) -> Unit,
    private val onDismiss: () -> Unit,
    private val verification: MutableState<TimelineVerification>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // One timestamp is used for both the repository call and the copied event's updatedAt,
            // so the two agree.
            val now = System.currentTimeMillis()
            val ok = repo.confirm(event.id, false, now)
            if (ok) {
                verification.value = TimelineVerification.USER_CONFIRMED
                onChanged(event.copy(verification = TimelineVerification.USER_CONFIRMED, updatedAt = now))
            }
            // This runs whether or not confirm succeeded, so a failed confirmation still closes
            // the sheet and leaves state unchanged.
            onDismiss()
        }
    }
}
