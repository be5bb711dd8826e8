/*
 * Bundles several actions into one function object, chosen by index, with the three constructor
 * values cast to a different type in each branch. A wrong pairing of index and arguments throws
 * ClassCastException inside invoke. Index 0 reacts to a boolean result, indices 1 and 2 register a
 * callback with an owner and return a handle, and any other index treats its input as a Throwable.
 */
package app.ui.screens

import android.content.Context
import android.speech.SpeechRecognizer
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import app.ai2.ChatViewModel2

class SpeechEffectAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val index: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                // value must be a non-null Boolean here. True starts speech input with the
                // recognizer and ChatViewModel2, and false shows the microphone-permission toast.
                if (value as Boolean) {
                    SpeechRecognizerHelper.startListening(
                        first as SpeechRecognizer,
                        second as ChatViewModel2
                    )
                } else {
                    Toast.makeText(
                        third as Context,
                        "需要麦克风权限才能语音输入",
                        0
                    ).show()
                }
                return Unit
            }

            1 -> {
                val dispatcher = first as b.F_2
                val owner = second as LifecycleOwner
                val callback = third as c.e_2
                dispatcher.a(owner, callback)
                // The handle wraps the same callback that was registered. Tag 2 marks this branch
                // and tag 3 the next one.
                return DisposeHandle(callback, 2)
            }

            2 -> {
                val dispatcher = first as b.F_2
                val owner = second as LifecycleOwner
                val callback = third as c.l_2
                dispatcher.a(owner, callback)
                return DisposeHandle(callback, 3)
            }

            else -> {
                val e = value as Throwable
                val normalizedE = w1.a_2.a(
                    first as (Any?) -> Any?,
                    second,
                    null
                )
                // The call with third runs only when w1.a_2.a returns a non-null result; otherwise
                // the branch just returns Unit.
                if (normalizedE != null) {
                    r1.z_2.m(third as Y0.i_2, normalizedE)
                }
                return Unit
            }
        }
    }

}
