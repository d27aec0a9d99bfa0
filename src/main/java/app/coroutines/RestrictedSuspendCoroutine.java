package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.Continuation;

/**
 * Continuation whose context is always EmptyCoroutineContext. A null completion is allowed; a
 * completion with any other context is rejected.
 */
public abstract class RestrictedSuspendCoroutine extends BaseContinuation
{
	/**
	 * Create a new coroutine continuation.
	 *
	 * @param completion The continuation to resume when the coroutine completes.
	 * @throws IllegalArgumentException if completion != null and its context is not an EmptyCoroutineContext instance.
	 */
	public RestrictedSuspendCoroutine(Continuation completion) {
		super(completion);
		// Check that completion uses the empty coroutine context.
		if(completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
			throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
		}
	}

	/**
	 * Provides the coroutine context to use for this coroutine continuation: always an empty coroutine context.
	 */
	@Override
	public final CoroutineContext getContext() {
		// Fixed by design: overriding this would break the constructor's check.
		return EmptyCoroutineContext.INSTANCE;
	}

}
