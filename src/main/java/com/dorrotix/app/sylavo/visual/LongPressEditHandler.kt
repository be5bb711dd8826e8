/*
 * Long-press callback that can turn on edit mode; the press position is ignored.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.dorrotix.app.data.local.entity.MemberEntity

// 长按：成员多于一人时进入编辑模式。
internal class LongPressEditHandler(
    private val members: List<MemberEntity>,
    private val editMode: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        // With zero or one member nothing changes; this handler only ever sets edit mode to true,
        // never back to false.
        if (members.size > 1) editMode.value = true
    }
}
