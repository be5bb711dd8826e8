/*
 * Bottom sheet drag handle tinted with the app's border color instead of the default.
 */
package com.dorrotix.app.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import com.dorrotix.app.ui.theme.AppColors

@OptIn(ExperimentalMaterial3Api::class)
internal val xsStepSheetDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(color = AppColors.border)
}
