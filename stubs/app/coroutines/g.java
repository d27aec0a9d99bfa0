// Stand-in for the obfuscated RestrictedContinuationImpl (Kotlin coroutines), taking an r1.d_2 completion.
package app.coroutines;

public abstract class g extends RestrictedSuspendCoroutine {
    public g(r1.d_2 completion) {
        super(completion);
    }
}
