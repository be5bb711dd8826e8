/*
 * Full-width add button at the end of an older screen's list: a plus icon and the label, on the
 * soft brand fill.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * Draws one Material3 Button stretched to the parent's width at a fixed 52 dp height. The caller
 * supplies only the label and the click action; shape, colours, icon and text style all come from
 * the theme objects. Inside the button's content row the icon comes first, then a small gap, then
 * the label.
 */
@Composable
fun XsAddButton(
    label: String,
    onClick: () -> Unit,
) {
    // No enabled argument is passed, so the button is always enabled, and onClick is handed
    // through as it is.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = AppShapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppColors.brandFillSoft,
            contentColor = AppColors.onBrandFill,
        ),
    ) {
        // The null contentDescription marks the plus icon as decorative, so accessibility services
        // read only the label. The icon is sized to AppSpacing.xl to match the label beside it.
        Icon(XsIcons.plus, contentDescription = null, modifier = Modifier.size(AppSpacing.xl))
        Spacer(Modifier.width(AppSpacing.sm))
        Text(label, fontSize = AppType.body, fontWeight = FontWeight.W600)
    }
}
