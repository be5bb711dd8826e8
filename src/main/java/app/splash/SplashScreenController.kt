/*
 * Drives the splash screen for MainActivity on top of DatabaseHolder. installPreDrawListener
 * stores the given state and hooks a PreDrawListener onto the content view's tree observer.
 * applySplashTheme resolves the activity theme and registers the hierarchy listener that reacts to
 * the splash view.
 */
package app.splash

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.dorrotix.app.MainActivity
import splashimpl.DatabaseHolder
import splashstate.SplashState

class SplashScreenController(
    activity: MainActivity
) : DatabaseHolder(activity) {

    var preDrawListener: PreDrawListener? = null
    val hierarchyListener: SplashHierarchyListener = SplashHierarchyListener(this, activity)

    override fun installPreDrawListener(state: SplashState) {
        this.state = state

        val mainActivity = activity as MainActivity
        val contentView = mainActivity.findViewById<View>(android.R.id.content)
        val viewTreeObserver = contentView.viewTreeObserver

        (preDrawListener?.takeIf { viewTreeObserver.isAlive })?.let {
            // Only one tracked listener is kept: the previous one is removed first, and removal is
            // skipped if this observer is no longer alive.
            viewTreeObserver.removeOnPreDrawListener(it)
        }

        val listener = PreDrawListener(this, contentView, 1)
        preDrawListener = listener
        viewTreeObserver.addOnPreDrawListener(listener)
    }

    override fun applySplashTheme() {
        val mainActivity = activity as MainActivity
        val theme = mainActivity.theme
        resolveTheme(theme, TypedValue())

        // The listener removes itself once a SplashScreenView is added
        val decorView = mainActivity.window.decorView
        val vg = decorView as ViewGroup
        vg.setOnHierarchyChangeListener(hierarchyListener)
    }
}
