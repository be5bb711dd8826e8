/*
 * Marks the last message as no longer streaming and sets sending to false. Both branches do the
 * same work, so every value of type gives the same result. An empty list is left unchanged, but
 * sending is still reset.
 */
package app.ai2

class ResetStreamingRunnable(
    private val viewModel: AssistantViewModel,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val m = viewModel.messages
                val current = m.value
                if (current.isNotEmpty()) {
                    // Only the last entry is copied; earlier messages stay the same objects.
                    val withDot = current.dropLast(1) + current.last().copy(streaming = false)
                    m.value = withDot
                }
                viewModel.sending.value = false
            }
            else -> {
                val m = viewModel.messages
                val current = m.value
                if (current.isNotEmpty()) {
                    val withDot = current.dropLast(1) + current.last().copy(streaming = false)
                    m.value = withDot
                }
                viewModel.sending.value = false
            }
        }
    }
}
