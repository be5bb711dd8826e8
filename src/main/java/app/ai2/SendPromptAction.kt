/*
 * A coroutine body that fetches a reply for the prompt and stores it in owner.result. It calls
 * AiClient.chat on Dispatchers.IO with the selected template's id, the prompt and 0.7. If any
 * Exception is thrown, it stores an AiReply built locally by WritingAssistViewModel.buildPrompt
 * instead.
 */
package app.ai2

import app.aiservice.AiClient
import app.aiservice.AiReply

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendPromptAction(
    private val owner: WritingAssistViewModel,
    private val prompt: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val selectedTemplate = owner.selectedTemplate
        val result = owner.result
        val isLoading = owner.isLoading
        try {
            val scenarioId = selectedTemplate.value.id
            result.value = withContext(Dispatchers.IO) {
                AiClient.chat(scenarioId, prompt, 0.7)
            }
        } catch (e: Exception) {
            // Falls back to a locally built reply when the AI service fails
            result.value = AiReply(
                WritingAssistViewModel.buildPrompt(owner, selectedTemplate.value.id, prompt),
                listOf("本地演示模式（AI 服务暂不可用）")
            )
        } finally {
            // Runs in finally, so the loading flag is cleared after both a successful reply and a
            // caught failure.
            isLoading.value = false
        }
    }
}
