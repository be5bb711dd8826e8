/*
 * Supplies a callback that takes a timeline event, ignores it and does nothing.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal fun GalleryPhotoTileCallback(): (TimelineEvent) -> Unit = { _ -> }
