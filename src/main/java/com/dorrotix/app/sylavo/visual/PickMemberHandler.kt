/*
 * Selection callback that stores the given member in shared Compose state, replacing any earlier
 * pick.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

// 选中成员：写入 picked 状态。
internal class PickMemberHandler(
    private val picked: MutableState<MemberEntity?>,
) : (MemberEntity) -> Unit {
    override fun invoke(it: MemberEntity) {
        picked.value = it
    }
}
