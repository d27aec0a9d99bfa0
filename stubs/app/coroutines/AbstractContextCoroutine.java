// Stand-in for Kotlin's coroutine ContinuationImpl: a BaseContinuation that holds its coroutine context.
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextCoroutine extends BaseContinuation {
    private final CoroutineContext context;

    public AbstractContextCoroutine(Continuation completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }
}
