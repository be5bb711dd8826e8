/*
 * The chat view's parts: ChatConversationScreen (header with the shared orb, the message list and,
 * when not embedded, its own input bar), ChatMessageList (rows drawn by ChatMessageListItem),
 * MessageBubble and TypingBubble, ChatInputBar (text field, send, and the microphone through the
 * system SpeechRecognizer, and a prompt for the microphone permission; the Compose compiler makes
 * this file's ComposableSingletons$ChatComponentsKt, so the hand copy of it stays out of the build),
 * startListening and speechErrorHint for ChatInputRecognitionListener, and VoiceReplyEffect, which
 * reads each finished reply aloud while voice reply is on.
 */
package com.dorrotix.app.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorrotix.app.data.VoiceSettings
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.ui.screens.components.CardActionView
import com.dorrotix.app.ui.components.SafeText
import com.dorrotix.app.ui.components.XiaoshunAvatar
import com.dorrotix.app.ui.components.XiaoshunState
import com.dorrotix.app.ui.components.XiaoshunTts
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatEntry
import com.dorrotix.app.viewmodel.ChatViewModel

/** Opens one recognition round in Chinese with partial results; the listener gets its callbacks. */
internal fun startListening(recognizer: SpeechRecognizer, viewModel: ChatViewModel, continuousFeed: Boolean = false) {
    // The extras ask for free-form dictation in mainland Chinese with partial results on;
    // EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS is added only for continuous feed, so a
    // single tap keeps the recogniser's own silence timing.
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
        putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        // In continuous feed a round waits longer in silence before it ends.
        if (continuousFeed) putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2500L)
    }
    // The listening flag is raised before the recogniser starts, so the microphone button turns
    // into its stop state at once; in this file it is lowered again by micTap when stopping and by
    // ChatInputBar's onDispose.
    viewModel.setListening(true)
    recognizer.startListening(intent)
}

/** The toast text for a SpeechRecognizer error code. */
internal fun speechErrorHint(error: Int): String = when (error) {
    // Error codes that share a cause share one message, such as ERROR_NETWORK and
    // ERROR_NETWORK_TIMEOUT here; any code not listed, ERROR_CLIENT for example, falls through to
    // the generic retry text.
    SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "网络不太好，语音没听成，稍后再试"
    SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "没听清，您再说一次"
    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "需要麦克风权限才能语音输入"
    SpeechRecognizer.ERROR_AUDIO -> "麦克风暂时用不了"
    SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "语音识别正忙，稍后再试"
    else -> "语音识别出了点问题，再试一次"
}

/**
 * Reads the newest finished assistant reply aloud once, while voice reply is on. Replies already
 * on screen when the view opens are not read.
 */
@Composable
fun VoiceReplyEffect(viewModel: ChatViewModel) {
    val context = LocalContext.current
    val messages by viewModel.messages.collectAsState()
    val enabled by VoiceSettings.voiceReplyEnabled.collectAsState()
    // The set is seeded once from the current message ids and kept across recompositions by
    // remember, which is how replies already on screen count as spoken.
    val spoken = remember { viewModel.messages.value.map { it.id }.toMutableSet() }
    // The effect reruns whenever the message list or the voice-reply switch changes, so each
    // streamed chunk of a reply restarts it until the reply is finished.
    LaunchedEffect(messages, enabled) {
        val last = messages.lastOrNull() ?: return@LaunchedEffect
        // Only a finished assistant reply passes: while streaming is true, or the entry is an
        // error, a refusal or blank, nothing is spoken and nothing is added to the set, so the
        // same reply is checked again once it finishes.
        if (last.role != "assistant" || last.streaming || last.error || last.refused || last.content.isBlank()) return@LaunchedEffect
        // The id is added before the switch is checked, so a reply that finishes while voice reply
        // is off is marked spoken and is not read later when the switch is turned on; add
        // returning false also stops a repeated emission of the same list from reading it twice.
        if (!spoken.add(last.id) || !enabled) return@LaunchedEffect
        XiaoshunTts.ensureInit(context)
        // The text goes through SafeText.sanitize first, the same filter MessageBubble applies
        // before showing it.
        XiaoshunTts.speak(SafeText.sanitize(last.content))
    }
}

