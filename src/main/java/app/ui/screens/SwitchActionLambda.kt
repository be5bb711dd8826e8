/*
 * Packs five unrelated one-argument actions into one Function1 class. The index picks the branch,
 * and payload and callback are cast to whatever that branch needs, so a mismatched pairing fails
 * with a ClassCastException only when the action is called. The branches serve the biometric
 * switch, drain a closed message channel, prepare a bound SQL statement, cancel a signal and a
 * job, and remove a queued runnable.
 */
package app.ui.screens

import android.content.Context
import android.os.CancellationSignal
import android.widget.Toast
import androidx.room.f
import app.ai2.ChatViewModel
import app.channel.ChannelFailure
import app.channel.MessageChannel
import app.data.EventDaoHolder
import app.db.SqlDatabase
import app.db.SqlStatement
import app.dispatch.DispatchRunnable
import app.handler.HandlerDispatcher
import app.platform.ContextHolder
import app.security.BiometricChecker
import app.store.ActorCallbacks
import app.ui.UiEventHandler
import app.work.CancellableJob

/**
 * One-argument callback; [actionIndex] selects the action that runs.
 */
internal class SwitchActionLambda(
    private val actionIndex: Int,
    private val payload: Any?,
    private val callback: Any?,
) : Function1<Any?, Any?> {

    /**
     * Fixes the index at 2, so the statement and block always reach the SQL branch.
     */
    constructor(statement: f, block: (SqlStatement) -> Any?) : this(2, statement, block)

    override fun invoke(p1: Any?): Any? {
        return when (actionIndex) {
            0 -> {
                val viewModel = callback as ChatViewModel
                // The argument is the switch's new value; true means the user is turning the lock
                // on.
                if (p1 as Boolean) {
                    val context = payload as Context
                    // Enabling the lock needs fingerprint or face recognition set up on the device
                    if (BiometricChecker(ContextHolder(context, 2)).canAuthenticate() != 0) {
                        // When the check returns anything other than 0, only a long toast is shown
                        // and the lock is left unchanged.
                        Toast.makeText(
                            context,
                            "\u6B64\u8BBE\u5907\u672A\u8BBE\u7F6E\u6307\u7EB9\u6216\u9762\u5BB9\u8BC6\u522B\uFF0C\u65E0\u6CD5\u5F00\u542F\u751F\u7269\u9501",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        viewModel.toggleBiometricLock()
                    }
                } else {
                    // Turning the lock off skips the biometric check.
                    viewModel.toggleBiometricLock()
                }
                Unit
            }

            1 -> {
                val handler = payload as UiEventHandler
                val e = p1 as Throwable?
                handler.invoke(e)
                // The handler is told first, and then the channel is closed with the same cause
                // before its leftover messages are drained.
                val holder = callback as EventDaoHolder
                (holder.channel as MessageChannel).close(e, false)
                // Hand every message still queued to the undelivered-element callback
                var chunk: Any?
                do {
                    chunk = (holder.channel as MessageChannel).tryReceive()
                    // A ChannelFailure result means nothing more can be taken, so it ends the loop
                    // just as null does.
                    if (chunk is ChannelFailure) {
                        chunk = null
                    }
                    if (chunk != null) {
                        ActorCallbacks.ON_UNDELIVERED_ELEMENT.invoke(chunk, e)
                    }
                } while (chunk != null)
                Unit
            }

            2 -> {
                val source = payload as f
                val prepared = (p1 as SqlDatabase).compileStatement(source.e)
                // SQL parameters are numbered from 1, so list position 0 binds to parameter 1.
                source.g.forEachIndexed { index, value ->
                    when (value) {
                        null -> prepared.bindNull(index + 1)
                        is Long -> prepared.bindLong(index + 1, value)
                        is Double -> prepared.bindDouble(value, index + 1)
                        is String -> prepared.bindString(index + 1, value)
                        is ByteArray -> prepared.bindBlob(index + 1, value)
                    }
                }
                // The block receives the bound statement and its result becomes this call's
                // result; every other branch returns Unit.
                @Suppress("UNCHECKED_CAST")
                (callback as (SqlStatement) -> Any?).invoke(prepared)
            }

            // Cancels the signal first and then the job, passing a null cause to the job.
            3 -> {
                val e = p1 as Throwable?
                (payload as CancellationSignal).cancel()
                (callback as CancellableJob).cancel(null)
                Unit
            }

            else -> {
                // Any index other than 0 to 3 lands here and removes the runnable from the
                // dispatcher's handler queue.
                val e = p1 as Throwable?
                (payload as HandlerDispatcher).handler.removeCallbacks(callback as DispatchRunnable)
                Unit
            }
        }
    }
}
