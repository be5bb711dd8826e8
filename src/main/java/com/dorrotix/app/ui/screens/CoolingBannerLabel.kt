/*
 * Renders the reconsider-button label as a composable lambda with a RowScope receiver, so it can
 * fill a Row-based content slot such as a button's.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppType

/** 「我要复议」按钮文案（提交中显示「提交中…」） */
private class CoolingBannerLabel(private val submitting: Boolean) : @Composable
    RowScope.() -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        // Only submitting picks the text, which is drawn at body size with weight 600.
        Text(
            if (submitting) "提交中…" else "我要复议（再想想）",
            fontSize = AppType.body,
            fontWeight = FontWeight.W600,
        )
    }
}
