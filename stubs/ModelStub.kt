/*
 * STAND-IN, not part of the app: the assistant's outside services for StubServer.
 *  - POST /v1/chat/completions and /cloud/v1/chat/completions (what AiApi calls): the reply is
 *    built from the request, not canned: it echoes the last user message with the model's name,
 *    cut to max_tokens characters; a prompt asking for a JSON array (events, or memories) gets one
 *    item per dialogue line, with the event fields and the memory fields (content, kind). With "stream": true it answers as server-sent events ending in [DONE].
 *  - POST /asr (AsrClient): reads the WAV header and answers {"text"} with the audio's length.
 *  - POST /tts (XiaoshunTts): answers audio/wav, silence as long as the text takes to read.
 * The streaming ASR WebSocket (/asr-stream) is not offered: the JDK server cannot upgrade, and the
 * app falls back to the one-shot /asr.
 */
package stubs

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

class ModelStub {
    fun handle(c: Call, path: String) {
        when {
            c.method == "POST" && (path == "/v1/chat/completions" || path == "/cloud/v1/chat/completions") -> chat(c)
            c.method == "POST" && path == "/asr" -> asr(c)
            c.method == "POST" && path == "/tts" -> tts(c)
            else -> c.fail(404, "no such endpoint")
        }
    }

    private fun chat(c: Call) {
        val req = c.json
        val messages = req.optJSONArray("messages") ?: JSONArray()
        val last = (messages.length() - 1 downTo 0).map { messages.getJSONObject(it) }.firstOrNull { it.optString("role") == "user" }
            ?: return c.json(400, JSONObject().put("error", JSONObject().put("message", "messages 中没有 user 消息")))
        val text = last.optString("content")
        val answer = if ("JSON 数组" in text) {
            JSONArray(text.substringAfter("对话内容：").lines().filter { it.startsWith("家人：") }.map {
                JSONObject().put("avatar", "📌").put("title", it.removePrefix("家人：").take(20)).put("meta", "来自对话")
                    .put("content", it.removePrefix("家人：")).put("kind", "EXPERIENCE")
            }).toString()
        } else {
            "（${req.optString("model")}）收到：${text.trim().lines().last()}".take(req.optInt("max_tokens", 200))
        }
        if (!req.optBoolean("stream")) {
            return c.json(200, JSONObject().put("model", req.optString("model")).put("choices", JSONArray()
                .put(JSONObject().put("index", 0).put("message", JSONObject().put("role", "assistant").put("content", answer))
                    .put("finish_reason", "stop"))))
        }
        c.ex.responseHeaders.set("Content-Type", "text/event-stream")
        c.ex.sendResponseHeaders(200, 0)
        c.ex.responseBody.use { out ->
            answer.chunked(4).forEach { piece ->
                val chunk = JSONObject().put("choices", JSONArray().put(JSONObject().put("index", 0).put("delta", JSONObject().put("content", piece))))
                out.write("data: $chunk\n\n".toByteArray()); out.flush()
            }
            out.write("data: [DONE]\n\n".toByteArray())
        }
    }

    private fun asr(c: Call) {
        val wav = c.ex.requestBody.readBytes()
        if (wav.size < 44 || String(wav, 0, 4, Charsets.US_ASCII) != "RIFF") return c.fail(400, "不是 WAV 音频")
        val byteRate = ByteBuffer.wrap(wav, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int.coerceAtLeast(1)
        val seconds = (wav.size - 44) / byteRate.toDouble()
        c.json(200, JSONObject().put("text", "语音 %.1f 秒".format(java.util.Locale.ROOT, seconds)))
    }

    private fun tts(c: Call) {
        val text = c.json.optString("text")
        if (text.isBlank()) return c.fail(400, "text 为空")
        val rate = 16_000
        val samples = rate * (text.length / 4 + 1)        // about four characters a second
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        c.send(200, wav.array(), "audio/wav")
    }
}
