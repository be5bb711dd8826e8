/*
 * Shows a bottom-sheet support chat over a dimmed backdrop and keeps the conversation in
 * composition state as a list of text and sender pairs. A question enters through send, either
 * from the text field or from a quick-question chip. It is appended as a user message, and a
 * coroutine then gets a reply and appends it as a non-user message. With aiEnabled the reply comes
 * from AgentApi with the "support" agent, and a blank result falls back to localAnswer, which
 * matches keywords against FAQS. The busy flag allows one pending question at a time, and each new
 * message scrolls the list to the end.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.ai.AgentApi
import kotlinx.coroutines.launch

/** 在线客服：常见问题按关键词本地作答；开启 AI 时先问 AgentApi，无回答再回退到本地答案。 */

/**
 * Entries are checked in list order, and the first entry with a matching key wins. A question that
 * hits keys of two entries therefore gets the earlier answer. Matching is a case-sensitive
 * substring test, which is why the AI entry lists both "AI" and "ai".
 */
private val FAQS = listOf(
    Faq(listOf("语音", "录音", "麦克风"),
        "不会。语音只在手机本地转成文字，不保存音频、不上传。"),
    Faq(listOf("存在哪", "存哪", "保存", "上传", "数据在"),
        "默认只保存在这台手机里（本地数据库），不上传服务器；卸载或清空会丢失。"),
    Faq(listOf("备份", "导出", "换手机", "迁移"),
        "设置 → 数据导出，导出的文件自己保存好；导入也在同一页。"),
    Faq(listOf("删除", "清空", "撤回"),
        "单条在详情页撤回；设置 → 删除我的记录 会清空全部本机数据并退出登录，不可恢复。"),
    Faq(listOf("AI", "ai", "生成", "准不准"),
        "AI 内容都会标注「内容由 AI 生成，请核对后使用」，不能当作事实或医疗建议。"),
    Faq(listOf("登录", "账号", "手机号", "验证码"),
        "用手机号验证码登录，用于账号识别和后续备份同步。"),
    Faq(listOf("截屏", "截图", "隐私", "指纹", "面容"),
        "默认允许截屏，可在设置关闭；还能开启指纹/面容锁。"),
    Faq(listOf("收费", "会员", "多少钱", "免费", "广告"),
        "目前免费，没有广告，也不出售个人信息。"),
    Faq(listOf("家人", "邀请", "一起看", "授权"),
        "家族空间按角色授权：仅本人 / 指定角色 / 照护团队。"),
    Faq(listOf("客服", "联系", "反馈", "投诉", "举报"),
        "邮箱 support@lifeline.example，电话 400-000-0000（工作日 9:00-18:00），15 个工作日内答复。")
)

/**
 * Returns the answer of the first FAQ entry that has any key contained in the question, and
 * otherwise a fixed fallback pointing to the human contact channels. For example, "怎么备份" matches
 * no key of the first two entries but contains "备份", so it gets the third entry's export instructions.
 */
private fun localAnswer(q: String): String {
    val f = FAQS.firstOrNull { it.keys.any { k -> q.contains(k) } }
    return f?.a
        ?: "这个我不确定：请发邮件到 support@lifeline.example，或工作日拨打 400-000-0000（9:00-18:00）。"
}

