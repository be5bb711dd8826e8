/*
 * Saves one note through the view model's repository, then passes the id it returns to onSaved.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.PersonNoteEntity

internal class AddPersonNoteTask(
    private val onSaved: (Long) -> Unit,
    private val model: AppViewModel,
    private val note: PersonNoteEntity,
) {
    suspend fun run() {
        val id = model.repo.addPersonNote(note)
        onSaved(id)
    }
}
