/*
 * A singleton detail-page callback that takes an event and two strings, ignores all of them and
 * does nothing.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

/** 详情页：默认的空回调。 */
internal object P08DetailNoOp : (TimelineEvent, String, String) -> Unit {
    override fun invoke(event: TimelineEvent, first: String, second: String) {
    }
}
