// Stand-in for the obfuscated kotlin.coroutines.CoroutineContext.
package r1;

public interface i_2 extends kotlin.coroutines.CoroutineContext {
}
