/*
 * A no-op callback for a Long id; every invocation does nothing.
 */
package com.dorrotix.app.viewmodel

internal object RelativePersonAddedIgnored : (Long) -> Unit {
    override fun invoke(id: Long) = Unit
}
