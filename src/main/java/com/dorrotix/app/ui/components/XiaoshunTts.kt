/*
 * Speaks short Chinese text through an on-device TextToSpeech engine, with a helper path that can
 * play a server-synthesized MP3 through MediaPlayer and fall back to the engine if that fails.
 * ensureInit walks a fixed list of engine packages one by one until one binds simplified Chinese,
 * and text that arrives before an engine has bound is parked and spoken once binding succeeds.
 * Callers watch two StateFlows: available tells whether speaking will do anything, and speaking
 * tracks utterance and playback progress. stop() bumps the speakSeq counter, and posted
 * MediaPlayer work compares against that counter so stale audio from before a stop is dropped.
 */
package com.dorrotix.app.ui.components

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 小顺语音播报辅助。
 *
 * 设计要点：
 *   - 业务零侵入：对外只暴露 speak(text) / stop() / speaking / available。
 *   - 延迟加载：ensureInit 时才初始化引擎，候选引擎逐个尝试。
 *   - 绝不崩溃：引擎不可用 / 拿不到中文 / 合成失败 → available=false，destroy 安全。
 *   - 朗读前先净化：把 emoji / 特殊符号洗掉再喂给引擎（配合 SafeText）。
 */
object XiaoshunTts {

    private const val TAG = "XiaoshunTts"

    /**
     * Set as soon as an engine object is constructed, before its init callback reports, so
     * non-null does not mean ready; _available is what marks a bound engine.
     */
    private var tts: TextToSpeech? = null
    /**
     * Set only after every candidate has failed; from then on ensureInit never retries and
     * speakSystem stops parking pending text.
     */
    private var initFailed = false

    /**
     * Driven by the engine's utterance listener and by the MediaPlayer prepared, completion and
     * error callbacks.
     */
    private val _speaking = MutableStateFlow(false)
    /** 小顺正在播报时为 true（UI 可据此做"小顺说话中"指示，今天可无视） */
    val speaking: StateFlow<Boolean> = _speaking.asStateFlow()

    private val _available = MutableStateFlow(false)
    /** 语音引擎就绪可用时为 true；false 时业务应悄悄跳过语音而不是报错 */
    val available: StateFlow<Boolean> = _available.asStateFlow()

    // ===== 云端合成相关 =====
    private val TTS_URL get() = ApiEndpoints.at("https://tts.service.example/tts")
    private const val CONNECT_TIMEOUT_MS = 4_000L
    private const val READ_TIMEOUT_MS = 8_000L
    /**
     * The same 400-character cap is applied directly in speak().
     */
    private const val SERVER_MAX_TEXT = 400          // 服务器单次上限
    private const val SERVER_VOICE = "zh-CN-XiaoxiaoNeural"
    private const val SERVER_RATE = "+0%"
    private const val SERVER_PITCH = "+0Hz"

    /**
     * playMp3 posts all MediaPlayer setup here, so the speakSeq check and the player callbacks run
     * on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var fetchJob: Job? = null

    // 单调递增的"说话世代号"：每次 stop() 都 +1，异步回调里据此判断"这段话是不是还是最新的"
    // 若已被 stop() 抢占 → 丢弃，杜绝旧话追到新话尾巴后面。
    internal var speakSeq: Int = 0

    private var appContext: Context? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Built on first use. The 12 s call timeout caps the whole request at the sum of the 4 s
     * connect and 8 s read limits.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .callTimeout(12_000, TimeUnit.MILLISECONDS)
            .addInterceptor(AppGate.interceptor())
            .certificatePinner(TlsPinning.certificates)
            .build()
    }

    // 正在等待初始化完成的文本
    private var pendingText: String? = null

    /**
     * 延迟初始化。传入 Application Context（不要传 Activity，避免引擎句柄泄漏）。
     * 多次调用安全：已初始化则直接返回。重复 speak() 前调一次即可。
     */
    fun ensureInit(context: Context) {
        // Kept from the first call only; the application context is stored so no Activity is
        // retained.
        if (appContext == null) appContext = context.applicationContext
        // Returns if an engine attempt is already in flight or bound, or if all candidates failed.
        if (tts != null || initFailed) return
        val appCtx = context.applicationContext
        tryInit(appCtx, 0)
    }

    // 候选引擎优先级：小米 → Google → 讯飞 → 系统默认(null)。一个不行自动试下一个。
    private val ENGINE_CANDIDATES = listOf("com.xiaomi.mibrain.speech", "com.google.android.tts", "com.iflytek.speechcloud", null)
    // 黑名单：系统默认引擎若在其中则跳过
    private val ENGINE_BLACKLIST = setOf("com.baidu.duersdk.opensdk")

