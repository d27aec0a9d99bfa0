/*
 * Same resume step as SuspendCall, but built on AbstractContextCoroutine, so a CoroutineContext is
 * handed to the superclass along with the completion; invokeSuspend rethrows a failure and
 * otherwise returns the value unchanged.
 */
package app.coroutine;

import app.coroutines.AbstractContextCoroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class SuspendCallWithArgs extends AbstractContextCoroutine {
    public SuspendCallWithArgs(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
