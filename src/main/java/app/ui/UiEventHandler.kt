/*
 * Packs many one-argument UI and coroutine callbacks into one BooleanCallback. kind chooses the
 * branch, and target is the object it acts on. Branches update view model state, launch work,
 * report completion to futures or handles, or format values for toString output. The secondary
 * constructor picks kind 8, which simply runs the given VoidAction.
 */
package app.ui

import android.speech.SpeechRecognizer
import androidx.lifecycle.S_2
import app.ai2.ChatViewModel
import app.ai2.ChatViewModel2
import app.ai2.UpdateBooleanState
import app.ai2.WritingAssistViewModel
import collections.AppNavigationContent
import com.dorrotix.app.MainActivity
import concurrent.UnlockButtonLambdas
import core.Screen
import coroutines.CoroutineLaunchers
import coroutines.ResumeHandle
import datastore.DataStoreHolder
import datastore.StoreError
import functions.BooleanCallback
import functions.VoidAction
import ranges.IntTransform
import speech.ISpeechRecognitionListener
import storage.AppNavigationUpdate
import sync.CloseHandle
import java.util.concurrent.CancellationException

/**
 * A generic “lambda” / event-callback class.
 */
public class UiEventHandler(
    val target: Any,
    val kind: Int
) : BooleanCallback {

    constructor(initializer: VoidAction) : this(initializer, 8)

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val isComposing = arg as? Boolean ?: false
                val activity = target as MainActivity
                // A non-Boolean argument counts as false. Re-authentication happens only when the
                // argument is true and the panel flow currently holds true, and the panel state is
                // set to false first.
                if (isComposing) {
                    if (activity.getViewModel().panelFlow.flow.getValue() as Boolean) {
                        activity.getViewModel().panelState.updateState(null, false)
                        activity.authenticate()
                    }
                }
                Unit
            }
            1 -> {
                val text = arg as String
                val vm = target as WritingAssistViewModel
                vm.inputText.updateState(null, text)
                Unit
            }
            2 -> {
                ISpeechRecognitionListener(target as SpeechRecognizer, 0)
            }
            3 -> {
                val text = arg as String
                val vm = target as ChatViewModel2
                vm.setInputText(text)
                Unit
            }
            4 -> {
                val vm = target as ChatViewModel
                // Flips the loading flag before launching UpdateBooleanState in the view model's
                // scope.
                vm.loadingState.updateState(null, !(vm.loadingState.getValue() as Boolean))
                CoroutineLaunchers.launch(S_2.h(vm), null, 0, UpdateBooleanState(vm, null), 3)
                Unit
            }
            5 -> {
                val throwable = arg as? Throwable
                val repo = target as DataStoreHolder
                if (throwable != null) {
                    repo.downstreamFlow.setValue(StoreError(throwable))
                }
                // An error, when present, is published to the downstream flow first. The
                // connection is then closed unless its raw value is still Screen.INSTANCE.
                if (repo.connection.rawValue !== Screen.INSTANCE) {
                    (repo.connection.getValue() as AppNavigationUpdate).close()
                }
                Unit
            }
            6 -> {
                // Printing a placeholder for the collection itself keeps a self-containing
                // collection from recursing forever in toString.
                if (arg === target) "(this Collection)" else arg.toString()
            }
            7 -> {
                val entry = arg as Map.Entry<*, *>
                (target as AppNavigationContent).describeEntry(entry)
            }
            8 -> {
                val c = target as VoidAction
                c.invoke()
            }
            9 -> {
                val intval = (arg as Number).toInt()
                (target as IntTransform).transform(intval)
            }
            10 -> {
                if (arg !== target) arg.toString() else "(this)"
            }
            11 -> {
                if (arg !== target) arg.toString() else "(this)"
            }
            12 -> {
                // Whatever the cause, the handle is resumed with Unit.
                val cause = arg as Throwable?
                (target as ResumeHandle).resumeWith(Unit)
                Unit
            }
            13 -> {
                val throwable = arg as? Throwable
                val jobHandle = target as UnlockButtonLambdas
                // Normal completion requires the future to be done already, or
                // IllegalArgumentException is thrown. A CancellationException cancels the future
                // with interruption. Any other error becomes the future's exception, unwrapped to
                // its cause when it has one.
                if (throwable == null) {
                    if (!jobHandle.future.isDone) {
                        throw IllegalArgumentException("Failed requirement.")
                    }
                } else if (throwable is CancellationException) {
                    jobHandle.future.cancel(true)
                } else {
                    jobHandle.future.setException(throwable.cause ?: throwable)
                }
                Unit
            }
            else -> {
                // Whatever the cause, the handle is released.
                val throwable = arg as Throwable?
                (target as CloseHandle).release()
                Unit
            }
        }
    }
}
