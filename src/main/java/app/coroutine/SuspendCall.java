/*
 * Coroutine step whose invokeSuspend rethrows a failed result through ResultKt.throwOnFailure and
 * otherwise hands the resumed value straight back.
 */
package app.coroutine;

import app.coroutines.RestrictedSuspendCoroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SuspendCall extends RestrictedSuspendCoroutine {
    public SuspendCall(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure held in the result is rethrown here, so the caller's resumption sees the
        // exception instead of a value.
        ResultKt.throwOnFailure(result);
        return result;
    }
}
