/*
 * Exercises AiApi and AsrClient against the stub server. The first test checks topic routing of
 * chat between the cloud and local models, event extraction and a streamed reply. The second
 * writes a one-second WAV and checks what the transcription returns.
 */
package com.dorrotix.app.data.ai

import com.dorrotix.app.data.auth.StubServerTest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiApiTest : StubServerTest() {

    @Test
    fun chatRoutesByTopicAndStreams() = runBlocking {
        // A knowledge question goes to the cloud model, a family topic to the local one.
        assertTrue(AiApi.chat(listOf(ChatMessage("user", "为什么天是蓝的"))).text.contains("GLM"))
        // The reply names the model that answered ("GLM" or "qwen"), which is how these checks
        // tell which route a message took.
        assertTrue(AiApi.chat(listOf(ChatMessage("user", "妈妈今天去公园"))).text.contains("qwen"))
        // A family topic earlier in the history keeps a later knowledge question local.
        val history = listOf(ChatMessage("user", "妈妈血压有点高"), ChatMessage("assistant", "好的"), ChatMessage("user", "为什么天是蓝的"))
        assertTrue(AiApi.chat(history).text.contains("qwen"))
        // single() fails on zero or several events, so exactly one extracted event is expected.
        assertEquals("妈妈今天去公园", AiApi.extractEvent(listOf(ChatMessage("user", "妈妈今天去公园"))).single().title)

        // A synchronized StringBuffer and the latch let the test thread read safely what the
        // stream callbacks wrote.
        val got = StringBuffer()
        val done = CountDownLatch(1)
        AiApi.chatStream(listOf(ChatMessage("user", "讲讲老家")), callback = object : StreamCallback {
            override fun onDelta(text: String) { got.append(text) }
            override fun onMeta(sources: List<String>, refused: Boolean) {}
            override fun onDone() = done.countDown()
            // An error also releases the latch, so a failure ends the wait and then shows up as a
            // failed text check.
            override fun onError(message: String) = done.countDown()
        })
        // await returns false after 20 seconds without onDone or onError, which fails the test.
        assertTrue(done.await(20, TimeUnit.SECONDS))
        // The received text is used as the assertion message, so a mismatch shows what actually
        // arrived.
        assertTrue(got.toString(), got.endsWith("收到：讲讲老家"))
    }

    @Test
    fun recordedSpeechIsTranscribedByTheLocalServer() {
        // One second of 16 kHz 16-bit mono: the fixed speech address goes to the stand-in too.
        val wav = java.nio.ByteBuffer.allocate(44 + 32_000).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + 32_000).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16_000).putInt(32_000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(32_000).array()
        // 44 header bytes, then 32 000 data bytes, which is 16 000 samples × 2 bytes × 1 channel,
        // one second at the stated byte rate; hence the expected "1.0".
        val file = java.io.File.createTempFile("rec", ".wav").apply { writeBytes(wav) }
        assertEquals("语音 1.0 秒", AsrClient.transcribe(file))
        // transcribe is expected to delete the file it was given.
        assertTrue(!file.exists())
    }
}
