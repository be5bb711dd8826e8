/*
 * Action whose invoke has an empty body, so calling it changes nothing.
 */
package com.dorrotix.app.ui.screens.sylavo

private object P04GalleryNoop4 : () -> Unit {
    override fun invoke() {}
}
