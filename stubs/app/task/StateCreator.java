// Stand-in for the AndroidX saved-state Parcelable.Creator: kind 2 reads the empty state, kind 9 a CoordinatorSavedState.
package app.task;

import android.os.Parcel;
import android.os.Parcelable;

import app.layout.CoordinatorSavedState;
import parcel.BaseSavedState;

/**
 * Kind 9 builds a CoordinatorSavedState; any other kind reads the empty base state.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    private final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        if (kind == 9) return new CoordinatorSavedState(source, loader);
        if (source.readParcelable(loader) != null) throw new IllegalStateException("superState must be null");
        return BaseSavedState.EMPTY_STATE;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 9 ? new CoordinatorSavedState[size] : new BaseSavedState[size];
    }
}
