/*
 * A no-op callback for a Long id; every invocation does nothing.
 */
package com.dorrotix.app.viewmodel

internal object PersonNoteSavedIgnored : (Long) -> Unit {
    override fun invoke(id: Long) = Unit
}
