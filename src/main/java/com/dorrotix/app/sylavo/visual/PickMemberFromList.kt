/*
 * Writes the chosen member into the shared picked state, replacing any earlier choice, just as
 * PickMemberHandler does.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

// 列表模式下选中成员：写入 picked 状态。
internal class PickMemberFromList(
    private val picked: MutableState<MemberEntity?>,
) : (MemberEntity) -> Unit {
    override fun invoke(it: MemberEntity) {
        picked.value = it
    }
}
