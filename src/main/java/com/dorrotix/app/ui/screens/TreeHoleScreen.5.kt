/*
 * Two stateless building blocks share the app theme's sizes and colors: a labeled one-line text
 * input with a leading icon, and a round tappable icon button, both reporting user input to the
 * caller through callbacks.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * The field shows only the value passed in, so the caller must store each accepted edit and pass
 * it back; a paste that would make the text 45 characters is dropped whole, leaving the old text
 * unchanged.
 */
@Composable
private fun MealField(label: String, icon: ImageVector, value: String, onValueChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        // The icon has no content description, so screen readers rely on the field's label.
        Icon(icon, null, modifier = Modifier.size(AppSpacing.xxl), tint = AppColors.catPhotoSolid)
        // The weight modifier comes from this Row's scope, so the field takes the width left after
        // the icon and spacing.
        OutlinedTextField(
            // Input longer than 40 characters is ignored.
            value = value, onValueChange = { if (it.length <= 40) onValueChange(it) },
            modifier = Modifier.weight(1f), singleLine = true,
            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
            label = { Text(label, fontSize = AppType.sub) },
            placeholder = { Text("…") }
        )
    }
}

@Composable
private fun StepButton(icon: ImageVector, onClick: () -> Unit) {
    // Clipping before the background and the click handler keeps both the fill and the touch
    // ripple inside the circle.
    Box(
        modifier = Modifier.size(AppSpacing.huge).clip(CircleShape).background(AppColors.bgSection).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, modifier = Modifier.size(AppSpacing.pageH), tint = AppColors.brand) }
}
