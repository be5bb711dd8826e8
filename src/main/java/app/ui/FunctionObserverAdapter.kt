/*
 * Forwards each value received through a to the wrapped UiEventHandler. Equality and hash code are
 * based on that handler, so two adapters around equal handlers compare equal.
 */
package app.ui

import androidx.lifecycle.E_2
import core.FunctionDelegate
import kotlin.jvm.internal.i_2

public class FunctionObserverAdapter(
    val handler: UiEventHandler
) : E_2, i_2 {

    override fun a(value: Any?) {
        handler.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return (other is E_2 && other is i_2) &&
                handler.equals((other as i_2).getFunctionDelegate())
    }

    override fun getFunctionDelegate(): FunctionDelegate = handler

    override fun hashCode(): Int = handler.hashCode()
}
