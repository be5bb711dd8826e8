/*
 * Renders a compact vote tally as a rounded track split into up to three colored segments, with
 * widths proportional to the approve, reject and abstain counts, and a row of labeled counts
 * beneath it. An infinite transition feeds a 0-to-1 value that lifts the segment matching
 * myChoice. myChoice is compared against the literal strings "approve" and "reject", so any other
 * value, including null, leaves every segment still.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Draws the thermometer bar that shows the approve, reject and abstain vote counts.
private val PassGreen = Color(0xFF2E7D32)

/**
 * On-screen 3-segment progress bar representing current approve/reject/abstain mix.
 * The segment matching the user's own choice bounces slightly.
 */
@Composable
private fun ThermometerBar(approve: Int, reject: Int, abstain: Int, myChoice: String?) {
    val infinite = rememberInfiniteTransition(label = "bounce")
    // The value runs from 0 to 1 over 450 ms and then reverses, so the chosen segment's offset
    // swings between 0 and -3 dp (upward) and back.
    val bounce by infinite.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(450), RepeatMode.Reverse), label = "bounceVal"
    )
    Column {
        // Clipping the whole Row to the pill shape also clips the children, so a lifted segment
        // loses its top 3 dp and shows track color below it.
        Row(
            Modifier
                .fillMaxWidth()
                .height(14.dp)
                .clip(AppShapes.pill)
                .background(AppColors.trackBg)
        ) {
            // A zero count is skipped because a Row weight must be positive. Weights are relative,
            // so counts 3, 1, 0 give approve 75% and reject 25% of the width. All zeros leave only
            // the empty track.
            if (approve > 0) {
                Box(
                    Modifier
                        .weight(approve.toFloat())
                        .fillMaxHeight()
                        .offset(y = if (myChoice == "approve") (bounce * -3f).dp else 0.dp)
                        .background(PassGreen)
                )
            }
            if (reject > 0) {
                Box(
                    Modifier
                        .weight(reject.toFloat())
                        .fillMaxHeight()
                        .offset(y = if (myChoice == "reject") (bounce * -3f).dp else 0.dp)
                        .background(AppColors.dangerAction)
                )
            }
            // Abstain has no offset, so it never bounces.
            if (abstain > 0) {
                Box(
                    Modifier
                        .weight(abstain.toFloat())
                        .fillMaxHeight()
                        .background(AppColors.tabInactive.copy(alpha = 0.5f))
                )
            }
        }
        Spacer(Modifier.height(AppSpacing.xs))
        Row {
            // The labels always show, including counts of zero.
            Text("赞成 $approve", color = PassGreen, fontSize = AppType.caption)
            Spacer(Modifier.width(AppSpacing.md))
            Text("反对 $reject", color = AppColors.dangerAction, fontSize = AppType.caption)
            Spacer(Modifier.width(AppSpacing.md))
            Text(
                "弃权 $abstain", color = AppColors.textTertiary,
                fontSize = AppType.caption
            )
        }
    }
}
