/*
 * Keeps one shared 15sp hint in Paper.ink3 showing sample entries: a blood-pressure reading, or a
 * family fact to remember.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$LifeCommandSheetKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = "例如：血压 120 80 / 记住爸今年七十",
            color = Paper.ink3,
            fontSize = 15.sp
        )
    }
}
