/*
 * Does nothing when invoked; it serves as an empty no-argument callback.
 */
package com.dorrotix.app.ui.screens.sylavo

private object P04GalleryNoop3 : () -> Unit {
    override fun invoke() {}
}