/** "Xiaoshun is typing": the avatar thinking and three dots. */
@Composable
fun TypingBubble(modifier: Modifier = Modifier) {
    // The 32.dp avatar matches the one MessageBubble shows, so the typing row lines up with
    // assistant replies.
    Row(modifier.padding(vertical = AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
        XiaoshunAvatar(XiaoshunState.THINKING, 32.dp)
        Spacer(Modifier.size(AppSpacing.sm))
        Box(
            Modifier.clip(RoundedCornerShape(16.dp)).background(AppColors.cardBg)
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        ) { Text("···", color = AppColors.textSecondary, fontSize = AppType.body) }
    }
}

/**
 * One message: the user's on the right in the brand colour; the assistant's on the left beside
 * its avatar in [emotion], with retry, copy, read-aloud and share under it when given, and the
 * save-to-memory state.
 */
@Composable
fun MessageBubble(
    msg: ChatEntry,
    emotion: XiaoshunState,
    onRetry: (() -> Unit)? = null,
    isSaving: Boolean = false,
    justSaved: Boolean = false,
    onCopy: (() -> Unit)? = null,
    onSpeak: (() -> Unit)? = null,
    onShare: (() -> Unit)? = null,
) {
    // Only the role "user" goes on the right; any other role is drawn on the assistant side with
    // the avatar.
    val mine = msg.role == "user"
    // The column's horizontal alignment moves the bubble, the sources line and the action row
    // together to the right for the user's messages.
    Column(Modifier.fillMaxWidth().padding(vertical = AppSpacing.xs), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
        Row(verticalAlignment = Alignment.Top) {
            if (!mine) {
                XiaoshunAvatar(emotion, 32.dp)
                Spacer(Modifier.size(AppSpacing.sm))
            }
            // The background is chosen in order: user bubbles are always brand-coloured even if
            // flagged as errors; for other roles an error gives dangerSoft, otherwise cardBg. The
            // width is capped at 290.dp so long texts wrap.
            Box(
                Modifier.widthIn(max = 290.dp).clip(RoundedCornerShape(16.dp))
                    .background(if (mine) AppColors.brand else if (msg.error) AppColors.dangerSoft else AppColors.cardBg)
                    .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            ) {
                Text(
                    SafeText.sanitize(msg.content),
                    color = if (mine) AppColors.onBrandFill else AppColors.textPrimary,
                    fontSize = AppType.body,
                )
            }
        }
        // Sources are shown only under non-user messages, joined with the Chinese enumeration
        // comma and indented a fixed 40.dp.
        if (!mine && msg.sources.isNotEmpty()) {
            Text("来源：" + msg.sources.joinToString("、"), color = AppColors.textTertiary, fontSize = AppType.caption, modifier = Modifier.padding(start = 40.dp, top = AppSpacing.xxs))
        }
        // isSaving wins when both flags are true, so the in-progress text is shown rather than the
        // saved text.
        if (isSaving || justSaved) {
            Text(if (isSaving) "正在存进记忆…" else "已存进记忆", color = AppColors.textSecondary, fontSize = AppType.sub, modifier = Modifier.padding(start = 40.dp))
        }
        // The action row exists only when at least one callback is given; each button below
        // appears only for its own non-null callback.
        if (onRetry != null || onCopy != null || onSpeak != null || onShare != null) {
            // Assistant actions are indented 32.dp, the avatar's width; user actions get no indent
            // because the column already aligns them to the end.
            Row(Modifier.padding(start = if (mine) 0.dp else 32.dp)) {
                onRetry?.let { TextButton(onClick = it) { Text("重试", color = AppColors.textSecondary, fontSize = AppType.sub) } }
                onCopy?.let { TextButton(onClick = it, content = lambda6) }
                onSpeak?.let { TextButton(onClick = it, content = lambda7) }
                onShare?.let { TextButton(onClick = it, content = lambda5) }
            }
        }
    }
}

/** The message list of the chat view, kept scrolled to the newest message. */
@Composable
fun ChatMessageList(chatViewModel: ChatViewModel, modifier: Modifier = Modifier, appViewModel: AppViewModel) {
    val context = LocalContext.current
    val messages by chatViewModel.messages.collectAsState()
    val savingIndex = chatViewModel.savingIndex.collectAsState()
    val savedIndex = chatViewModel.savedIndex.collectAsState()
    val listState = rememberLazyListState()
    // Keying on the last message's content length as well as the count makes a growing streamed
    // reply keep the list scrolled down; for example, a reply going from 10 to 40 characters
    // restarts the scroll without a new message.
    LaunchedEffect(messages.size, messages.lastOrNull()?.content?.length) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    val row = ChatMessageListItem(messages, messages, chatViewModel, context, savingIndex, savedIndex, appViewModel)
    LazyColumn(
        modifier,
        state = listState,
        contentPadding = PaddingValues(horizontal = AppSpacing.pageH, vertical = AppSpacing.md),
    ) {
        // Items are keyed by message id so rows keep their identity as the list changes;
        // LazyColumn rejects duplicate keys, so ids must be unique.
        items(messages.size, key = { messages[it].id }) { i -> row(this, i) }
    }
}

/**
 * The chat view: a header (back, the orb shared with the home hero, the title, the caller's
 * health button), the messages with a typing bubble while a reply is loading, and a "说一说" chip
 * that runs onVoice while only the greeting is there. Embedded in the home screen, the input bar
 * is the caller's; otherwise the screen shows its own.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ChatConversationScreen(
    chatViewModel: ChatViewModel,
    loading: Boolean,
    onBack: () -> Unit,
    onVoice: () -> Unit,
    scrollToBottom: Boolean = true,
    embedded: Boolean = false,
    innerPadding: PaddingValues = PaddingValues(0.dp),
    bootGreeting: Boolean = false,
    compactHeader: Boolean = false,
    sharedScope: SharedTransitionScope? = null,
    animContentScope: AnimatedContentScope? = null,
    healthNav: @Composable () -> Unit = {},
) {
    val context = LocalContext.current
    val messages by chatViewModel.messages.collectAsState()
    val listState = rememberLazyListState()
    // loading is also a key, so starting or ending a load scrolls again; with scrollToBottom false
    // the effect does nothing.
    LaunchedEffect(messages.size, messages.lastOrNull()?.content?.length, loading) {
        if (scrollToBottom && messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    // The greeting is spoken when the view opens with nothing but the greeting in it.
    LaunchedEffect(bootGreeting) {
        // The list is read directly rather than from the collected state; singleOrNull gives null
        // for an empty list and for two or more messages, so only a lone greeting is spoken.
        val only = chatViewModel.messages.value.singleOrNull()
        // The voice-reply switch is read once here, so turning it on later does not speak the
        // greeting unless bootGreeting changes.
        if (bootGreeting && only != null && only.role == "assistant" && VoiceSettings.voiceReplyEnabled.value) {
            XiaoshunTts.ensureInit(context)
            XiaoshunTts.speak(SafeText.sanitize(only.content))
        }
    }
    // The shared-element modifier needs both scopes; with either missing the orb is an ordinary
    // avatar. The other screen must use the same "xiaoshun-orb" key for the transition to pair the
    // two.
    val orbModifier = if (sharedScope != null && animContentScope != null) {
        with(sharedScope) {
            Modifier.sharedElement(rememberSharedContentState(key = "xiaoshun-orb"), animatedVisibilityScope = animContentScope)
        }
    } else Modifier
    Column(Modifier.fillMaxSize().padding(innerPadding)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = AppSpacing.pageH, vertical = if (compactHeader) AppSpacing.sm else AppSpacing.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back target is a 48.dp circle holding a single arrow glyph, so the tap area is
            // larger than the glyph.
            Box(Modifier.size(48.dp).clip(CircleShape).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                Text("‹", color = AppColors.textPrimary, fontSize = AppType.title)
            }
            // The avatar shows THINKING while loading and shrinks from 48.dp to 36.dp in the
            // compact header.
            XiaoshunAvatar(if (loading) XiaoshunState.THINKING else XiaoshunState.IDLE, if (compactHeader) 36.dp else 48.dp, orbModifier)
            Spacer(Modifier.size(AppSpacing.sm))
            // weight(1f) lets the title take the free space, pushing healthNav to the end of the
            // header.
            Text("小顺", color = AppColors.textPrimary, fontSize = if (compactHeader) AppType.cardTitle else AppType.title, fontWeight = FontWeight.W600, modifier = Modifier.weight(1f))
            healthNav()
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = AppSpacing.pageH, vertical = AppSpacing.md),
        ) {
            // The branches run in order: an assistant entry still streaming with blank content
            // becomes a typing bubble, then an entry with a card becomes a card row, and
            // everything else a bubble.
            items(messages.size, key = { messages[it].id }) { i ->
                val msg = messages[i]
                if (msg.role == "assistant" && msg.streaming && msg.content.isBlank()) {
                    TypingBubble()
                } else if (msg.card != null) {
                    CardMessageRow(msg, CardFieldChangeAction(chatViewModel, msg), Modifier, ConfirmCardAction(chatViewModel, msg))
                } else {
                    // Copy and read-aloud are offered only for finished, non-error assistant
                    // replies with text; share, by contrast, is given for any entry with text,
                    // including user messages and replies still streaming.
                    val done = msg.role == "assistant" && !msg.streaming && !msg.error && msg.content.isNotBlank()
                    MessageBubble(
                        msg,
                        when {
                            // streaming is tested first, so a streaming entry that also has error
                            // set still shows THINKING.
                            msg.streaming -> XiaoshunState.THINKING
                            msg.error || msg.refused -> XiaoshunState.GENTLE
                            else -> XiaoshunState.IDLE
                        },
                        onCopy = if (done) CopyMessageAction(context, msg) else null,
                        onSpeak = if (done) SpeakMessageAction(msg, context) else null,
                        onShare = if (msg.content.isNotBlank()) ShareMessageAction(context, msg) else null,
                    )
                }
            }
            // An extra typing bubble is added only when the last entry is not streaming, since a
            // streaming last entry already shows its own; with an empty list, lastOrNull() is null
            // and null != true holds, so the bubble appears.
            if (loading && messages.lastOrNull()?.streaming != true) item { TypingBubble() }
            // The "说一说" chip shows with zero or one message and no load running.
            if (messages.size <= 1 && !loading) {
                item {
                    Box(
                        Modifier.padding(top = AppSpacing.md).clip(RoundedCornerShape(50)).background(AppColors.brandSoft)
                            .clickable(onClick = onVoice).padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                    ) { Text("说一说", color = AppColors.brand, fontSize = AppType.body) }
                }
            }
        }
        // When embedded, the caller draws the input bar, so none is added here.
        if (!embedded) ChatInputBar(chatViewModel, Modifier)
    }
}

/**
 * The chat input: a text field bound to the view model's input, a send button, and (with
 * showVoice) a microphone. A tap on the microphone runs one recognition round, a long press keeps
 * feeding rounds into the field (continuous), a tap again stops. Without the microphone
 * permission it asks for it, and after a refusal offers the app's settings. A request on
 * VoiceInputRequest starts a round as a tap does.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatInputBar(viewModel: ChatViewModel, modifier: Modifier = Modifier, showVoice: Boolean = true) {
    val context = LocalContext.current
    val input by viewModel.input.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val listening by viewModel.listening.collectAsState()
    // This and the three remembered values below are kept as State objects and handed to
    // ChatInputRecognitionListener, so the listener and this composable see the same current
    // values.
    val currentAutoSend = VoiceSettings.autoSendAfterVoice.collectAsState()
    val busyRetried = remember { mutableStateOf(false) }
    val continuous = remember { mutableStateOf(false) }
    val lastVoiceAt = remember { mutableLongStateOf(0L) }
    val showMicPermissionDialog = remember { mutableStateOf(false) }
    // The recogniser is created once per composition, and is null when the device has no
    // recognition service; begin then shows a toast instead of starting.
    val recognizer = remember {
        if (SpeechRecognizer.isRecognitionAvailable(context)) SpeechRecognizer.createSpeechRecognizer(context) else null
    }
    // Keyed on the recogniser, the listener is attached once; on dispose the recogniser is
    // destroyed inside runCatching and the listening flag is lowered so the view model is not left
    // listening.
    DisposableEffect(recognizer) {
        recognizer?.setRecognitionListener(
            ChatInputRecognitionListener(viewModel, context, busyRetried, recognizer, continuous, lastVoiceAt, currentAutoSend),
        )
        onDispose {
            runCatching { recognizer?.destroy() }
            viewModel.setListening(false)
        }
    }
    // Each start resets the continuous mode to the requested one, stamps lastVoiceAt with the
    // current time and clears busyRetried before the round begins.
    val begin = { feed: Boolean ->
        if (recognizer == null) {
            android.widget.Toast.makeText(context, "这台设备没有语音识别服务", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            continuous.value = feed
            lastVoiceAt.longValue = System.currentTimeMillis()
            busyRetried.value = false
            startListening(recognizer, viewModel, continuousFeed = feed)
        }
    }
    // pendingFeed holds whether the permission request came from a tap or a long press, so the
    // round that starts after the grant uses the same mode.
    val pendingFeed = remember { mutableStateOf(false) }
    // A grant starts the round in the remembered mode; a refusal opens the dialog that offers the
    // app's settings.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) begin(pendingFeed.value) else showMicPermissionDialog.value = true
    }
    // While listening or in continuous mode, any tap or long press stops: continuous is cleared
    // first, then the recogniser is stopped and the flag lowered.
    val micTap = { feed: Boolean ->
        if (listening || continuous.value) {
            continuous.value = false
            runCatching { recognizer?.stopListening() }
            viewModel.setListening(false)
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            begin(feed)
        } else {
            pendingFeed.value = feed
            permission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    val voiceTick by VoiceInputRequest.tick.collectAsState()
    LaunchedEffect(voiceTick) {
        // showVoice is checked first, so a bar without a microphone leaves the request unconsumed;
        // consume() runs before the listening check, so a request that arrives while already
        // listening is used up without starting anything.
        if (showVoice && VoiceInputRequest.consume() && !listening) micTap(false)
    }

    Row(
        modifier.fillMaxWidth().background(AppColors.surface).padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
    ) {
        if (showVoice) {
            // The button fills with the brand colour and shows a stop square whenever listening or
            // continuous mode is on, including between continuous rounds.
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .background(if (listening || continuous.value) AppColors.brand else AppColors.brandSoft)
                    .combinedClickable(onClick = { micTap(false) }, onLongClick = { micTap(true) }),
                contentAlignment = Alignment.Center,
            ) {
                Text(if (listening || continuous.value) "■" else "🎤", color = if (listening || continuous.value) Color.White else AppColors.brand, fontSize = AppType.body)
            }
        }
        // The field is fully driven by the view model's input, so recognised text and retries
        // written there appear here; it grows to at most four lines.
        OutlinedTextField(
            value = input,
            onValueChange = viewModel::setInput,
            modifier = Modifier.weight(1f),
            placeholder = { Text(if (listening) "正在听…" else "和小顺说点什么", color = AppColors.textTertiary) },
            maxLines = 4,
            shape = RoundedCornerShape(22.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = AppColors.brand,
                unfocusedBorderColor = AppColors.border,
            ),
        )
        // Sending is allowed only with non-blank input and no reply loading; otherwise the button
        // is greyed and its click is disabled.
        val canSend = input.isNotBlank() && !loading
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(if (canSend) AppColors.brand else AppColors.trackBg)
                .clickable(enabled = canSend) { viewModel.send() },
            contentAlignment = Alignment.Center,
        ) { Text("↑", color = if (canSend) Color.White else AppColors.textTertiary, fontSize = AppType.title) }
    }

    if (showMicPermissionDialog.value) {
        // Dismissing the dialog or pressing the cancel button only clears the flag; no new
        // permission request is made.
        AlertDialog(
            onDismissRequest = { showMicPermissionDialog.value = false },
            confirmButton = {
                TextButton(onClick = OpenAppSettingsAction(context, showMicPermissionDialog)) { Text(text = "去设置", color = AppColors.brandGold) }
            },
            dismissButton = { TextButton(onClick = { showMicPermissionDialog.value = false }) { Text(text = "取消") } },
            title = { Text("需要麦克风权限", fontWeight = FontWeight.W600) },
            text = lambda4,
        )
    }
}

/** An action button of a chat card, by id: confirm, cancel or undo the card's proposal. */
internal class CardFieldChangeAction(
    private val viewModel: ChatViewModel,
    private val msg: ChatEntry,
) : (String) -> Unit {
    /**
     * Only the three known action ids are handled; any other id is ignored because the when has no
     * else branch.
     */
    override fun invoke(actionId: String) {
        when (actionId) {
            CardSpec.ACTION_CONFIRM -> viewModel.confirmCard(msg.id)
            CardSpec.ACTION_CANCEL -> viewModel.cancelCard(msg.id)
            CardSpec.ACTION_UNDO -> viewModel.undoCard(msg.id)
        }
    }
}

/** Asks again: the user message before this reply goes back into the input and is sent. */
internal class RetryMessageAction(
    private val viewModel: ChatViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // take(index) keeps the entries before this reply, and the latest user entry among them is
        // sent again; for index 3 it searches entries 0 to 2. If there is none, nothing is set or
        // sent.
        val question = viewModel.messages.value.take(index).lastOrNull { it.role == "user" }?.content ?: return
        viewModel.setInput(question)
        viewModel.send()
    }
}

/** A chat entry holding an action card: the avatar and the card (CardActionView). */
@Composable
fun CardMessageRow(
    msg: ChatEntry,
    onAction: (String) -> Unit,
    modifier: Modifier = Modifier,
    onConfirm: () -> Boolean,
) {
    // An entry without a card draws nothing.
    val card = msg.card ?: return
    Row(modifier.fillMaxWidth().padding(vertical = AppSpacing.xs), verticalAlignment = Alignment.Top) {
        XiaoshunAvatar(XiaoshunState.IDLE, 32.dp)
        Spacer(Modifier.size(AppSpacing.sm))
        // The confirm id is routed to onConfirm and its Boolean result is dropped; every other id
        // goes to onAction, so onAction never receives confirm from this row.
        CardActionView(
            card,
            onAction = { id -> if (id == CardSpec.ACTION_CONFIRM) onConfirm() else onAction(id) },
            modifier = Modifier.weight(1f),
        )
    }
}
