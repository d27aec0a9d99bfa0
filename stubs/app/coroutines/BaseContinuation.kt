// Stand-in for Kotlin's coroutine BaseContinuationImpl: runs invokeSuspend and resumes the completion with its outcome.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class BaseContinuation(@JvmField val completion: Continuation<Any?>?) : Continuation<Any?> {
    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            invokeSuspend(result.getOrThrow())
        } catch (e: Throwable) {
            completion?.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) completion?.resumeWith(Result.success(outcome))
    }
}
