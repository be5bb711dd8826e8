/*
 * Keeps a chat transcript and its UI flags as StateFlows, and answers each sent line in one of two
 * ways: a fixed local reply, or a recognized action that goes to the health or memory executors.
 * An action either writes at once and is stored in `applied` for undo, or becomes a confirmation
 * card kept in `pending` under its card id. confirmCard, cancelCard and undoCard move ids between
 * these maps and rewrite the matching message in place. After almost every transcript change the
 * whole list is saved again, encrypted, through the draft DAO, and init restores it if it is fresh
 * enough. The two maps live only in memory, so confirm and undo only work on cards whose ids are
 * still in them.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.TokenCrypto
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.data.action.Slots
import com.dorrotix.app.data.action.executors.HealthExecutors
import com.dorrotix.app.data.action.executors.MemoryExecutors
import com.dorrotix.app.data.action.executors.UndoToken
import com.dorrotix.app.data.ai.AiApi
import com.dorrotix.app.data.ai.ChatMessage
import com.dorrotix.app.data.ai.StreamCallback
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.dao.ChatDraftDao
import com.dorrotix.app.data.local.entity.ChatDraftEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * AI 对话 ViewModel：本机即时回复，对话草稿加密持久化。
 */
class ChatViewModel(
    application: Application,
    chatDraftDao: ChatDraftDao? = null,
    injectedRepository: AppRepository? = null
) : AndroidViewModel(application) {

    /**
     * The transcript starts with the greeting. Every update assigns a new list, so collectors
     * always see a new value rather than an in-place mutation.
     */
    private val _messages = MutableStateFlow(listOf(greetingEntry()))
    val messages: StateFlow<List<ChatEntry>> = _messages.asStateFlow()

    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input.asStateFlow()

    internal val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _listening = MutableStateFlow(false)
    val listening: StateFlow<Boolean> = _listening.asStateFlow()

    /**
     * Not null while memory extraction is running. saveMemoriesFromConversation checks it to
     * refuse a second extraction at the same time.
     */
    internal val _savingIndex = MutableStateFlow<Int?>(null)
    val savingIndex: StateFlow<Int?> = _savingIndex.asStateFlow()

    /**
     * Index of the last message whose extracted memories were stored successfully.
     */
    internal val _savedIndex = MutableStateFlow<Int?>(null)
    val savedIndex: StateFlow<Int?> = _savedIndex.asStateFlow()

    internal val _toastMsg = MutableStateFlow<String?>(null)
    val toastMsg: StateFlow<String?> = _toastMsg.asStateFlow()

    /** cardId → 待确认提案。 */
    internal val pending = mutableMapOf<String, PendingProposal>()
    /** cardId → 已执行记录（用于撤销）。 */
    internal val applied = mutableMapOf<String, AppliedRecord>()

    /**
     * Holds everything confirmCard needs. The member is resolved once, when the proposal is made,
     * and is not looked up again on confirm. memberHint keeps the relation word when it named
     * nobody found.
     */
    internal data class PendingProposal(
        val actionId: String,
        val slots: Slots,
        val member: MemberEntity?,
        val memberHint: String?,
    )

    /**
     * actionId decides which executor's undo receives the token.
     */
    internal data class AppliedRecord(
        val actionId: String,
        val token: UndoToken,
    )

    /** Repository and DAO: constructor-injected, otherwise resolved from Application. */
    private val _injectedRepo = injectedRepository
    /**
     * Injected values take priority. Otherwise each call to repository() or dao() resolves them
     * again from the Application.
     */
    private val _injectedDao = chatDraftDao

    /**
     * runCatching turns any lookup failure into null. Callers treat null as "no repository" and
     * take their fallback path.
     */
    private fun repository(): AppRepository? = _injectedRepo
        ?: runCatching { (getApplication<Application>() as? LifeLineApp)?.repository }.getOrNull()

    /**
     * A null DAO means drafts are neither restored in init nor written by persistDrafts.
     */
    private fun dao(): ChatDraftDao? = _injectedDao
        ?: runCatching { AppDatabase.getInstance(getApplication<Application>()).chatDraftDao() }.getOrNull()

    init {
        // 恢复 24h 内的持久化草稿，过期则清空
        viewModelScope.launch {
            // dao() returns null here when no DAO can be resolved, and the greeting then stays as
            // the only message.
            val d = dao() ?: return@launch
            val drafts = d.getAllOnce()
            if (drafts.isNullOrEmpty()) return@launch
            // Freshness is judged only by the newest updatedAt. Example: newest row saved 23 h ago
            // gives 82,800,000 ≤ 86,400,000, so every row is restored. At 25 h every row is
            // cleared and the greeting remains.
            if (System.currentTimeMillis() - drafts.maxOf { it.updatedAt } <= 24 * 60 * 60 * 1000L) {
                // The restored list replaces the greeting; entries sent while it loaded are kept
                // after it. Its order follows what getAllOnce returns, and each content is
                // decrypted again.
                val newer = _messages.value.drop(1)
                _messages.value = drafts.map { m ->
                    ChatEntry(
                        id = m.messageId,
                        role = m.role,
                        content = TokenCrypto.decryptString(m.content),
                        refused = m.refused,
                        sources = parseSources(m.sourcesJson),
                        error = m.error
                    )
                } + newer
                if (newer.isNotEmpty()) persistDrafts()
            } else {
                dao()?.clearAll()
            }
        }
    }

    /**
     * replaceAll writes a snapshot of the whole transcript. Every row gets the same `now`, which
     * is the value init later compares against the 24 h window.
     */
    internal suspend fun persistDrafts() {
        val d = dao() ?: return
        val now = System.currentTimeMillis()
        d.replaceAll(_messages.value.map { m ->
            ChatDraftEntity(
                messageId = m.id,
                role = m.role,
                content = TokenCrypto.encryptString(m.content),
                refused = m.refused,
                error = m.error,
                sourcesJson = sourcesToJson(m.sources),
                updatedAt = now
            )
        })
    }

    /**
     * Wraps each source in quotes and puts a backslash before inner backslashes and quotes. Example: ["a", "b\"c"]
     * becomes ["a","b\"c"].
     */
    private fun sourcesToJson(sources: List<String>): String =
        "[" + sources.joinToString(",") { "\"" + it.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" } + "]"

    /**
     * A small scanner that reverses sourcesToJson. Text between opening and closing quotes is
     * collected, a backslash makes the next character literal, and brackets and commas outside
     * quotes are skipped. Example: ["a","b\"c"] gives a, then b"c.
     */
    private fun parseSources(json: String): List<String> {
        if (json.isBlank() || json.trim() == "[]") return emptyList()
        val out = mutableListOf<String>()
        val sb = StringBuilder()
        var inStr = false
        val chars = json
        var i = 0
        while (i < chars.length) {
            val c = chars[i]
            if (c == '"' && !inStr) { inStr = true }
            else if (c == '"' && inStr) { out.add(sb.toString()); sb.clear(); inStr = false }
            else if (c == '\\' && inStr && i + 1 < chars.length) { sb.append(chars[i+1]); i++ }
            else if (inStr) sb.append(c)
            i++
        }
        return out
    }

    fun setInput(value: String) { _input.value = value }

    fun setListening(value: Boolean) { _listening.value = value }

    /**
     * Returns with no effect on blank input or while a previous send is still loading. Every
     * branch below clears loading again, either here or inside its coroutine.
     */
    fun send() {
        val text = _input.value.trim()
        if (text.isEmpty() || _loading.value) return

        _input.value = ""
        _messages.value = _messages.value + ChatEntry(role = "user", content = text)
        _loading.value = true

        val repo = repository()
        val intent = IntentRouter.recognize(text)
        // The action path needs a repository and a confidence of at least 0.65. Example: at 0.6
        // the text falls through to the local reply.
        if (repo != null && intent.isAction && intent.confidence >= 0.65) {
            // 健康类意图且带明确“记录”指令时直接写入，其余意图交给 handleIntent
            if (intent.intent == "health.log" && hasRecordCommand(text)) {
                // Returns while loading is still true. The launched coroutine in autoApplyHealth
                // resets it.
                autoApplyHealth(repo, intent)
                return
            }
            handleIntent(repo, intent)
            return
        }

        // 本机即时回复（确定性，免 AI）—— 默认路径
        _messages.value = _messages.value + ChatEntry(
            role = "assistant",
            content = "记下了：$text\n（本机保存，未上传）"
        )
        _loading.value = false
        // Saving runs in the background, after the reply has already been shown.
        viewModelScope.launch { persistDrafts() }
    }

    /** A failed health write adds an error entry, clears loading and saves the drafts. */
    private suspend fun reportFailedHealthWrite(error: Exception) {
        _messages.value = _messages.value + ChatEntry(
            role = "assistant",
            content = "这次健康记录没有保存成功（${error.message ?: error.javaClass.simpleName}）。本机历史没有被改动，请再试一次。",
            error = true,
        )
        _loading.value = false
        persistDrafts()
    }

    /** 文本中是否含有明确的“记录”类指令。 */
    private fun hasRecordCommand(text: String) = listOf(
        "帮我记", "记一下", "记下", "记录一下", "记录下来", "记录", "存一下", "存进",
    ).any { text.contains(it) }

    /**
     * 高确定记录类指令：解析人物后直接写入，并把回执与撤销入口作为卡片追加。
     * 不创建 pending，因此没有确认按钮。
     */
    private fun autoApplyHealth(repo: AppRepository, intent: IntentRouter.Intent) {
        // Every exit from this coroutine appends a message, clears loading and saves drafts.
        viewModelScope.launch {
            val member = HealthExecutors.resolveMember(repo, intent.slots)
            if (member == null) {
                // 点名了人却解析不到：不盲写到错误对象，退回本机保存话术
                _messages.value = _messages.value + ChatEntry(
                    role = "assistant",
                    content = "记下了：${intent.slots.raw}\n（本机保存，未上传）",
                )
                _loading.value = false
                persistDrafts()
                return@launch
            }
            // A failed write adds an error entry and no applied record, so there is nothing to
            // undo.
            val result = try {
                HealthExecutors.apply(repo, intent.slots, member)
            } catch (error: Exception) {
                reportFailedHealthWrite(error)
                return@launch
            }
            // The same id serves as the message id and the applied key. That is how
            // undoCard(cardId) finds both the token and the message.
            val cardId = UUID.randomUUID().toString()
            applied[cardId] = AppliedRecord(intent.intent, result.token)
            // Joins the executor's own hint with the fixed undo note, one per line. A null or
            // blank executor hint is dropped, leaving only the note.
            _messages.value = _messages.value + ChatEntry(
                id = cardId,
                role = "assistant",
                content = "",
                card = result.card.copy(
                    id = cardId,
                    hint = listOfNotNull(result.card.hint, "记录已直接保存到本机；如有误点「撤销这次记录」。")
                        .filter(String::isNotBlank)
                        .joinToString("\n"),
                ),
            )
            _loading.value = false
            persistDrafts()
        }
    }

    /**
     * 意图路由执行入口：一般生成待确认卡片，确认后才执行。
     */
    internal fun handleIntent(repo: AppRepository, intent: IntentRouter.Intent) {
        // Either applies a memory intent at once as a health log, or stores a proposal and shows a
        // card that waits for confirmCard or cancelCard.
        viewModelScope.launch {
            // 记忆点名无歧义时静默替换为精确 health 动作，不弹确认
            if (intent.intent == "memory.save" && intent.needsMember) {
                val member = HealthExecutors.resolveMember(repo, intent.slots)
                // The silent shortcut runs only when the resolved member is the user's own or the
                // text refers to the speaker. Other members fall through to the confirmation card.
                if (member != null && (member.isSelf || intent.slots.selfReference)) {
                    val exactIntent = intent.copy(
                        intent = "health.log",
                        needsMember = false,
                        needsConfirm = false,
                    )
                    // The slots are passed unchanged. Only the intent's label and flags change,
                    // and they affect which card confirmCard() builds.
                    val result = try {
                        HealthExecutors.apply(repo, exactIntent.slots, member)
                    } catch (error: Exception) {
                        reportFailedHealthWrite(error)
                        return@launch
                    }
                    val cardId = UUID.randomUUID().toString()
                    applied[cardId] = AppliedRecord("health.log", result.token)
                    _messages.value = _messages.value + ChatEntry(
                        id = cardId,
                        role = "assistant",
                        content = "",
                        card = exactIntent.confirmCard().copy(
                            id = cardId,
                            hint = "已按【身体数据】精确保存到本机（可在对话中撤销）",
                        )
                    )
                    _loading.value = false
                    persistDrafts()
                    return@launch
                }
            }

            // The member may be null here. The proposal is still stored, and the hint below
            // explains what is missing.
            val member = HealthExecutors.resolveMember(repo, intent.slots)
            val pendingId = UUID.randomUUID().toString()
            pending[pendingId] = PendingProposal(
                actionId = intent.intent,
                slots = intent.slots,
                member = member,
                // 点了称谓却解析不到既有成员时，记下该称谓
                memberHint = if (intent.slots.relation.isNotEmpty() && member == null) intent.slots.relation else null,
            )
            // The first matching branch wins. Example: a resolved member plus a relation word
            // gives the first hint even when selfReference is also set.
            val hint = when {
                member != null && intent.slots.relation.isNotEmpty() ->
                    "已理解，关系称谓指向【${member.name}】；确认后才会记录。"
                intent.slots.memberName.isNotEmpty() && member == null ->
                    "已识别成员「${intent.slots.memberName}」，但尚未匹配到家庭成员，确认前请先创建/校准该成员。"
                member != null && member.isSelf && intent.slots.selfReference ->
                    "已识别为【身体数据】，确认后精确保存到本机；不会改写家庭拓扑。"
                intent.needsMember && intent.slots.relation.isEmpty() ->
                    "这条话可同时指向自己或家人；确认前请先选择人物，确认后仅精确写入所选成员历史。"
                else -> null
            }
            // The card's id is pendingId, which ties the message to the pending entry for
            // confirmCard and cancelCard.
            _messages.value = _messages.value + ChatEntry(
                id = pendingId,
                role = "assistant",
                content = "",
                card = intent.confirmCard().copy(id = pendingId, hint = hint)
            )
            _loading.value = false
            persistDrafts()
        }
    }

    /** 用户在卡片上点「确认执行」→ 执行 + 记录撤销凭证 + 持久化。 */
    fun confirmCard(cardId: String) {
        // Removing first means a second tap on the same card finds nothing and returns.
        val proposal = pending.remove(cardId) ?: return
        val repo = repository() ?: return
        viewModelScope.launch {
            _loading.value = true
            val member = proposal.member
            // An unknown action id gives null. In that case the card is left as it was and nothing
            // is recorded, but loading is still cleared.
            val result = try {
                when (proposal.actionId) {
                    "health.log" -> HealthExecutors.apply(repo, proposal.slots, member)
                    "memory.save" -> MemoryExecutors.apply(repo, proposal.slots, member)
                    else -> null
                }
            } catch (error: Exception) {
                pending[cardId] = proposal
                _toastMsg.value = "这次没有保存成功，请再试一次"
                _loading.value = false
                return@launch
            }
            if (result != null) {
                applied[cardId] = AppliedRecord(proposal.actionId, result.token)
                // The undo record uses the same cardId as the proposal, so the replaced card can
                // still be undone.
                replaceCard(cardId) { it.copy(card = result.card, error = false, refused = false) }
            }
            _loading.value = false
            persistDrafts()
        }
    }

    /** 取消：不执行，卡片就地收起。 */
    fun cancelCard(cardId: String) {
        pending.remove(cardId)
        // Marks the card as not editable instead of removing it, so the transcript keeps it.
        replaceCard(cardId) { it.copy(card = it.card?.copy(editable = false), refused = false) }
        viewModelScope.launch { persistDrafts() }
    }

    /** 撤销该卡片对应的已执行动作。 */
    fun undoCard(cardId: String) {
        // Removing the record first means each applied action can be undone only once.
        val record = applied.remove(cardId) ?: return
        val repo = repository() ?: return
        viewModelScope.launch {
            val card = when (record.actionId) {
                "health.log" -> HealthExecutors.undo(repo, record.token)
                "memory.save" -> MemoryExecutors.undo(repo, record.token)
                else -> null
            }
            if (card != null) replaceCard(cardId) { it.copy(card = card) }
            persistDrafts()
        }
    }

    /**
     * Returns the new message id, so a caller can target that message later with replaceCard or
     * removeEntry.
     */
    internal fun appendAssistantCard(content: String, card: CardSpec): String {
        val id = UUID.randomUUID().toString()
        _messages.value = _messages.value + ChatEntry(id = id, role = "assistant", content = content, card = card)
        return id
    }

    /**
     * Adds an empty assistant message flagged as streaming, and returns its id.
     */
    internal fun appendPlaceholder(): String {
        val id = UUID.randomUUID().toString()
        _messages.value = _messages.value + ChatEntry(id = id, role = "assistant", content = "", streaming = true)
        return id
    }

    internal fun removeEntry(id: String) {
        _messages.value = _messages.value.filter { it.id != id }
    }

    /**
     * Does nothing when the id is no longer in the transcript, for example after clear().
     */
    internal fun replaceCard(cardId: String, transform: (ChatEntry) -> ChatEntry) {
        val list = _messages.value
        val index = list.indexOfFirst { it.id == cardId }
        if (index < 0) return
        _messages.value = list.toMutableList().also { it[index] = transform(it[index]) }
    }

    /**
     * Appends a streaming placeholder. The callbacks then edit the last message through
     * updateLast, so they assume the placeholder is still last.
     */
    internal fun startStreaming(history: List<ChatEntry>, text: String) {
        val placeholder = ChatEntry(role = "assistant", content = "", streaming = true)
        _messages.value = _messages.value + placeholder

        // Sends at most the last 8 history entries plus the new text. Example: with 20 entries,
        // entries 13 to 20 and then the user text are sent.
        val seed = history.takeLast(8).map {
            ChatMessage(role = it.role, content = it.content)
        }
        val payload = seed + ChatMessage(role = "user", content = text)

        AiApi.chatStream(
            messages = payload,
            temperature = 0.7,
            callback = object : StreamCallback {
                override fun onMeta(sources: List<String>, refused: Boolean) {
                    // Each callback moves onto viewModelScope before it touches state.
                    viewModelScope.launch {
                        updateLast { it.copy(sources = sources, refused = refused) }
                    }
                }
                override fun onDelta(delta: String) {
                    viewModelScope.launch {
                        updateLast { it.copy(content = it.content + delta) }
                    }
                }
                override fun onDone() {
                    viewModelScope.launch {
                        updateLast { it.copy(streaming = false) }
                        _loading.value = false
                        persistDrafts()
                    }
                }
                override fun onError(message: String) {
                    viewModelScope.launch {
                        updateLast {
                            // 流式失败：保留已收到的部分；一个字都没有时给出提示并标记错误
                            val fallback = if (it.content.isBlank()) {
                                "AI 暂时不可用，请稍后重试。你可以先说说看：要我帮你调取谁的资料？（纯本机，免费）"
                            } else it.content
                            // error is set only when nothing had arrived. Partial text is kept
                            // without the error flag.
                            it.copy(content = fallback, streaming = false, error = it.content.isBlank())
                        }
                        _loading.value = false
                        persistDrafts()
                    }
                }
            }
        )
    }

    /** 从最近的对话中提取记忆并保存。 */
    fun saveMemoriesFromConversation(index: Int) {
        // Without a repository the user gets only a toast, and no extraction starts.
        val repo = repository() ?: run {
            _toastMsg.value = "本机数据暂不可用，请稍后再试"; return
        }
        if (_savingIndex.value != null) return
        _savingIndex.value = index
        // Takes up to six messages ending at index. Example: index 9 gives messages 4 to 9.
        val history = _messages.value.take(index + 1)
            .takeLast(6)
            .map { ChatMessage(role = it.role, content = it.content) }
        viewModelScope.launch {
            val extract = AiApi.extractMemories(history)
            // Cleared before the result is checked, so the busy marker ends on both success and
            // failure.
            _savingIndex.value = null
            if (!extract.ok || extract.memories.isEmpty()) {
                _toastMsg.value = "未能提取到值得保留的记忆"
                return@launch
            }
            // Any exception while adding memories shows the failure toast. savedIndex and the
            // success toast are set only after every memory has been added.
            runCatching {
                extract.memories.forEach { memory ->
                    repo.addMemory(memory.content, memory.kind)
                }
                _savedIndex.value = index
                _toastMsg.value = "已存入「我的记忆」"
                persistDrafts()
            }.getOrElse {
                _toastMsg.value = "保存失败，请重试"
            }
        }
    }

    fun consumeToast() { _toastMsg.value = null }

    /**
     * Replaces only the last entry. An empty list is left as it is.
     */
    internal fun updateLast(transform: (ChatEntry) -> ChatEntry) {
        val list = _messages.value
        if (list.isEmpty()) return
        val last = list.last()
        _messages.value = list.dropLast(1) + transform(last)
    }

    fun useSuggestion(text: String) { _input.value = text }

    /**
     * Clearing both maps means cards from before the reset can no longer be confirmed or undone.
     */
    fun clear() {
        pending.clear()
        applied.clear()
        _messages.value = listOf(
            ChatEntry(
                role = "assistant",
                content = "已清空对话。\n想聊聊家人的什么故事？"
            )
        )
        viewModelScope.launch { persistDrafts() }
    }

    private fun greetingEntry() = ChatEntry(
        role = "assistant",
        content = "你好，我是家族记忆助手「小顺」。\n" +
            "把家人的故事讲给我听，我可以帮你整理生平、润色往事、写纪念文字，也能聊聊家风家训。\n" +
            "也可以直接跟我说「今天陪爸去公园散步了」这类日常小事，我帮你记进生活记录。想从哪里开始？"
    )

    val suggestions = listOf(
        "帮我整理爷爷的生平时间轴",
        "把我妈讲的那段往事润色成文字",
        "写一段纪念外婆的话",
        "如何给晚辈写家风寄语？"
    )

    companion object {
        // Builds the ViewModel with only the Application. The repository and DAO are then resolved
        // through the fallbacks in repository() and dao().
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                ChatViewModel(this[APPLICATION_KEY] as Application)
            }
        }
    }
}
