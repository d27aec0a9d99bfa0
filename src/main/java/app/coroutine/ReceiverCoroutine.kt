/*
 * Drives block with receiver through label. Resume 0 starts block, resume 1 returns the result it
 * is given, and any further resume fails. It takes no CoroutineContext of its own.
 */
package app.coroutine

import app.coroutines.RestrictedSuspendCoroutine
import app.ui.DialogUtils
import kotlin.coroutines.Continuation

class ReceiverCoroutine(
    @JvmField val block: Function2<Any?, Continuation<Any?>, Any?>,
    completion: Continuation<Any?>?,
    @JvmField val receiver: Any?
) : RestrictedSuspendCoroutine(completion) {

    @JvmField
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? = when (label) {
        0 -> {
            // label is advanced before invoking block, so a resume after a suspension lands in
            // branch 1.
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
