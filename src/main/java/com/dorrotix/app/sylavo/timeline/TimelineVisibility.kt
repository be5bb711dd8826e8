/*
 * Enumerates the visibility levels a timeline event can carry, with display labels.
 */
package com.dorrotix.app.sylavo.timeline

enum class TimelineVisibility(val label: String) {
    PRIVATE("仅本人"),
    ROLES("指定角色"),
    CARE_TEAM("照护团队"),
}
