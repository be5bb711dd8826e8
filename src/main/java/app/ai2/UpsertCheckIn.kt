/*
 * Upserts the given check-in through the DAO after replacing its dateKey; copy leaves the passed
 * entity unchanged.
 */
package app.ai2

import com.dorrotix.app.data.local.entity.CheckInEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class UpsertCheckIn(private val viewModel: ChatViewModel, private val entity: CheckInEntity) {
    // Zapisuje kopię wpisu z dzisiejszą datą.
    suspend fun execute() {
        // This uses the same ISO_LOCAL_DATE key format that CollectTodayCheckIns passes to
        // getTodayFlow.
        viewModel.repository.checkInDao.upsert(
            entity.copy(dateKey = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE))
        )
    }
}
