/*
 * A no-argument callback whose invoke returns at once with no effect.
 */
package com.dorrotix.app.ui.screens

private class AlbumScreenNoOpAction : () -> Unit {
    override fun invoke() {}
}
