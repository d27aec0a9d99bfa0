// Stand-in for the obfuscated Google transport EncodedPayload.
package x0;

public final class l_2 {
}
