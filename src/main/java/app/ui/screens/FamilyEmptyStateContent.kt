/*
 * Shows a centered placeholder of three stacked lines inside a card column: a large symbol, a
 * headline and a hint, spaced vertically and styled with the app colors.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/**
 * Card content shown while the family feed has no entries.
 */
internal class FamilyEmptyStateContent {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The box fills the card width and pads 40dp on every side, then centers the column so
        // that short lines stay in the middle.
        Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The top symbol is set at 40sp, far larger than the two text lines below it.
                Text(
                    "\uD83D\uDCDD",
                    fontSize = 40.sp
                )
                // The spacers are 8dp and then 4dp, so the hint sits closer to the headline than
                // the headline sits to the symbol.
                Spacer(Modifier.height(8.dp))
                Text(
                    "\u8FD8\u6CA1\u6709\u5BB6\u65CF\u52A8\u6001",
                    color = AppColors.textPrimary,
                    fontSize = 16.sp
                )
                Spacer(Modifier.height(4.dp))
                // The hint uses the secondary text color at 13sp, one step below the 16sp headline
                // in the primary color.
                Text(
                    "\u70B9\u51FB\u300C+ \u65B0\u589E\u300D\u6DFB\u52A0\u7B2C\u4E00\u6761",
                    color = AppColors.textSecondary,
                    fontSize = 13.sp
                )
            }
        }
    }
}
