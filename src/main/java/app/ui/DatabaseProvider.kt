/*
 * Supplies LifeLineApp's data layer by kind. Kind 0 returns AppDatabase.getInstance for the app.
 * Any other kind builds a HealthRepository from the check-in, health and event DAOs of the app's
 * database value.
 */
package app.ui

import app.data.repository.HealthRepository
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.local.AppDatabase
import functions.VoidAction

public class DatabaseProvider(
    val app: LifeLineApp,
    val kind: Int
) : VoidAction {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AppDatabase.getInstance(app)
            else -> {
                HealthRepository(
                    app.database.getValue().checkInDao(),
                    app.database.getValue().healthDao(),
                    app.database.getValue().eventDao()
                )
            }
        }
    }
}
