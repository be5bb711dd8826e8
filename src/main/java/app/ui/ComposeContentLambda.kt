/*
 * Gathers several two-argument callbacks behind NodeSetter, selected by kind. Kinds 0 and 1 are
 * composable bodies that receive a Composer and a changed mask: kind 0 renders AppNavigation for
 * MainActivity, and kind 1 renders a Screen title. Any other kind is a fold step over a coroutine
 * context. It compares each element with the element under the same key in a HomeViewModel's
 * context and counts matches.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.sp
import app.ui.navigation.AppNavigation
import app.ui.navigation.Screen
import collector.HomeViewModel
import com.dorrotix.app.MainActivity
import coroutinecontext.CoroutineElement
import coroutines.FlowJobNode
import coroutines.FlowSafety
import functions.NodeSetter
import scope.SafeFlowNode

/**
 * Two-argument lambdas, selected by [kind].
 */
public class ComposeContentLambda(
    val value: Any,
    val kind: Int
) : NodeSetter {

    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                // onCreate.<anonymous> (MainActivity.kt:36)
                val composer = first as Composer
                val changed = (second as Number).toInt()
                // When the changed mask shows no parameter changed and the composer allows
                // skipping, the previous output is reused and nothing new is emitted.
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Trace events are emitted only while a trace is recording, and each start is
                    // matched by the traceEventEnd call below.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1205361294,
                            changed,
                            -1,
                            "com.dorrotix.app.MainActivity.onCreate.<anonymous> (MainActivity.kt:36)"
                        )
                    }
                    // Passes a kind 0 ActivityFunctionProvider so the navigation UI can trigger
                    // activity.authenticate.
                    AppNavigation(
                        (value as MainActivity).getViewModel(),
                        ActivityFunctionProvider((value) as MainActivity, 0),
                        composer,
                        8
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
            1 -> {
                val composer = first as Composer
                val changed = (second as Number).toInt()
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1114614948,
                            changed,
                            -1,
                            "com.dorrotix.app.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:83)"
                        )
                    }
                    Text(
                        text = (value as Screen).title,
                        fontSize = 24.sp
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                Unit
            }
            else -> {
                // The first argument is the running count, and returning Integer.MIN_VALUE marks a
                // mismatch. For example, count 2 with an element identical to the one stored under
                // the same key yields 3, while a different element yields Integer.MIN_VALUE.
                val count = (first as Number).toInt()
                val element2 = second as CoroutineElement
                val key = element2.getKey()
                val originalElement = (value as HomeViewModel).context[key]
                if (key === FlowSafety.Key) {
                    // The element stored under this key is the collecting job, which may be null.
                    val collectJob = originalElement as FlowJobNode?
                    // Walk up from the emitting job past scope nodes until the collecting job is reached
                    var emissionParentJob = element2 as FlowJobNode?
                    while (true) {
                        if (emissionParentJob == null) {
                            break
                        }
                        // The walk stops at the collecting job or at the first ancestor that is
                        // not a SafeFlowNode; a null parent also ends it.
                        if (emissionParentJob === collectJob || emissionParentJob !is SafeFlowNode) {
                            break
                        }
                        emissionParentJob = emissionParentJob.getParent()
                    }
                    // Ending anywhere but the collecting job means the emission came from another
                    // coroutine, which a single flow collector does not allow.
                    if (emissionParentJob !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParentJob + ", expected child of " + collectJob +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A missing collecting job leaves the count unchanged.
                    if (collectJob != null) count + 1 else count
                } else {
                    if (element2 !== originalElement) {
                        Integer.MIN_VALUE
                    } else {
                        count + 1
                    }
                }
            }
        }
    }
}
