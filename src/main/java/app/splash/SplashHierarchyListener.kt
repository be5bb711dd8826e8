/*
 * Reacts to a SplashScreenView being added under the activity's decor view, where
 * SplashScreenController.applySplashTheme registers it. The splash view's root computes system
 * window insets against an unbounded rectangle. The listener then clears itself from the decor
 * view.
 */
package app.splash

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import com.dorrotix.app.MainActivity
import splashinsets.CardUpdater

class SplashHierarchyListener(
    val controller: SplashScreenController,
    val activity: MainActivity
) : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View, child: View) {
        // Any other child returns here and keeps the listener registered for later additions.
        val splashScreenView = child as? SplashScreenView ?: return

        val windowInsets = CardUpdater.newInsetsBuilder().build()
        val rect = Rect(
            Int.MIN_VALUE, Int.MIN_VALUE,
            Int.MAX_VALUE, Int.MAX_VALUE
        )

        windowInsets.let {
            val result = splashScreenView.rootView.computeSystemWindowInsets(it, rect)
            // The outcome of this check is not kept.
            if (it === result) {
                rect.isEmpty
            }
        }

        val activityWindow = activity.window
        val decorView = activityWindow.decorView
        val viewGroup = decorView as ViewGroup
        // Clears the listener on the activity's decor view rather than on parent, so later splash
        // views are not handled.
        viewGroup.setOnHierarchyChangeListener(null)
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        // Intentionally empty.
    }
}
