/*
 * Action strings stored in the timeline_access_log action column.
 */
package com.dorrotix.app.sylavo.timeline

object TimelineAction {
    const val CORRECT = "CORRECT"
    const val CONFIRM = "CONFIRM"
    const val REVOKE = "REVOKE"
    const val SHARE = "SHARE"
    const val VIEW = "VIEW"
}
