/*
 * Renders the label of one fixed visibility option as 15 sp text, for any slot that takes a
 * composable lambda.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dorrotix.app.sylavo.timeline.TimelineVisibility

private class TimelineVisibilityLabel(private val v: TimelineVisibility) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(v.label, fontSize = 15.sp)
    }
}
