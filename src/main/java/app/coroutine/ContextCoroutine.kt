/*
 * Runs block with receiver as a two-step state machine kept in label. The first resume starts
 * block, the second returns its result, and any later resume raises an error.
 */
package app.coroutine

import app.coroutines.AbstractContextCoroutine
import app.ui.DialogUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class ContextCoroutine(
    completion: Continuation<Any?>?,
    context: CoroutineContext,
    @JvmField val block: Function2<Any?, Continuation<Any?>, Any?>,
    @JvmField val receiver: Any?
) : AbstractContextCoroutine(completion, context) {
    @JvmField
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? = when (label) {
        0 -> {
            // label moves to 1 before block runs, so the next resume takes branch 1 even when
            // block suspends.
            label = 1
            DialogUtils.throwOnFailure(result)
            block.invoke(receiver, this)
        }

        1 -> {
            label = 2
            DialogUtils.throwOnFailure(result)
            result
        }

        else -> error("This coroutine had already completed")
    }
}
