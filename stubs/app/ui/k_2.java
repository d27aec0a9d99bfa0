// Stand-in for the obfuscated Kotlin ResultKt: R() throws the exception of a failed Result.
package app.ui;

public final class k_2 {
    public static void R(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
