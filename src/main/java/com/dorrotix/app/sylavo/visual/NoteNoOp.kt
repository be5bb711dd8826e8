/*
 * A single shared callback that accepts a PersonNoteEntity and ignores it.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.PersonNoteEntity

private object NoteNoOp : (PersonNoteEntity) -> Unit {
    override fun invoke(note: PersonNoteEntity) = Unit
}
