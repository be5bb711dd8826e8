/*
 * Action that does nothing when invoked and fills a () -> Unit slot.
 */
package com.dorrotix.app.ui.screens.sylavo

private object P04GalleryNoop1 : () -> Unit {
    override fun invoke() {}
}
