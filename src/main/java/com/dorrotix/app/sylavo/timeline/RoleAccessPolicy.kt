/*
 * Pure functions that map a viewer's role and an event's visibility to a yes or no. They also
 * encode role sets as CSV and build display labels. canView returns early for the subject, and
 * ROLES reads its whitelist through parseRoles.
 */
package com.dorrotix.app.sylavo.timeline

/**
 * 角色可见性纯函数：role × visibility → 是否可见。
 *
 *   PRIVATE     → 仅 subject 本人可见（其他成员不可见）
 *   ROLES       → visibility_roles 白名单内的角色可见（subject 恒真）
 *   CARE_TEAM   → 等价 ROLES("CAREGIVER,INSTITUTION") 的快捷形式
 *
 * 纯函数、零 IO。「照护团队」即 CAREGIVER+INSTITUTION。
 */
object RoleAccessPolicy {

    /**
     * Blank and unknown names are dropped silently, e.g. " CAREGIVER, ,FOO" gives {CAREGIVER}.
     */
    fun parseRoles(csv: String): Set<FamilyRole> =
        csv.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .mapNotNull { name -> FamilyRole.entries.find { it.name == name } }
            .toSet()

    /**
     * Sorting by ordinal makes equal sets always encode to the same string.
     */
    fun encodeRoles(roles: Set<FamilyRole>): String =
        roles.sortedBy { it.ordinal }.joinToString(",") { it.name }

    fun canView(
        visibility: TimelineVisibility,
        visibleRoles: String,
        viewerRole: FamilyRole,
        isSubject: Boolean,
    ): Boolean {
        if (isSubject) return true  // 本人永远可见
        return when (visibility) {
            TimelineVisibility.PRIVATE -> false
            TimelineVisibility.ROLES -> viewerRole in parseRoles(visibleRoles)
            // visibleRoles is ignored here, because the team is fixed.
            TimelineVisibility.CARE_TEAM ->
                viewerRole == FamilyRole.CAREGIVER || viewerRole == FamilyRole.INSTITUTION
        }
    }

    /** UI 展示用的可见性标签。 */
    fun label(visibility: TimelineVisibility, visibleRoles: String): String = when (visibility) {
        TimelineVisibility.PRIVATE -> "仅本人"
        TimelineVisibility.CARE_TEAM -> "照护团队"
        TimelineVisibility.ROLES -> {
            val rs = parseRoles(visibleRoles)
            // Reached for an empty CSV and also when every name was unknown.
            if (rs.isEmpty()) "指定角色（未选择）"
            else rs.sortedBy { it.ordinal }.joinToString("、") { it.label }
        }
    }
}