@Composable
fun SupportSheet(aiEnabled: Boolean, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    // Each message is a Pair of its text and isUser. The seeded greeting has isUser false, so it
    // renders left-aligned as a reply. remember keeps the list across recompositions but not after
    // the sheet leaves composition.
    val msgs = remember { mutableStateListOf("您好，我是小顺客服。可以问我：记录存哪、怎么备份、怎么删除、语音会不会上传。" to false) }
    val listState = rememberLazyListState()

    // Keyed on the size, so the effect restarts after each add and animates to the last index.
    // With only the greeting the size is 1, so it scrolls to index 0.
    LaunchedEffect(msgs.size) {
        if (msgs.isNotEmpty()) listState.animateScrollToItem(msgs.size - 1)
    }

    // Local function, so the chips and the send button share the same guard and message flow.
    fun send(raw: String) {
        val q = raw.trim()
        // Input that is empty after trimming is dropped. busy is set before the coroutine starts,
        // so a second send while a reply is pending returns here and adds nothing.
        if (q.isEmpty() || busy) return
        msgs.add(q to true)
        busy = true
        scope.launch {
            val reply = if (aiEnabled) {
                // Both a null result from run and a null reply become an empty string, which leads
                // to the local answer below.
                AgentApi.run(q, agent = "support")?.reply.orEmpty()
            } else ""
            // isNotBlank also treats a whitespace-only AI reply as no answer.
            val text = if (reply.isNotBlank()) reply else localAnswer(q)
            msgs.add(text to false)
            // Cleared only after the reply is appended, which re-enables send and restores the
            // button label.
            busy = false
        }
    }

    // Sends the field's text and clears it; while a reply is pending the text stays in the field.
    fun sendInput() {
        if (!busy) { send(input); input = "" }
    }

    // System back closes the sheet, the same as the backdrop and the close label.
    BackHandler { onDismiss() }
    // A tap anywhere on the translucent backdrop outside the sheet dismisses it.
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000)).clickable { onDismiss() }
    ) {
        // The empty clickable makes the sheet consume taps inside it, so they never reach the
        // backdrop's dismiss handler. Navigation-bar and IME padding keep the input above the
        // system bar and the keyboard.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(max = 640.dp)
                .background(Paper.bg, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .navigationBarsPadding()
                .imePadding()
                .clickable(onClick = {})
                .padding(Bp.s16)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("在线客服", color = Paper.ink, fontSize = Paper.section, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.weight(1f))
                Text("关闭", color = Paper.ink3, fontSize = Paper.body, modifier = Modifier.clickable { onDismiss() })
            }
            Spacer(Modifier.height(Bp.s4))
            Text(
                if (aiEnabled) "小顺客服 · AI 回答仅供参考" else "常见问题解答 · 人工渠道见下方",
                color = Paper.ink3, fontSize = Paper.caption
            )
            Spacer(Modifier.height(Bp.s12))
            // weight(1f) gives the list the space left in the column, and heightIn keeps its
            // height between 160 and 360 dp.
            LazyColumn(
                modifier = Modifier.weight(1f).heightIn(min = 160.dp, max = 360.dp),
                state = listState
            ) {
                // User messages align to the end on the softer card background, and replies align
                // to the start.
                items(msgs) { (text, isUser) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = Bp.s4),
                        horizontalArrangement = if (isUser) Arrangement.End else Arrangement.Start
                    ) {
                        Text(
                            text,
                            color = Paper.ink,
                            fontSize = Paper.body,
                            modifier = Modifier
                                .background(
                                    if (isUser) Paper.cardSoft else Paper.card,
                                    RoundedCornerShape(14.dp)
                                )
                                .padding(horizontal = Bp.s12, vertical = Bp.s8)
                        )
                    }
                }
            }
            Spacer(Modifier.height(Bp.s8))
            Row(horizontalArrangement = Arrangement.spacedBy(Bp.s8)) {
                // Each chip sends its own fixed text through send and leaves the text field
                // untouched.
                listOf("记录存哪", "怎么备份", "怎么删除").forEach { q ->
                    Text(
                        q,
                        color = Paper.ink2,
                        fontSize = Paper.caption,
                        modifier = Modifier
                            .background(Paper.card, RoundedCornerShape(20.dp))
                            .clickable { send(q) }
                            .padding(horizontal = Bp.s12, vertical = Bp.s8)
                    )
                }
            }
            Spacer(Modifier.height(Bp.s8))
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("请输入您的问题") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = { sendInput() })
                )
                Spacer(Modifier.width(Bp.s8))
                // The label shows an ellipsis while busy. When not busy, a click submits the current
                // field text and then clears the field.
                Text(
                    if (busy) "…" else "发送",
                    color = Paper.ink,
                    fontSize = Paper.body,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .background(Paper.cardSoft, RoundedCornerShape(18.dp))
                        .clickable { sendInput() }
                        .padding(horizontal = Bp.s16, vertical = Bp.s12)
                )
            }
            Spacer(Modifier.height(Bp.s8))
            Text(
                "人工：support@lifeline.example · 400-000-0000（工作日 9:00-18:00）",
                color = Paper.ink3,
                fontSize = Paper.caption
            )
        }
    }
}
