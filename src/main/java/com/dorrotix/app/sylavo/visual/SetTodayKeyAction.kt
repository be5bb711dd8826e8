/*
 * A no-argument callback that passes MemoEntity.todayKey() to setMemoDk for dk, computing it again
 * on each call.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemoEntity

/**
 * 日期键设为今天。
 */
internal class SetTodayKeyAction(
    private val dk: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setMemoDk(dk, MemoEntity.todayKey())
    }
}
