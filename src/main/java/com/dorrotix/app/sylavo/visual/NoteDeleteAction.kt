/*
 * Binds one note to a delete handler, so a no-argument click callback can report that note's id.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.PersonNoteEntity

internal class NoteDeleteAction(private val onDelete: Function1<Long, Unit>, private val note: PersonNoteEntity) :
    Function0<Unit> {
    override fun invoke() {
        onDelete(note.id)
    }
}
