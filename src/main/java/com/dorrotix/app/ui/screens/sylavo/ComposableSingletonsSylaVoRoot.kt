/*
 * Keeps shared, stateless text composables for the root screen: an empty-year message, short
 * button labels, and a title and body confirming a wipe of local records. Each value is built
 * once, so callers reuse the same instance.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object `ComposableSingletons$SylaVoRootKt` {
    /**
     * The LazyItemScope receiver limits this to a lazy list item; it reads "This year is still
     * empty".
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "这一年还是空的",
            color = Paper.ink3,
            fontSize = Paper.body
        )
    }

    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(text = "创建家庭")
    }

    internal val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text(text = "知道了")
    }

    internal val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text(text = "加入家庭")
    }

    internal val `lambda-7`: @Composable RowScope.() -> Unit = {
        Text(text = "刷新")
    }

    /**
     * The clear-and-exit label uses Paper.danger, while cancel below uses Paper.ink2, setting the
     * destructive choice apart.
     */
    internal val `lambda-8`: @Composable RowScope.() -> Unit = {
        Text(
            text = "清空并退出",
            color = Paper.danger
        )
    }

    internal val `lambda-9`: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = Paper.ink2
        )
    }

    internal val `lambda-10`: @Composable () -> Unit = {
        Text(
            text = "删除本机全部记录？",
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Warns that timeline, photo and video references, vital signs and family members are erased
     * with logout, irreversibly.
     */
    internal val `lambda-11`: @Composable () -> Unit = {
        Text(
            text = "会清空时间轴、照片与视频引用、生理指标和家庭成员，并退出登录。此操作不可恢复。",
            color = Paper.ink2,
            fontSize = Paper.caption
        )
    }
}
