/*
 * Streams today's check-in rows from the DAO into the view model's state, replacing the whole list
 * on each emission.
 */
package app.ai2

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class CollectTodayCheckIns(private val viewModel: ChatViewModel) {
    suspend fun execute() {
        // The date key is computed once, so a collection still running after midnight keeps
        // querying the earlier day.
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        viewModel.repository.checkInDao.getTodayFlow(today).collect { list ->
            viewModel._todayCheckIns.value = list
        }
    }
}
