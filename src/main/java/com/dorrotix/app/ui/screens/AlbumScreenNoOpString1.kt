/*
 * A (String) -> Unit callback that ignores its argument and returns.
 */
package com.dorrotix.app.ui.screens

private class AlbumScreenNoOpString1 : (String) -> Unit {
    override fun invoke(s: String) {}
}