    /**
     * Tries candidate idx and, on any failure, recurses to idx + 1; once idx runs past the list,
     * initFailed is set and available stays false.
     */
    private fun tryInit(appCtx: Context, idx: Int) {
        // An engine is already set, so any later recursion stops here.
        if (tts != null) return
        if (idx >= ENGINE_CANDIDATES.size) { initFailed = true; _available.value = false; return }
        val pkg = ENGINE_CANDIDATES[idx]
        // 系统默认引擎若在黑名单且未指定引擎，跳过它
        if (pkg == null) {
            val def = defaultEnginePackage(appCtx)
            if (def != null && ENGINE_BLACKLIST.contains(def)) {
                android.util.Log.w(TAG, "跳过系统默认 TTS 引擎（黑名单）：$def")
                tryInit(appCtx, idx + 1)
                return
            }
        }
        try {
            var newTts: TextToSpeech? = null
            // The constructor returns before this callback normally fires, so the engine is read
            // from newTts; if the callback comes before assignment, engine is null and the attempt
            // counts as failed.
            val listener = TextToSpeech.OnInitListener { status ->
                val engine = newTts
                val label = pkg ?: defaultEnginePackage(appCtx)
                if (status == TextToSpeech.SUCCESS && engine != null && bindEngine(engine, label)) {
                    // Only the most recent parked text survives, because every earlier call
                    // overwrote pendingText.
                    pendingText?.let { pendingText = null; speakSystem(it) }
                } else {
                    android.util.Log.w(TAG, "TTS 引擎初始化失败，尝试下一个：$label")
                    try { engine?.shutdown() } catch (_: Throwable) {}
                    // Clears tts only if it still points at this failed engine, so the next
                    // attempt can pass the guard in tryInit.
                    if (tts === engine) tts = null
                    tryInit(appCtx, idx + 1)
                }
            }
            newTts = if (pkg == null) TextToSpeech(appCtx, listener) else TextToSpeech(appCtx, listener, pkg)
            tts = newTts
        } catch (_: Throwable) {
            // Constructor threw; moves straight on to the next candidate.
            tts = null
            tryInit(appCtx, idx + 1)
        }
    }

    // 语速、音调（1.0 即引擎默认）
    private const val SPEECH_RATE = 1.0f
    private const val SPEECH_PITCH = 1.0f

