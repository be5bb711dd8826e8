/*
 * Pointer-input block that listens for long presses and passes them to LongPressEditHandler, so
 * edit mode can be entered only while more than one member exists.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dorrotix.app.data.local.entity.MemberEntity

// pointerInput 手势块：只监听长按。
internal class EditModeGesture(
    private val members: List<MemberEntity>,
    private val editMode: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // The members list is the one captured when this block was built, so a changed list needs
        // a new instance before the check sees it.
        scope.detectTapGestures(
            onLongPress = LongPressEditHandler(members, editMode),
        )
    }
}
