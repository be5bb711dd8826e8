/*
 * Draws a fixed placeholder card for ancestral-origin information: a header row with an emoji, a
 * title and a pill-shaped tag pushed to the right edge, then a two-line note that nothing has been
 * filled in. It holds no state and takes no input, and it can only be called with a ColumnScope
 * receiver.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/**
 * 家庭祖籍卡片
 */
class FamilyRootCard {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text("🏡", fontSize = 28.sp)
                Text("祖籍", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.W700)
                // The weighted Spacer takes all width left over in the Row, so the tag that
                // follows always sits flush against the right edge.
                Spacer(modifier = Modifier.weight(1f))
                // The modifier order matters: clip first, so the background is drawn in the 20.dp
                // rounded shape, then padding inside it, so the coloured pill extends past the
                // text.
                Text(
                    "家族根脉",
                    modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(AppColors.accentBackground)
                        .padding(horizontal = 12.dp, vertical = 2.dp),
                    color = AppColors.accentSoft,
                    fontSize = 11.sp, fontWeight = FontWeight.W600
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The embedded newline splits the note into two lines, and lineHeight 22.sp on 14.sp
            // text adds 8.sp of extra spacing per line.
            Text(
                "还没有填写祖籍信息\n后续版本可添加家族来源与迁徙故事",
                color = AppColors.textSecondary, fontSize = 14.sp, lineHeight = 22.sp
            )
        }
    }
}
