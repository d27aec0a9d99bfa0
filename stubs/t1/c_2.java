// Stand-in for the obfuscated ContinuationImpl (Kotlin coroutines), taking r1.d_2 / r1.i_2.
package t1;

public abstract class c_2 extends app.coroutines.AbstractContextCoroutine {
    public c_2(r1.d_2 completion, r1.i_2 context) {
        super(completion, context);
    }
}
