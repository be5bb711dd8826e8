/*
 * Normalizes free-text Chinese relation strings into a fixed set of family roles, each carrying a
 * display label, and exposes every role except the user as a share target.
 */
package com.dorrotix.app.sylavo.timeline

/**
 * 家族关系。
 */
enum class FamilyRole(val label: String) {
    SELF("本人"),
    SPOUSE("配偶"),
    CHILD("子女"),
    PARENT("父母"),
    SIBLING("兄弟姐妹"),
    RELATIVE("其他亲属"),
    CAREGIVER("照护者"),     // 护工、保姆等，非亲属
    INSTITUTION("机构"),
    ;

    companion object {
        /**
         * 把中文家庭关系字符串归一化为 FamilyRole；无法识别时归为其他亲属。
         */
        fun fromRelation(relation: String, isSelf: Boolean = false): FamilyRole {
            // isSelf overrides any relation text, and no branch below returns SELF, so this flag
            // is the only way to get it.
            if (isSelf) return SELF
            val r = relation.trim()
            // Branches are tested top to bottom and the first match wins, so order matters: "妻子"
            // contains "子" but resolves to SPOUSE because the spouse check runs before the child
            // check.
            return when {
                r.isEmpty() -> RELATIVE
                r.contains("配偶") || r.contains("丈夫") || r.contains("妻子") ||
                r == "老伴" -> SPOUSE
                r.contains("子") || r.contains("女") || r.contains("儿") ||
                r.contains("孙") -> CHILD
                r.contains("爸") || r.contains("妈") || r.contains("父") ||
                r.contains("母") || r.contains("爷") || r.contains("奶") ||
                r.contains("外公") || r.contains("外婆") -> PARENT
                r.contains("哥") || r.contains("姐") || r.contains("弟") ||
                r.contains("妹") -> SIBLING
                r.contains("护工") || r.contains("照护") ||
                r.contains("保姆") -> CAREGIVER
                r.contains("机构") || r.contains("医院") ||
                r.contains("社区") -> INSTITUTION
                else -> RELATIVE
            }
        }

        /** 可作为共享目标的角色（排除本人自身） */
        val shareable: List<FamilyRole> = entries.filter { it != SELF }
    }
}
