/*
 * Shared helpers for action executors: a display label for a member, a ready-made cancelled QA
 * card, and float formatting that drops a trailing .0 in user-facing text.
 */
package com.dorrotix.app.data.action.executors

import com.dorrotix.app.data.action.CardKind
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.data.action.CardStatus
import com.dorrotix.app.data.local.entity.MemberEntity

/** 成员的友好称呼：无成员 "你"；本人取姓名（空则 "自己"）；其余 关系+姓名（空则姓名）。 */
fun memberLabelOf(m: MemberEntity?): String = when {
    // A missing member falls back to the second-person label.
    m == null -> "你"
    // The self member never shows its relation, only the name or its fallback.
    m.isSelf -> m.name.ifBlank { "自己" }
    else -> (m.relation + m.name).ifBlank { m.name }
}

/** 一张已取消状态的呈现卡。 */
fun cancelledCard(why: String) = CardSpec(
    CardKind.QA,
    "小顺已按你的意愿处理",
    why,
    emptyList(),
    emptyList(),
    false,
    CardStatus.CANCELLED,
)

/** Float → 去掉无谓的 .0（2.0→"2"，0.5→"0.5"）。 */
fun trimNum(v: Float): String =
    if (v % 1f == 0f) v.toInt().toString() else v.toString()
