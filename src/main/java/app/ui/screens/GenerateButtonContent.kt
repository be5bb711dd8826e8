/*
 * Fills the generate button's content slot. While the loading state is true it shows a small white
 * spinner, an 8 dp gap and a "generating…" label. Otherwise it shows a sparkle "generate" label.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun GenerateButtonContent(isLoading: State<Boolean>) {
    // Reading isLoading.value here subscribes this composable to the state, so the content swaps
    // when loading starts or ends.
    if (isLoading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(8.dp))
        Text("生成中…", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    } else {
        Text("✨ 生成", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
