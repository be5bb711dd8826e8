/*
 * Provides thin read and write helpers over Compose MutableState holders, a helper that opens a
 * web page, and two private layout composables for the settings screen. The getters return the
 * holder's current value and the setters assign a new one. Because these are Compose snapshot
 * states, a write makes composables that read the same holder recompose. StatBox stacks an icon, a
 * value and a unit in a centered column. SettingRow lays out an optional icon, a title and
 * description block, and caller-supplied trailing content across the full width, all styled from
 * the AppColors, AppSpacing and AppType tokens.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.openPolicyPage
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Accessors for the settings screen's remembered state.

fun getFlag9(state: MutableState<Boolean>) = state.value

/**
 * Writing through the holder itself, not a copied value, is what lets every reader of this state
 * see the change.
 */
fun setFlag10(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun getFlag12(state: MutableState<Boolean>) = state.value

fun setFlag13(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getCount15(state: androidx.compose.runtime.MutableState<Int>) = state.value

fun setCount16(state: androidx.compose.runtime.MutableState<Int>, v: Int) { state.value = v }

private fun getFlag18(state: MutableState<Boolean>) = state.value

fun setFlag19(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getText21(state: androidx.compose.runtime.MutableState<String>) = state.value

private fun getText24(state: androidx.compose.runtime.MutableState<String>) = state.value

fun getFlag27(state: MutableState<Boolean>) = state.value

fun setFlag28(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getText32(state: androidx.compose.runtime.MutableState<String>) = state.value

/**
 * Passes the same context and url straight to openPolicyPage, so how the URL is handled is decided
 * entirely there.
 */
fun openWeb(context: android.content.Context, url: String) {
    openPolicyPage(context, url)
}

@Composable
private fun StatBox(icon: ImageVector, value: String, unit: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description gives the icon no accessibility label of its own.
        Icon(icon, null, Modifier.size(AppSpacing.xxl), tint = AppColors.brand)
        Text(value, color = AppColors.textPrimary, fontSize = AppType.number, fontWeight = FontWeight.W700)
        Text(unit, color = AppColors.textSecondary, fontSize = AppType.sub)
    }
}

@Composable
private fun SettingRow(
    title: String,
    desc: String,
    icon: ImageVector? = null,
    trailing: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon, neither the icon nor its spacer is drawn, so the text starts right at the
        // row's horizontal padding.
        if (icon != null) {
            Icon(icon, null, Modifier.size(AppSpacing.xl), tint = AppColors.brand)
            Spacer(Modifier.width(AppSpacing.md))
        }
        // Weight 1f gives this column only the width left after the icon and trailing content are
        // measured, so the trailing content stays pinned to the end even with long text.
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W400)
            Text(desc, color = AppColors.textSecondary, fontSize = AppType.sub)
        }
        // Caller-supplied content is measured at its natural size and placed at the row's end.
        trailing()
    }
}
