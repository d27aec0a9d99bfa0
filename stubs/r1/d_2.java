// Stand-in for the obfuscated kotlin.coroutines.Continuation.
package r1;

public interface d_2 extends kotlin.coroutines.Continuation<Object> {
}
