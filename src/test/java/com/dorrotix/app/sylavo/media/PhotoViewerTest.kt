/*
 * Checks that PhotoViewer turns to the next photo when an unzoomed photo is swiped left, using two
 * small PNG files written to the cache directory.
 */
package com.dorrotix.app.sylavo.media

import android.graphics.Bitmap
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.dorrotix.app.ui.screens.ScreenTest
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest : ScreenTest() {
    @Test
    fun swipingAnUnzoomedPhotoTurnsToTheNextOne() {
        val photos = (1..2).map { n ->
            val file = File(app.cacheDir, "photo$n.png")
            // Writes a real 40×30 PNG, so the viewer has an image it can decode.
            file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaAsset("a$n", file.path, MediaKind.PHOTO, 0L, "", "", 0L, "")
        }
        compose.setContent { PhotoViewer(photos, 0, null, onClose = {}) }
        // Waits until the loading text is gone, so the swipe reaches a loaded, unzoomed image.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("加载中…")).fetchSemanticsNodes().isEmpty() }

        compose.onRoot().performTouchInput { swipeLeft() }
        // Starting at index 0, the swipe moves to the second photo, shown as "2 / 2".
        waitForText("2 / 2")
    }
}
