/*
 * Draws a scrollable login page with a logo and heading, four login-method buttons, a tappable
 * real-name verification row, an agreement checkbox and a footer note. LoginMethodButton renders
 * each method. LoginScreen wires each button to ChatViewModel.login, passing the current Context,
 * a method index and the checkbox state. The only local state is the agreed flag, held with
 * remember. Every click lambda reads that flag at the moment of the tap, so it always forwards the
 * latest checkbox value.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors

/**
 * Renders one login choice as a 56dp tall, full-width rounded button holding an icon glyph, a bold
 * title and a small subtitle. The caller supplies the fill colour and the click action, so the
 * button keeps no state of its own.
 */
@Composable
fun LoginMethodButton(
    icon: String,
    title: String,
    subtitle: String,
    containerColor: Color,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor)
    ) {
        // Vertical centring keeps the larger icon text level with the two-line title block beside
        // it.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 18.sp)
            Spacer(Modifier.width(8.dp))
            Column {
                Text(title, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                Text(subtitle, fontSize = 10.sp)
            }
        }
    }
}

@Composable
fun LoginScreen(viewModel: ChatViewModel) {
    // The Context is captured during composition and closed over by the click lambdas below,
    // because those lambdas are not composable and cannot read LocalContext themselves.
    val context = LocalContext.current
    // Starts as false each time the screen enters composition. It is held by remember, not
    // rememberSaveable, so it is not kept across configuration changes.
    var agreed by remember { mutableStateOf(false) }

    // verticalScroll comes before padding, so the 28dp side inset belongs to the scrolled content.
    // The page scrolls once the 80dp top gap plus the content is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(80.dp))

        // Logo
        Box(
            modifier = Modifier
                .size(88.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.brand),
            contentAlignment = Alignment.Center
        ) {
            Text("\u23F3", fontSize = 44.sp)
        }

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            "小顺生命时间轴",
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            color = AppColors.textPrimary
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "\u628A\u5BB6\u4EBA\u7684\u6545\u4E8B\uFF0C\u5199\u6210\u53EF\u4EE5\u4F20\u627F\u7684\u6587\u5B57",
            fontSize = 15.sp,
            color = AppColors.textSecondary
        )

        // The four buttons below pass the fixed indices 0, 1, 2 and 3 in top-to-bottom order,
        // together with the current agreed value. The screen itself does not block a tap when the
        // box is unchecked; it simply forwards the flag.
        Spacer(modifier = Modifier.height(56.dp))

        // Login method buttons
        LoginMethodButton("\uD83D\uDCAC", "\u5FAE\u4FE1\u767B\u5F55", "\u4F7F\u7528\u5FAE\u4FE1\u8D26\u53F7\u4E00\u952E\u767B\u5F55", Color(0xFF07C160)) { viewModel.login(context, 0, agreed) }

        Spacer(modifier = Modifier.height(14.dp))
        LoginMethodButton("\uD83C\uDD70\uFE0F", "\u652F\u4ED8\u5B9D\u767B\u5F55", "\u4F7F\u7528\u652F\u4ED8\u5B9D\u8D26\u53F7\u4E00\u952E\u767B\u5F55", Color(0xFF1677FF)) { viewModel.login(context, 1, agreed) }

        Spacer(modifier = Modifier.height(14.dp))
        // Uses AppColors.brand rather than a literal colour, matching the logo tile above.
        LoginMethodButton("\uD83D\uDCF1", "\u624B\u673A\u53F7\u767B\u5F55", "\u672C\u673A\u53F7\u7801\u4E00\u952E\u6838\u9A8C\uFF0C\u65E0\u9700\u9A8C\u8BC1\u7801", AppColors.brand) { viewModel.login(context, 2, agreed) }

        Spacer(modifier = Modifier.height(14.dp))
        LoginMethodButton("\u2709\uFE0F", "\u90AE\u7BB1\u767B\u5F55", "\u4F7F\u7528\u90AE\u7BB1\u8D26\u53F7\u767B\u5F55", Color(0xFF4A5568)) { viewModel.login(context, 3, agreed) }

        // The whole row below is one touch target. clip precedes clickable, so the press ripple
        // stays inside the 14dp rounded corners. padding comes last, so the 16dp inset lies inside
        // the clickable area.
        Spacer(modifier = Modifier.height(24.dp))

        // Real name cert
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .border(1.dp, AppColors.border, RoundedCornerShape(14.dp))
                .clickable { viewModel.openRealNameVerification(context) }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("\uD83E\uDEAA", fontSize = 24.sp)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column all the width left over by the icon and the trailing
            // glyph, which pushes the glyph to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "实名认证",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.textPrimary
                )
                Text(
                    "依据监管要求，完善实名信息后可使用全部功能",
                    fontSize = 12.sp,
                    color = AppColors.textSecondary
                )
            }
            Text("\u203A", fontSize = 20.sp, color = AppColors.TextHint)
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Agreement
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each toggle writes the new value into agreed, which recomposes the screen so that
            // later button taps forward the updated flag.
            Checkbox(
                checked = agreed,
                onCheckedChange = { agreed = it },
                colors = CheckboxDefaults.colors(checkedColor = AppColors.brand)
            )
            Text("我已阅读并同意", fontSize = 12.sp, color = AppColors.textSecondary)
            Text("\u300A用户协议\u300B", fontSize = 12.sp, color = AppColors.brand, fontWeight = FontWeight.Medium)
            Text("和", fontSize = 12.sp, color = AppColors.textSecondary)
            Text("\u300A隐私政策\u300B", fontSize = 12.sp, color = AppColors.brand, fontWeight = FontWeight.Medium)
        }

        Spacer(modifier = Modifier.height(32.dp))
        // fillMaxWidth is needed because textAlign only centres within the text's own bounds, and
        // the parent Column aligns its children to Start.
        Text(
            "登录即代表同意使用本机号码及位置信息（详见隐私政策）",
            fontSize = 11.sp,
            color = AppColors.TextHint,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )

        // The bottom gap keeps the footer text away from the screen edge when the page is scrolled
        // to its end.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
