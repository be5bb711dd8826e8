/*
 * Two private composables draw the timeline's section headers: a large year number followed by a
 * small "年" suffix, and a month label on a filled band. Both take their colors and spacing from
 * Paper and Bp. Only the year number responds to taps, and only while enabled is true.
 */
package com.dorrotix.app.sylavo.timelineui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Bp
import com.dorrotix.app.ui.screens.sylavo.Paper

@Composable
private fun YearHeader(year: Int, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = Bp.s20, top = 22.dp, end = Bp.s20, bottom = 6.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            year.toString(),
            modifier = Modifier.clickable(enabled = enabled, onClick = { onClick() }),
            color = Paper.ink,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(8.dp))
        Text("年", modifier = Modifier.padding(bottom = 6.dp), color = Paper.ink3, fontSize = 13.sp)
    }
}

@Composable
private fun MonthHeader(year: Int, month: Int) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Paper.bg)
            .padding(start = Bp.s20, top = 6.dp, bottom = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The month shows as given, for example 3 renders as "3 月", with no range check.
        Text("$month 月", color = Paper.ink2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
