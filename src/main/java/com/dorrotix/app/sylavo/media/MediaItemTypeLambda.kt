/*
 * Index-based content-type callback that returns null for every index.
 */
package com.dorrotix.app.sylavo.media

internal class MediaItemTypeLambda(private val items: List<MediaAsset>) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
