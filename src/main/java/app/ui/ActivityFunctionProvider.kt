/*
 * Packages one of several no-argument MainActivity operations as a VoidAction chosen by kind.
 * Kinds 0 to 5 forward to activity methods or build objects from activity state. Kind 6 wires
 * back-press handling to a kind 5 provider, and any other kind builds a lifecycle observer
 * registration.
 */
package app.ui

import activitycore.ActivityCallbackAdapter
import activitycore.AppNavigationContent
import activitycore.LifecycleObserverRegistrar
import activitycore.OnBackPressedRegistration
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.V_2
import com.dorrotix.app.MainActivity
import functions.VoidAction
import runnables.DeferredAction

public class ActivityFunctionProvider(
    val activity: MainActivity,
    val kind: Int
) : VoidAction {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                activity.authenticate()
                Unit
            }
            1 -> (activity).viewModelFactory()
            2 -> (activity).viewModelStore()
            3 -> (activity).viewModelCreationExtras()
            4 -> {
                val application: Application = activity.application
                // An activity started without an intent gets a null bundle instead of failing.
                val bundle: Bundle? = if (activity.intent != null) activity.intent.extras else null
                V_2(application, activity, bundle)
            }
            5 -> {
                activity.reportFullyDrawn()
                Unit
            }
            // Pairs the activity's fully-drawn executor with a kind 5 provider, whose invoke
            // reports the activity as fully drawn.
            6 -> OnBackPressedRegistration(activity.fullyDrawnExecutor, ActivityFunctionProvider(activity, 5))
            else -> {
                val adapter = ActivityCallbackAdapter(activity, 1)
                val registration = LifecycleObserverRegistrar(adapter)
                // Below API 33 the registration is returned without being attached to the
                // lifecycle. On 33 and above, the observer is added directly when already on the
                // main thread. Otherwise it is posted to the main looper, because the lifecycle
                // registry expects observers to be added on the main thread.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        val dispatcherProvider = AppNavigationContent(registration, activity)
                        activity.lifecycleRegistry.addObserver(dispatcherProvider)
                    } else {
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(
                            DeferredAction(
                                7,
                                activity,
                                registration
                            )
                        )
                    }
                }
                registration
            }
        }
    }
}
