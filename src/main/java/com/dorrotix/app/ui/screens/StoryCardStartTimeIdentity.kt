/*
 * Returns the given Long unchanged, so a frame callback yields its own timestamp.
 */
package com.dorrotix.app.ui.screens

private object StoryCardStartTimeIdentity : (Long) -> Long {
    override fun invoke(time: Long): Long = time
}
