// Stand-in for Material KeylineState.Keyline: one keyline of a carousel (the debug decoration only lists them).
package carousel;

public final class Keyline {
}
