/*
 * A (String) -> Unit callback that discards the given string and does nothing.
 */
package com.dorrotix.app.ui.screens

private class AlbumScreenNoOpString2 : (String) -> Unit {
    override fun invoke(s: String) {}
}
