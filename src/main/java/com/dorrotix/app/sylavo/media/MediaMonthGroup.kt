/*
 * One month's bucket of assets, holding its sort key, display label, year and month.
 */
package com.dorrotix.app.sylavo.media

data class MediaMonthGroup(
    val key: String, val label: String, val year: Int, val month: Int, val items: List<MediaAsset>,
)
