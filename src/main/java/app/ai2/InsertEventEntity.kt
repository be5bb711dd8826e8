/*
 * Inserts one event row built from the constructor's title, details and category, stamped with
 * epoch milliseconds.
 */
package app.ai2

import com.dorrotix.app.data.local.entity.EventEntity

class InsertEventEntity(private val viewModel: ChatViewModel, private val title: String, private val details: String, private val category: String) {
    suspend fun execute() {
        // The time is read when execute runs, not at construction, so a delayed call records the
        // later moment.
        viewModel.repository.eventDao.insert(
            EventEntity(0L, title, details, category, System.currentTimeMillis())
        )
    }
}