    /**
     * Null when the setting is unset or the lookup throws.
     */
    private fun defaultEnginePackage(ctx: Context): String? = runCatching {
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.TTS_DEFAULT_SYNTH)
    }.getOrNull()

    /** 给已就绪的引擎绑中文、挂监听。失败（拿不到中文）返回 false 触发换下一个引擎。 */
    private fun bindEngine(engine: TextToSpeech, enginePkg: String?): Boolean {
        return try {
            // Missing data or an unsupported language rejects this engine, and the callback then
            // tries the next one.
            val langResult = engine.setLanguage(Locale.SIMPLIFIED_CHINESE)
            if (langResult == TextToSpeech.LANG_MISSING_DATA ||
                langResult == TextToSpeech.LANG_NOT_SUPPORTED) return false
            // Voice choice, rate and pitch are best-effort; a failure in any of them does not
            // reject the engine.
            runCatching { pickChineseVoice(engine) }
            runCatching { engine.setSpeechRate(SPEECH_RATE) }
            runCatching { engine.setPitch(SPEECH_PITCH) }
            android.util.Log.i(TAG, "TTS 绑定引擎=${enginePkg} voice=${runCatching { engine.voice?.name }.getOrNull()} rate=$SPEECH_RATE pitch=$SPEECH_PITCH")
            // All error callbacks clear speaking, so the flag cannot stay stuck at true after a
            // failed utterance.
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) { _speaking.value = true }
                override fun onDone(utteranceId: String?) { _speaking.value = false }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) { _speaking.value = false }
                override fun onError(utteranceId: String?, errorCode: Int) { _speaking.value = false }
            })
            _available.value = true
            true
        } catch (_: Throwable) { _available.value = false; false }
    }

    // 自己挑一个中文语音（优先：中国大陆、离线、质量最高）
    private fun pickChineseVoice(engine: TextToSpeech) {
        // Example: voices zh-CN offline quality 300, zh-CN network 400 and zh-TW offline 500 give
        // a pool of the two zh-CN voices. The offline one (300) is chosen even though the network
        // voice has higher quality.
        val voices = engine.voices ?: return
        val zh = voices.filter {
            it.locale?.language?.equals("zh", ignoreCase = true) == true
        }
        if (zh.isEmpty()) return
        val cn = zh.filter { it.locale.country.equals("CN", ignoreCase = true) }
        val pool = cn.ifEmpty { zh }
        val offlineBest = pool.filter { !it.isNetworkConnectionRequired }.maxByOrNull { it.quality }
        // The network-only best is used only when the pool holds no offline voice.
        val chosen = offlineBest ?: pool.maxByOrNull { it.quality }
        if (chosen != null) {
            engine.setVoice(chosen)
        }
    }

    /**
     * 让小顺说话。失败/不可用时静默。会打断引擎正在进行的朗读（避免重叠）。
     */
    fun speak(text: String) {
        // Sanitizing can leave nothing, for example text made only of emoji, and then nothing is
        // spoken.
        var clean = SafeText.sanitize(text).trim()
        if (clean.isEmpty()) return
        // Cuts to the first 400 UTF-16 chars.
        if (clean.length > 400) clean = clean.substring(0, 400)
        speakSystem(clean)
    }

    /** 停止当前朗读（退屏/换页时调），不会牵连下一次 speak。包括正在后台拉取的服务器语音+MediaPlayer 一起中断。 */
    fun stop() {
        // Example: playMp3 captured seq 3; stop makes it 4, so the posted block and the prepared
        // callback both see a mismatch and drop that audio.
        speakSeq++
        cancelFetch()
        // Parked text is discarded so it is not spoken once init completes.
        pendingText = null
        stopMediaPlayer()
        runCatching { tts?.stop() }
        _speaking.value = false
    }

    /** 完整释放（一般不用调；进程级长期持有引擎即可，免得重复初始化卡顿）。 */
    fun shutdown() {
        stop()
        runCatching { tts?.shutdown() }
        tts = null
        _available.value = false
    }

    /** 系统/本地引擎合成兜底（available 才真播；引擎尚未就绪时先缓存等初始化）。 */
    private fun speakSystem(clean: String) {
        val engine = tts
        // No engine object yet: the text is parked unless init has already failed for good.
        if (engine == null) {
            if (!initFailed) pendingText = clean
            return
        }
        // An engine object that exists but has not bound yet parks the text as well, so it is
        // spoken once binding succeeds.
        if (!_available.value) {
            if (!initFailed) pendingText = clean
            return
        }
        runCatching {
            engine.stop()
            // QUEUE_FLUSH plus the timestamp id makes each call replace whatever was speaking.
            engine.speak(clean, TextToSpeech.QUEUE_FLUSH, null, "xiaoshun-${System.currentTimeMillis()}")
            _speaking.value = true
        }.onFailure { _speaking.value = false }
    }

    // ============ 云端自然人声：磁盘缓存（按文本+音色 md5 落 cacheDir/tts/）============

    private fun cacheFile(context: Context, text: String, voice: String): File {
        val dir = File(context.cacheDir, "tts")
        if (!dir.exists()) dir.mkdirs()
        // Voice is part of the key, so the same text in another voice gets another file. Each byte
        // is masked to 0..255 and printed as two hex digits; -1 becomes "ff", giving a 32-char
        // name plus ".mp3".
        val name = md5Hex("$text|$voice") + ".mp3"
        return File(dir, name)
    }

    private fun md5Hex(s: String): String = runCatching {
        val md = MessageDigest.getInstance("MD5")
        md.digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { b ->
            "%02x".format(b.toInt() and 0xFF)
        }
    }.getOrDefault(s.hashCode().toString())   // 极端兜底：用 hashCode 当文件名（不会崩）

    /**
     * 后台：POST 服务器换 MP3 → 写到 dest。失败一律返回 false（调用方据此回退系统TTS）。
     */
    private fun fetchServerTts(text: String, dest: File): Boolean {
        // Every failure path, including exceptions, returns false, and nothing is written to dest
        // unless the body is non-empty audio.
        return try {
            val payload = JSONObject().apply {
                put("text", text)
                put("voice", SERVER_VOICE)
                put("rate", SERVER_RATE)
                put("pitch", SERVER_PITCH)
            }
            val type = "application/json; charset=utf-8".toMediaType()
            val body = payload.toString().toRequestBody(type)
            val req = Request.Builder().url(TTS_URL).post(body).build()
            httpClient.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    android.util.Log.w(TAG, "服务器语音 HTTP ${resp.code} → 回退")
                    return false
                }
                // A missing header becomes "" and therefore fails the audio check.
                val ct = resp.header("Content-Type") ?: ""
                if (!ct.contains("audio", ignoreCase = true)) {
                    android.util.Log.w(TAG, "服务器语音 Content-Type=$ct（非 audio）→ 回退")
                    return false
                }
                val bytes = resp.body?.bytes() ?: run {
                    android.util.Log.w(TAG, "服务器语音响应为空 → 回退")
                    return false
                }
                if (bytes.isEmpty()) {
                    android.util.Log.w(TAG, "服务器语音响应为空 → 回退")
                    return false
                }
                // 写临时再 rename，避免半截被读
                dest.parentFile?.let { if (!it.exists()) it.mkdirs() }
                // Bytes go to a ".part" sibling first, so dest only appears once complete.
                val tmp = File(dest.parentFile, "${dest.name}.part")
                tmp.writeBytes(bytes)
                // If the rename fails, the bytes are written straight to dest and the temp file is
                // removed, so a result still lands.
                if (!tmp.renameTo(dest)) {
                    dest.writeBytes(bytes)
                    tmp.delete()
                }
                true
            }
        } catch (t: Throwable) {
            android.util.Log.w(TAG, "服务器语音请求异常（${t.javaClass.simpleName}: ${t.message}）→ 回退")
            false
        }
    }

    /**
     * 播放已缓存的 MP3（MediaPlayer）。播放真开始时 speaking=true，播完/出错回退 false 并删掉文件；
     * 任何环节失败自动回退系统TTS。
     */
    private fun playMp3(file: File, seq: Int, fallbackText: String) {
        // Posting moves all MediaPlayer work to the main looper; seq is the generation captured by
        // the caller.
        mainHandler.post {
            // A stop() between the caller and this post bumped speakSeq, so the clip is skipped
            // entirely.
            if (seq != speakSeq) return@post
            try {
                stopMediaPlayer()      // 顶掉旧的 MediaPlayer
                runCatching { tts?.stop() }   // 也顺手停一下备用TTS
                val mp = MediaPlayer()
                mediaPlayer = mp
                mp.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                mp.setDataSource(file.absolutePath)
                // Playback starts only here, after async preparation, so the generation is checked
                // again in case stop ran in between.
                mp.setOnPreparedListener { player ->
                    // 播放前核对：仅当前世代才真响，否则释放掉
                    if (seq != speakSeq) {
                        runCatching { player.release() }
                        if (mediaPlayer === player) mediaPlayer = null
                        return@setOnPreparedListener
                    }
                    _speaking.value = true
                    runCatching { player.start() }
                }
                // The file is deleted after one play, so each cached MP3 plays only once.
                mp.setOnCompletionListener { player ->
                    if (mediaPlayer === player) mediaPlayer = null
                    runCatching { player.release() }
                    _speaking.value = false
                    runCatching { file.delete() }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mp.setOnErrorListener { player, what, extra ->
                    android.util.Log.w(TAG, "MediaPlayer 出错（what=$what extra=$extra）→ 回退系统 TTS")
                    if (mediaPlayer === player) mediaPlayer = null
                    runCatching { player.release() }
                    _speaking.value = false
                    runCatching { file.delete() }   // 坏缓存清掉，下次重下
                    speakSystem(fallbackText)       // 自动回退，不崩
                    true
                }
                // Setup exceptions land in the catch below, which tears down the player and speaks
                // the same text through the engine.
                mp.prepareAsync()
            } catch (t: Throwable) {
                android.util.Log.w(TAG, "MediaPlayer 播放失败（${t.javaClass.simpleName}: ${t.message}）→ 回退系统 TTS")
                stopMediaPlayer()
                _speaking.value = false
                speakSystem(fallbackText)
            }
        }
    }

    /**
     * Clears the field before releasing, so callbacks comparing mediaPlayer with their own player
     * see it as no longer current.
     */
    private fun stopMediaPlayer() {
        val mp = mediaPlayer ?: return
        mediaPlayer = null
        runCatching {
            // isPlaying can throw on a released or errored player, so the whole check is guarded.
            if (mp.isPlaying) mp.stop()
        }
        runCatching { mp.release() }
    }

    /** 取消正在进行的后台拉取。 */
    private fun cancelFetch() {
        // Cancellation is cooperative; a blocking call already in progress may still complete, but
        // stop() has bumped speakSeq by then.
        runCatching { fetchJob?.cancel() }
        fetchJob = null
    }

    /** 暴露初始化失败状态给调试用。 */
    fun isInitFailed(): Boolean = initFailed
}
