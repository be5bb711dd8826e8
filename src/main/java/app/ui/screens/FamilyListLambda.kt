/*
 * Packs two unrelated callbacks into one class: the constructor used sets kind, and invoke casts
 * the shared generic fields back to the types that constructor stored. Kind 0 reads the list size
 * from state at each call and emits one ChatEntryItem per position. Any other kind passes key,
 * contract and a callback built from state to source's c, stores the returned launcher in holder's
 * a, and returns an EffectDisposeResult over that holder.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

// kind 0 fills a LazyColumn with one item per list entry; kind 1 registers a launcher inside a DisposableEffect
class FamilyListLambda : (Any?) -> Any? {
    /**
     * Set only by the constructors to 0 or 1; invoke treats any value other than 0 as the second
     * kind.
     */
    val kind: Int
    val state: State<*>
    /**
     * Field meaning depends on kind: target is the coroutine scope or the holder, source the index
     * state or the registry, argument the Context or the contract, extra the loading state or the
     * key.
     */
    val target: Any?
    val source: Any?
    val argument: Any?
    val extra: Any?

    constructor(
        state: State<*>,
        scope: CoroutineScope,
        indexState: MutableState<*>,
        context: Context,
        loadingState: MutableState<*>,
    ) {
        kind = 0
        this.state = state
        target = scope
        source = indexState
        argument = context
        extra = loadingState
    }

    constructor(holder: c.a_2, registry: b.m_2, key: String, contract: b0.F_2, callbackState: State<*>) {
        kind = 1
        target = holder
        source = registry
        extra = key
        argument = contract
        state = callbackState
    }

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = arg as LazyListScope
                // The size is taken at invoke time, while each ChatEntryItem gets state itself and
                // its index rather than a copied entry.
                val size = (state.value as List<*>).size
                val context = argument as Context
                val loadingState = extra as MutableState<*>
                val coroutineScope = target as CoroutineScope
                val indexState = source as MutableState<*>
                scope.items(size) { index ->
                    ChatEntryItem(state, coroutineScope, indexState, context, loadingState, index)
                }
                return Unit
            }
            else -> {
                val callback = c.b_2(state)
                val contract = argument as b0.F_2
                val launcher: e.e_2 = (source as b.m_2).c(extra as String, contract, callback)
                val holder = target as c.a_2
                // The holder receives the launcher before the EffectDisposeResult is built from
                // that same holder.
                holder.a = launcher
                return EffectDisposeResult(holder, 1)
            }
        }
    }
}
