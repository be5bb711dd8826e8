/*
 * Empty action with no effect, standing in wherever a callback is expected.
 */
package com.dorrotix.app.ui.screens.sylavo

private object P04GalleryNoop2 : () -> Unit {
    override fun invoke() {}
}
