/*
 * Draws a family-tree screen with five fixed nodes: four family members and a "我" node. The screen
 * observes two database flows, timeline events and members, and collects them as Compose state.
 * Only the event list's size reaches the UI, as the count on "我"; the other nodes always show 0.
 * TreeLines paints the connecting lines under the nodes, and the lines and node paddings are tuned
 * separately to line up. MemberNode renders each circle with its label and count.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository

// ── 配色 ──
private val FtBg1 = Color(0xFF0B1120)
private val FtBg2 = Color(0xFF0D182A)
private val FtBg3 = Color(0xFF070D18)
private val FtInk = Color(0xFFF7EFE5)
/**
 * Same ink as FtInk at lower alpha (0x7A here, 0x4D for FtInk3), giving secondary and tertiary
 * text tones.
 */
private val FtInk2 = Color(0x7AF7EFE5)
private val FtInk3 = Color(0x4DF7EFE5)
/**
 * Internal rather than private, so other files in the module can reuse these two tones.
 */
internal val FtChampagne = Color(0xFFD8B98A)
internal val FtWarm = Color(0xFFF6E7CE)

/**
 * 家族树：以固定的代际节点展示家人，"我"的节点显示时间线中的记录条数。
 */
@Composable
fun SylaVoFamilyTreeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Remembered so the database handle and repository are created once and not on every
    // recomposition.
    val db = remember { AppDatabase.getInstance(context) }
    val repository = remember { LifeTimelineRepository(db.lifeTimelineDao()) }
    // The flow is remembered because calling observeAll() again on recomposition would hand
    // collectAsState a new flow. Collection would then restart from the empty initial value.
    val eventsFlow = remember { repository.observeAll() }
    // Starts as an empty list, so "我" shows "0 条" until the first emission arrives.
    val events by eventsFlow.collectAsState(initial = emptyList())
    val membersFlow = remember { db.memberDao().getAll() }
    val members by membersFlow.collectAsState(initial = emptyList())

    // Counts every timeline record, so 12 stored events show as "12 条" on the self node.
    val selfCount = events.size

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(FtBg1, FtBg2, FtBg3)))
    ) {
        // 背景极光
        Canvas(Modifier.fillMaxSize()) {
            // The gradient radius equals the drawn radius, so the glow fades to transparent
            // exactly at the circle edge, centred at 55% of the height.
            drawCircle(brush = Brush.radialGradient(listOf(Color(0xFFFFF6EA).copy(alpha = 0.06f), Color.Transparent), center = Offset(size.width * 0.5f, size.height * 0.55f), radius = size.width * 1.0f), radius = size.width * 1.0f, center = Offset(size.width * 0.5f, size.height * 0.55f))
        }

        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Column(modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 14.dp)) {
                Text(text = "‹ 中枢", color = FtWarm.copy(alpha = 0.8f), fontSize = 15.sp, modifier = Modifier.clickable { onBack() }.padding(vertical = 6.dp))
                Spacer(Modifier.height(18.dp))
                Text(text = "家 族 树", color = FtWarm.copy(alpha = 0.7f), fontSize = 13.5.sp, letterSpacing = 5.sp)
                Spacer(Modifier.height(10.dp))
                Text(text = "谁和你，\n在同一条时间里。", color = FtInk, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, lineHeight = 36.sp)
                Spacer(Modifier.height(6.dp))
                Text(text = "看看我们一起的那年", color = FtInk2, fontSize = 15.sp)
            }

            // weight(1f) gives the tree all height left over by the header and CTA. TreeLines
            // fills this box, so its fractions are fractions of this area.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // 连接线
                TreeLines()

                // 固定的代际节点，"我"在底部
                MemberNode("爷爷", 0, modifier = Modifier.padding(start = 40.dp).padding(top = 24.dp))
                // Nodes without align sit at TopStart, so the left and right pairs mirror each
                // other through the start and end paddings.
                MemberNode("奶奶", 0, modifier = Modifier.align(Alignment.TopEnd).padding(end = 40.dp).padding(top = 24.dp))
                MemberNode("爸爸", 0, modifier = Modifier.padding(start = 44.dp).padding(top = 196.dp))
                MemberNode("妈妈", 0, modifier = Modifier.align(Alignment.TopEnd).padding(end = 44.dp).padding(top = 196.dp))
                // Only this node gets a live count and the blue self gradient.
                MemberNode("我", selfCount, isSelf = true, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp))
            }

            // CTA
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .height(50.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(Brush.linearGradient(listOf(FtChampagne, Color(0xFF9C7C3C))))
                    .clickable { },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "看看我们一起的那年", color = Color(0xFF1B1409), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

@Composable
private fun TreeLines() {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val cx = size.width * 0.5f
        // For a 400×1000 area: cx=200, ty=120, the trunk bottom bx=860, branchY=340, midY=460.
        val ty = size.height * 0.12f
        val bx = size.height * 0.86f

        val branchY = size.height * 0.34f
        // 120f is in raw pixels, not dp, so the fork's distance below the branch ends changes with
        // screen density.
        val midY = branchY + 120f

        // 主干：底到中点
        drawTreeLine(this, cx, bx, cx, midY, 2.2f, 0.55f)

        // 分岔
        drawTreeLine(this, cx, midY, size.width * 0.22f, branchY, 1.6f, 0.42f)
        // Mirror of the left branch: 0.22 and 0.78 of the width are symmetric about the centre.
        drawTreeLine(this, cx, midY, size.width * 0.78f, branchY, 1.6f, 0.42f)

        // 上端
        drawTreeLine(this, size.width * 0.22f, branchY, size.width * 0.16f, ty, 1.3f, 0.30f)
        // The tips splay outward from 0.22/0.78 to 0.16/0.84 and rise to ty, toward the top-row
        // nodes.
        drawTreeLine(this, size.width * 0.78f, branchY, size.width * 0.84f, ty, 1.3f, 0.30f)

        // 分岔节点
        drawCircle(color = FtWarm, radius = 4.5f, center = Offset(cx, midY))
    }
}

/**
 * Tints every line with FtChampagne at the given alpha and rounds the caps so joints at shared
 * points look continuous. The scope is passed explicitly instead of using an extension receiver.
 */
private fun drawTreeLine(scope: DrawScope, x1: Float, y1: Float, x2: Float, y2: Float, stroke: Float, alpha: Float) {
    scope.drawLine(color = FtChampagne.copy(alpha = alpha), start = Offset(x1, y1), end = Offset(x2, y2), strokeWidth = stroke, cap = StrokeCap.Round)
}

@Composable
private fun MemberNode(name: String, count: Int, isSelf: Boolean = false, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.size(54.dp).clip(CircleShape).background(
                if (isSelf) Brush.radialGradient(listOf(Color(0xFFC9CFF2), Color(0xFF8E9BD6)))
                else Brush.radialGradient(listOf(Color(0xFFE6D3B4), Color(0xFFA98B62)))
            ),
            contentAlignment = Alignment.Center
        ) {
            // Shows only the first character inside the circle; an empty name leaves the circle
            // blank.
            Text(text = name.take(1), color = Color(0xFF1B1409), fontSize = 19.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(text = name, color = FtInk.copy(alpha = 0.85f), fontSize = 15.sp)
        Text(text = "$count 条", color = FtChampagne.copy(alpha = 0.8f), fontSize = 13.5.sp)
    }
}

/**
 * Tries to decrypt the stored name and falls back to the raw string if decryption throws. A blank
 * result becomes "家人".
 */
private fun safeName(raw: String): String { return runCatching { TokenCrypto.decryptString(raw) }.getOrDefault(raw).ifBlank { "家人" } }
