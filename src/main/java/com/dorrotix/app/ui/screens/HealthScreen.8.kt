/*
 * Helpers for a health-metrics screen: validators that turn field text into an error message or
 * null, icon-plus-field input rows in single and paired form, and formatters for showing stored
 * values. Blood pressure text from two fields is parsed and sent to AppViewModel together, with
 * unparseable text becoming 0. The display formatters treat 0 and negatives as unset, which
 * matches that 0 default.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorrotix.app.ui.components.XsTextField
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.viewmodel.AppViewModel

/**
 * Blank text counts as valid, so an empty field shows no error. Non-numeric text gets the generic
 * number prompt. Bounds are inclusive: with min 30 and max 250, both 30 and 250 pass, while 251
 * returns errMsg.
 */
private fun intError(text: String, min: Int, max: Int, errMsg: String): String? {
    if (text.isBlank()) return null
    val n = text.toIntOrNull() ?: return "请输入数字"
    return if (n < min || n > max) errMsg else null
}

/**
 * Same rules as intError, but the text is parsed as a Float.
 */
private fun floatError(text: String, min: Float, max: Float, errMsg: String): String? {
    if (text.isBlank()) return null
    val n = text.toFloatOrNull() ?: return "请输入数字"
    return if (n < min || n > max) errMsg else null
}

/**
 * Both values are sent on every call, so editing one field also re-sends the other. Blank or
 * invalid text is sent as 0.
 */
private fun syncBloodPressure(viewModel: AppViewModel, sysText: String, diaText: String) {
    val sys = sysText.toIntOrNull() ?: 0
    val dia = diaText.toIntOrNull() ?: 0
    viewModel.updateBloodPressure(sys, dia)
}

@Composable
private fun RecordRow(
    label: String,
    icon: ImageVector,
    tint: Color,
    value: String,
    onValueChange: (String) -> Unit,
    allowDecimal: Boolean = false,
    errorMessage: String? = null
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top
    ) {
        // The icon gets a null content description here, while RecordRowPair passes the label.
        Icon(icon, null, Modifier.padding(top = AppSpacing.md).size(AppSpacing.xxl), tint = tint)
        XsTextField(
            value = value,
            onValueChange = onValueChange,
            label = label,
            modifier = Modifier.weight(1f),
            errorMessage = errorMessage,
            allowDecimal = allowDecimal
        )
    }
}

@Composable
private fun RecordRowPair(
    label: String,
    icon: ImageVector,
    tint: Color,
    hint1: String,
    hint2: String,
    value1: String,
    value2: String,
    onValue1Change: (String) -> Unit,
    onValue2Change: (String) -> Unit,
    error1: String? = null,
    error2: String? = null
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top
    ) {
        Icon(icon, label, Modifier.padding(top = AppSpacing.md).size(AppSpacing.xxl), tint = tint)
        // Neither field in the pair passes allowDecimal, so both use XsTextField's default.
        XsTextField(
            value = value1,
            onValueChange = onValue1Change,
            label = hint1,
            modifier = Modifier.weight(1f),
            errorMessage = error1
        )
        XsTextField(
            value = value2,
            onValueChange = onValue2Change,
            label = hint2,
            modifier = Modifier.weight(1f),
            errorMessage = error2
        )
    }
}

/**
 * A null or blank name falls back to the first-person title.
 */
private fun metricsTitle(name: String?): String =
    if (!name.isNullOrBlank()) "$name 的生理指标" else "我的生理指标"

/**
 * Zero or negative values show "--" as unset.
 */
private fun intText(v: Int): String = if (v > 0) "$v" else "--"

private fun floatText(v: Float): String = if (v > 0) fmtNum(v) else "--"

private fun fmtNum(h: Float): String {
    val i = h.toInt()
    // Whole values print without a decimal, so 70.0 gives "70". Other values get one decimal
    // place, so 70.46 gives "70.5". Locale.US keeps the separator a dot.
    return if (h == i.toFloat()) "$i" else String.format(java.util.Locale.US, "%.1f", h)
}
