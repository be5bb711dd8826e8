/*
 * Returns null for every input; the Nothing? return type allows only null.
 */
package com.dorrotix.app.ui.screens

private class AlbumGridNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
