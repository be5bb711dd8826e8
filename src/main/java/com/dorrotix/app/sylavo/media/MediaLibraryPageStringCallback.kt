/*
 * Callback that accepts a string and ignores it.
 */
package com.dorrotix.app.sylavo.media

internal data object MediaLibraryPageStringCallback : Function1<String, Unit> {
    override fun invoke(value: String) {
        // No-op default callback.
    }
}
