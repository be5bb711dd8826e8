/*
 * Key selector that maps a media asset to its id.
 */
package com.dorrotix.app.sylavo.media

internal data object MediaAssetIdKey : Function1<MediaAsset, Any> {
    override fun invoke(it: MediaAsset): Any = it.id
}
