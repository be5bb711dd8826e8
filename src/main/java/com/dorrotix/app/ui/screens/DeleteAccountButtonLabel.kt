/*
 * Renders the account deregistration label (注销账号) in the tertiary text colour at body size, so it
 * looks muted.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

internal object DeleteAccountButtonLabel {
    /**
     * The RowScope receiver means it can only be called inside a row content lambda, though no
     * RowScope member is used.
     */
    @Composable
    fun RowScope.invoke() {
        Text(
            text = "注销账号",
            color = AppColors.textTertiary,
            fontSize = AppType.body
        )
    }
}
