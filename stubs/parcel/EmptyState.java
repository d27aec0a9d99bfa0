// Stand-in for AndroidX AbsSavedState.EMPTY_STATE's class: a saved state with nothing in it.
package parcel;

public final class EmptyState extends BaseSavedState {
}
