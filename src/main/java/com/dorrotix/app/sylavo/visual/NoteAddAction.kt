/*
 * A zero-argument callback that forwards each call to the supplied add handler.
 */
package com.dorrotix.app.sylavo.visual

internal class NoteAddAction(private val onAdd: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        onAdd()
    }
}
