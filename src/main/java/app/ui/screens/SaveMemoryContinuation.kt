/*
 * Turns a conversation's entries into memory records and stores them, reporting the outcome with
 * Toasts. The suspend invoke calls ChatApi.extractConversationMemo on the IO dispatcher. It
 * inserts each returned item through the event DAO and then records index in savedIndex. The
 * caller's savingState is reset to null on every path.
 */
package app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ai.ChatApi
import com.dorrotix.app.data.local.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveMemoryContinuation(
    private val entries: ArrayList<Any?>,
    private val context: Context,
    private val index: Int,
    private val savedIndex: MutableState<Int?>,
    private val savingState: MutableState<Int?>,
) {

    suspend fun invoke() {
        try {
            val result = withContext(Dispatchers.IO) { ChatApi.extractConversationMemo(entries) }
            // An empty result shows a hint and returns early, so savedIndex stays unchanged.
            if (result.isEmpty()) {
                Toast.makeText(context, "这段对话没有可保存的回忆，再聊聊具体的事吧", Toast.LENGTH_SHORT).show()
                return
            }
            val db = AppDatabase.getInstance(context)
            result.forEach { m -> db.eventDao().insert(m) }
            savedIndex.value = index
            Toast.makeText(context, "已存入家族大事记 ✓", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "保存失败：${e.message ?: "网络错误"}", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs after success, after the early return and after a caught exception, so the
            // in-progress marker never stays set.
            savingState.value = null
        }
    }
}
