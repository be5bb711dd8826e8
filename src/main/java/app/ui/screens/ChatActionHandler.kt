package app.ui.screens

import androidx.lifecycle.viewModelScope
import app.ai2.WritingAssistViewModel
import kotlinx.coroutines.launch

/** Clears the input together with the previous output and error. */
private fun clearAction(viewModel: WritingAssistViewModel): () -> Unit = {
    viewModel.input.value = ""
    viewModel.output.value = null
    viewModel.error.value = null
}

/** Sends the trimmed input unless it is empty or a request is already running. */
private fun sendAction(viewModel: WritingAssistViewModel): () -> Unit = {
    val prompt = viewModel.input.value.trim()
    if (prompt.isNotEmpty()) {
        val loading = viewModel.loading
        if (!loading.value) {
            // Set before launching, so a repeat tap is refused instead of sending twice.
            loading.value = true
            // Drops a stale error as the new request begins.
            viewModel.error.value = null
            viewModel.viewModelScope.launch { viewModel.submit(prompt) }
        }
    }
}
