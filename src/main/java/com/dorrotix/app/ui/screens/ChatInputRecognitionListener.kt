/*
 * Turns SpeechRecognizer callbacks into chat input: partial and final text goes into the
 * ChatViewModel input, mic levels and stops go to XiaoshunPresence, and errors either retry,
 * restart a round or end with a Toast. Three shared Compose states steer it: busyRetried allows
 * one busy retry per interaction, continuous keeps opening new rounds and appends each result, and
 * lastVoiceAt, stamped on every non-empty result, ends continuous mode after more than 30 seconds
 * without one. Restarts are posted to the main looper after a delay, not called inline.
 */
package com.dorrotix.app.ui.screens

import android.os.Bundle
import android.speech.RecognitionListener
import android.widget.Toast

import com.dorrotix.app.ui.components.XiaoshunPresence
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ChatInputRecognitionListener(
    private val viewModel: ChatViewModel,
    private val context: android.content.Context,
    private val busyRetried: androidx.compose.runtime.MutableState<Boolean>,
    private val recognizer: android.speech.SpeechRecognizer,
    private val continuous: androidx.compose.runtime.MutableState<Boolean>,
    private val lastVoiceAt: androidx.compose.runtime.MutableLongState,
    private val currentAutoSend: androidx.compose.runtime.State<Boolean>,
) : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    /**
     * Forwards every level sample, so the presence indicator follows the mic while a round is
     * open.
     */
    override fun onRmsChanged(rmsdB: Float) { XiaoshunPresence.onMicLevel(rmsdB) }
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {
        XiaoshunPresence.onRecordingStopped()
        // ERROR_RECOGNIZER_BUSY（上一次会话还没完全释放）：立刻 cancel + 短延迟重开一次，
        // busyRetried 防死循环——同一次交互只重试一次。
        if (error == android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY && !busyRetried.value) {
            busyRetried.value = true
            runCatching { recognizer.cancel() }
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // A failure here is swallowed and busyRetried stays true, so a second busy error
                // falls through to the handling below.
                runCatching { startListening(recognizer, viewModel) }
            }, 400L)
            return
        }
        // 连续模式：除权限不足外的错误都按"还没听到话"处理，安静地重开一轮继续等。
        if (continuous.value && error != android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            viewModel.setListening(false)
            // 静默超 30 秒就停麦
            val silentFor = System.currentTimeMillis() - lastVoiceAt.longValue
            if (silentFor > 30_000L) {
                continuous.value = false
                Toast.makeText(context, "还没听到您说话，先停下了；点一下话筒继续。", Toast.LENGTH_SHORT).show()
                return
            }
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Re-checks continuous because it may be cleared during the 400 ms wait.
                if (continuous.value) startListening(recognizer, viewModel, continuousFeed = true)
            }, 400L)
            return
        }
        // Reset so the next interaction gets its own busy retry.
        busyRetried.value = false
        viewModel.setListening(false)
        Toast.makeText(context, speechErrorHint(error), Toast.LENGTH_SHORT).show()
    }
    override fun onResults(results: Bundle?) {
        busyRetried.value = false
        XiaoshunPresence.onRecordingStopped()
        val matches = results?.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION)
        viewModel.setListening(false)
        // Empty or missing results neither refresh lastVoiceAt nor schedule a restart, even in
        // continuous mode.
        if (!matches.isNullOrEmpty()) {
            lastVoiceAt.longValue = System.currentTimeMillis()
            if (continuous.value) {
                // 连续喂入：逗号拼到现有输入末尾
                val cur = viewModel.input.value.trim()
                val seg = matches[0].trim()
                // Example: input "买菜。" and segment "还要牛奶" give "买菜，还要牛奶"; trailing Chinese
                // punctuation and spaces are stripped before the comma.
                viewModel.setInput(if (cur.isBlank()) seg else cur.trimEnd('，', '。', '、', ' ') + "，" + seg)
            } else {
                viewModel.setInput(matches[0])
                // Auto-send applies only outside continuous mode; continuous results just
                // accumulate.
                if (currentAutoSend.value) viewModel.send()
            }
            if (continuous.value) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    // Skips the restart if listening is already back on after the 700 ms wait.
                    if (continuous.value && !viewModel.listening.value) {
                        startListening(recognizer, viewModel, continuousFeed = true)
                    }
                }, 700L)
            }
        } else Toast.makeText(context, "没听清，再说一遍？", Toast.LENGTH_SHORT).show()
    }
    override fun onPartialResults(partialResults: Bundle?) {
        val matches = partialResults?.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION)
        // Shows the top partial hypothesis live by replacing the whole input text.
        if (!matches.isNullOrEmpty()) viewModel.setInput(matches[0])
    }
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
