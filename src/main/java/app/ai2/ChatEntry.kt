/*
 * Holds one chat message; flags default false and sources empty unless given.
 */
package app.ai2

data class ChatEntry(
    val role: String,
    val content: String,
    val refused: Boolean = false,
    val sources: List<String> = emptyList(),
    val error: Boolean = false,
    val streaming: Boolean = false,
)
