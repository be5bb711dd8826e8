/*
 * Runs a streaming chat screen: typed or dictated text goes through send(), which appends a user
 * bubble plus an empty assistant bubble and fills that bubble from AiApi.chatStream callbacks. The
 * messages list, input draft, busy flag and toast text are remembered once in LifeChatPage and
 * passed by reference into send, saveBubble and ChatItem, so every helper mutates the same state.
 * The busy flag is shared by sending and saving, so only one network action runs at a time. Each
 * finished assistant bubble offers a save action that asks AiApi.extractEvent for events and hands
 * the first one to onSaveEvent.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dorrotix.app.data.ai.AiApi
import com.dorrotix.app.data.ai.ChatMessage
import com.dorrotix.app.data.ai.StreamCallback
import com.dorrotix.app.sylavo.visual.LifeBack
import com.dorrotix.app.ui.components.VitalsVoiceHandle
import com.dorrotix.app.ui.components.rememberVitalsVoice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 聊天页。
 *
 * - 每条助手回复下可"保存成事件"（AiApi.extractEvent 抽出事实后交给 onSaveEvent），
 *   失败/没抽到走 toast。
 * - 带 initialText 进页时首句直接发出，不用自己打。
 */
@Composable
fun LifeChatPage(
    onBack: () -> Unit,
    onSaveEvent: (title: String, meta: String) -> Unit,
    initialText: String? = null,
) {
    // Snapshot list, so appends and in-place replacements by index both trigger recomposition; an
    // assistant entry with empty text is treated as a reply still streaming.
    val messages = remember { mutableStateListOf<ChatBubble>() }
    val input = remember { mutableStateOf("") }
    // Single gate shared by send() and saveBubble(): both return early while it is true, and it
    // disables the send button.
    val busy = remember { mutableStateOf(false) }
    // Null hides the status line; the shown code only ever overwrites it with a new message and
    // never resets it to null.
    val toast = remember { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    val context = LocalContext.current
    // A recognized phrase replaces a blank draft or is appended after a full-width comma. For
    // example, the draft "今天" plus the result "下雨" becomes "今天，下雨".
    val voice = rememberVitalsVoice(
        onResult = { s -> input.value = (if (input.value.isBlank()) s else "${input.value}，$s").trim() },
        onError = { msg -> toast.value = msg },
    )
    // Reached only when toggleVoice found the permission missing; a grant starts listening
    // straight away, without a second tap.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) voice.start()
        else toast.value = "没有麦克风权限，先用键盘打字"
    }

    // Runs during composition, but the remembered list survives recompositions, so the greeting is
    // added only once. Because it is a real entry, it is also part of the history sent with the
    // first request.
    if (messages.isEmpty()) {
        messages.add(
            ChatBubble(
                "assistant",
                "我在。想聊家里的谁？或者今天发生了什么，我帮你记下来。",
            )
        )
    }

    // Remembered latch so the preset text is sent at most once for this composition, even if the
    // effect body were entered again.
    val waitingSend = remember { mutableStateOf(false) }
    // Unit key: the effect starts once when the page enters composition. send() then reads the
    // draft set just above, so the assignment must come first.
    LaunchedEffect(Unit) {
        val text = initialText?.trim().orEmpty()
        if (!waitingSend.value && text.isNotEmpty()) {
            waitingSend.value = true
            // 用 initialText 直接走 send()；只发一次靠 remember 门栓。
            input.value = text
            send(messages, input, busy, scope)
        }
    }

    // 回答流式长出来时也跟着滚到底：键的是"消息条数 + 末条正文长度"，
    // 消息一追加或正文一长，自动滚到末条。
    val lastBubble = messages.lastOrNull()
    // Keyed on both the count and the last text length, so a new bubble and every streamed chunk
    // each restart the scroll. Keying only on size would leave a long streaming answer growing
    // below the fold.
    LaunchedEffect(messages.size, lastBubble?.text?.length) {
        if (messages.isNotEmpty()) {
            // Targets the last index. For example, after greeting, user and reply bubbles it
            // scrolls to item 2.
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg, Paper.bgBottom))),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .imePadding(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LifeBack("首页", onClick = onBack)
                Spacer(Modifier.weight(1f))
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        "小顺",
                        color = Paper.ink,
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        "只记事实 · 不做判断",
                        color = Paper.ink3,
                        fontSize = 13.5.sp,
                    )
                }
            }

            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Every row gets the shared state, because the save action in ChatItem mutates the
                // same busy flag and toast as the page.
                items(messages) { m -> ChatItem(m, messages, scope, busy, onSaveEvent, toast) }
            }

            toast.value?.let {
                Text(
                    it,
                    color = Paper.ink2,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 4.dp),
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    modifier = Modifier
                        .weight(1f)
                        .border(0.5.dp, Paper.line, RoundedCornerShape(18.dp)),
                    placeholder = { Text("说点什么…", color = Paper.ink3) },
                    maxLines = 4,
                    shape = RoundedCornerShape(18.dp),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = Paper.ink,
                        unfocusedTextColor = Paper.ink,
                        focusedContainerColor = Paper.card,
                        unfocusedContainerColor = Paper.card,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
                Spacer(Modifier.width(8.dp))
                // Mic button; its colours and label follow voice.listening, so the same tap starts
                // or stops dictation through toggleVoice.
                Box(
                    modifier = Modifier
                        .height(46.dp)
                        .width(46.dp)
                        .background(
                            if (voice.listening) Brush.linearGradient(listOf(Paper.goldLight, Paper.gold))
                            else Brush.linearGradient(listOf(Paper.card, Paper.card)),
                            RoundedCornerShape(999.dp),
                        )
                        .border(
                            0.5.dp,
                            if (voice.listening) Paper.gold else Paper.line,
                            RoundedCornerShape(999.dp),
                        )
                        .clickable { toggleVoice(voice, context, micPermission) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (voice.listening) "停" else "说",
                        color = if (voice.listening) Paper.goldInk else Paper.ink2,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.width(10.dp))
                // The send button is enabled only when the draft has non-whitespace text and
                // nothing is in flight. This is the same condition send() checks itself, so the
                // guard also covers the initialText path.
                Box(
                    modifier = Modifier
                        .height(46.dp)
                        .background(
                            if (input.value.isNotBlank() && !busy.value) Brush.linearGradient(listOf(Paper.goldLight, Paper.gold))
                            else Brush.linearGradient(listOf(Paper.line, Paper.line)),
                            RoundedCornerShape(999.dp),
                        )
                        .clickable(enabled = input.value.isNotBlank() && !busy.value) {
                            send(messages, input, busy, scope)
                        }
                        .padding(horizontal = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (busy.value) "…" else "发送",
                        color = if (input.value.isNotBlank() && !busy.value) Paper.goldInk else Paper.ink3,
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Stops if already listening. Otherwise it starts immediately when RECORD_AUDIO is granted, or
 * asks through the launcher, whose callback in LifeChatPage starts voice on a grant.
 */
private fun toggleVoice(
    voice: VitalsVoiceHandle,
    context: Context,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
) {
    if (voice.listening) {
        voice.stop()
        return
    }
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    if (granted) {
        voice.start()
    } else {
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/**
 * Returns without effect on blank text or while busy. Otherwise it clears the draft, locks busy
 * and streams the reply into a placeholder bubble whose index is fixed before the request starts.
 */
private fun send(
    messages: SnapshotStateList<ChatBubble>,
    input: MutableState<String>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    val text = input.value.trim()
    if (text.isBlank() || busy.value) return
    // The draft is cleared before the request, so typing can resume while the reply streams.
    input.value = ""
    busy.value = true
    messages.add(ChatBubble("user", text))
    messages.add(ChatBubble("assistant", ""))
    // Example: with only the greeting present, the two adds give [greeting, user, empty
    // assistant], so idx = 2. The history is then take(2), meaning the greeting and the user text;
    // the empty placeholder itself is excluded.
    val idx = messages.size - 1
    val history = messages.take(idx).map { ChatMessage(it.role, it.text) }
    // Every callback applies its change inside scope.launch, so list and flag writes run as
    // coroutines of the page's composition scope. They are not done directly in the callback.
    AiApi.chatStream(history, callback = object : StreamCallback {
        override fun onMeta(sources: List<String>, refused: Boolean) {}
        // Each chunk is concatenated onto the bubble at idx. For example, "你" then "好" yields
        // "你好". getOrNull skips the write if that index no longer exists.
        override fun onDelta(t: String) {
            scope.launch {
                val cur = messages.getOrNull(idx) ?: return@launch
                messages[idx] = cur.copy(text = cur.text + t)
            }
        }
        // Releasing busy here is what re-enables sending and saving after a normal finish.
        override fun onDone() { scope.launch { busy.value = false } }
        // The error text replaces whatever had streamed so far in the placeholder bubble. busy is
        // released in the same coroutine.
        override fun onError(message: String) {
            scope.launch {
                messages.getOrNull(idx)?.let { messages[idx] = it.copy(text = message) }
                busy.value = false
            }
        }
    })
}

/**
 * Takes the busy lock, pairs the tapped assistant bubble with the entry just before it and sends
 * that two-message exchange to extractEvent in a coroutine.
 */
internal fun saveBubble(
    messages: SnapshotStateList<ChatBubble>,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    onSaveEvent: (String, String) -> Unit,
    toast: MutableState<String?>,
    bubble: ChatBubble,
) {
    if (busy.value) return
    busy.value = true
    // Looks up the entry before the bubble by identity. For the opening greeting, the index is 0,
    // so getOrNull(-1) is null and the user side becomes an empty string.
    val userMsg = messages.getOrNull(messages.indexOfFirst { it === bubble } - 1)?.text.orEmpty()
    val msgs = listOf(
        ChatMessage("user", userMsg),
        ChatMessage("assistant", bubble.text),
    )
    scope.launch {
        // An exception and an empty result both collapse to an empty list, so a failure shows the
        // same "nothing extracted" toast.
        val events = runCatching { AiApi.extractEvent(msgs) }.getOrNull().orEmpty()
        // busy is cleared before the outcome is reported, so both branches leave the page usable.
        busy.value = false
        if (events.isEmpty()) {
            toast.value = "这段没抽到可记的事实"
        } else {
            // Only the first extracted event is saved; any further ones are dropped.
            val e = events.first()
            onSaveEvent(e.title, e.meta)
            toast.value = "已记到时间轴 · ${e.title}"
        }
    }
}

/**
 * Renders one bubble: assistant entries are aligned to the start on card colours, and other roles
 * to the end on gold.
 */
@Composable
private fun ChatItem(
    m: ChatBubble,
    messages: SnapshotStateList<ChatBubble>,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    onSaveEvent: (String, String) -> Unit,
    toast: MutableState<String?>,
) {
    val isA = m.role == "assistant"
    // An empty assistant text means the reply has not streamed its first chunk yet; it renders as
    // "…" and gets no save action.
    val isPending = isA && m.text.isEmpty()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isA) Arrangement.Start else Arrangement.End,
    ) {
        // The column takes its widest child's one-line width, capped at 80% of the row, so the
        // bubble is as wide as its text and shares that width with its action row.
        Column(modifier = Modifier.fillMaxWidth(0.8f).wrapContentWidth(if (isA) Alignment.Start else Alignment.End).width(IntrinsicSize.Max)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        when {
                            isA -> Brush.linearGradient(listOf(Paper.card, Paper.card))
                            else -> Brush.linearGradient(listOf(Paper.gold, Paper.goldLight))
                        },
                        RoundedCornerShape(18.dp, 18.dp, 18.dp, 18.dp),
                    )
                    .border(
                        0.5.dp,
                        if (isA) Paper.line else Paper.goldInk,
                        RoundedCornerShape(18.dp, 18.dp, 18.dp, 18.dp),
                    )
                    .padding(horizontal = 18.dp, vertical = 14.dp),
            ) {
                Text(
                    if (isPending) "…" else m.text,
                    color = if (isA) Paper.ink2 else Paper.goldInk,
                    fontSize = 16.5.sp,
                    lineHeight = 25.sp,
                )
            }
            // Shown for every non-empty assistant bubble, including the greeting and error texts
            // written by onError.
            if (isA && !isPending) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 6.dp),
                ) {
                    Row(
                        modifier = Modifier
                            .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
                            .clickable { saveBubble(messages, scope, busy, onSaveEvent, toast, m) }
                            .padding(horizontal = 11.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("＋", color = Paper.gold, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.width(4.dp))
                        Text(
                            "保存成事件",
                            color = Paper.ink2,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}
