/*
 * Builds the elder-mode screen as one vertically scrolling column: a large title and subtitle,
 * three white rounded cards whose bodies come from ElderScreenContent, a wide dial button and a
 * text button that leaves the mode. ElderCard gives every card the same styling, so each body only
 * supplies its content. The only state kept here is the scroll position. Leaving the mode is
 * handed entirely to the onExitElder callback.
 */
package app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/** 大号卡片容器 */
@Composable
private fun ElderCard(content: @Composable () -> Unit) {
    // The 20 dp bottom padding spaces cards stacked in the same column, so no spacers are needed
    // between them.
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // The 24 dp inner padding matches the 24 dp corner radius, keeping content clear of the
        // rounded corners.
        Column(
            modifier = Modifier.padding(24.dp),
            content = { content() },
        )
    }
}

/** 老人模式主界面 */
@Composable
internal fun ElderScreen(onExitElder: () -> Unit) {
    // Remembered so the scroll offset survives recomposition; verticalScroll below reads and
    // updates it.
    val scrollState = rememberScrollState()
    // Read here because the onClick lambda is not composable and cannot read LocalContext itself;
    // the captured context starts the dialer.
    val context = LocalContext.current

    // fillMaxSize bounds the column to the screen while verticalScroll lets the cards run past it;
    // the horizontal padding sits inside the scrolling area.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(horizontal = 20.dp),
        content = {
            Spacer(modifier = Modifier.height(12.dp))

            // 标题
            Text(
                text = "👋 长辈模式",
                fontSize = 28.sp,
                fontWeight = FontWeight.W700,
                color = AppColors.textPrimary,
            )
            Text(
                text = "由家人为你设置，重要信息一目了然",
                fontSize = 18.sp,
                color = AppColors.textSecondary,
            )

            Spacer(modifier = Modifier.height(20.dp))

            ElderCard(ElderScreenContent.firstCardContent)

            ElderCard(ElderScreenContent.secondCardContent)

            ElderCard(ElderScreenContent.thirdCardContent)

            Button(
                onClick = {
                    try {
                        // ACTION_DIAL only opens the dialer for the user to confirm, so no call
                        // permission is needed; without the catch, a tap on a device with no
                        // dialer would crash.
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:")))
                    } catch (e: ActivityNotFoundException) {
                        // No dialer is installed on this device; the tap does nothing.
                    }
                },
                modifier = Modifier.fillMaxWidth().height(60.dp).padding(top = 20.dp),
                shape = RoundedCornerShape(100.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.primaryButton),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp),
                content = ElderScreenContent.actionButtonContent,
            )

            // 退出长辈模式
            TextButton(
                onClick = onExitElder,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 20.dp),
                content = ElderScreenContent.exitButtonContent,
            )

            Spacer(modifier = Modifier.height(20.dp))
        },
    )
}
