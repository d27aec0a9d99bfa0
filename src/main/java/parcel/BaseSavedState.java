/*
 * Base for saved view state that wraps a parent superState and writes it first into the Parcel.
 * EMPTY_STATE is stored as null, and a null read back from a Parcel becomes EMPTY_STATE, so a
 * state saved from EMPTY_STATE restores as EMPTY_STATE.
 */
package parcel;

import app.task.StateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<BaseSavedState> CREATOR = new StateCreator(2);
    public final Parcelable superState;

    public BaseSavedState() {
        this.superState = null;
    }

    public BaseSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }

        this.superState = (superState == EMPTY_STATE ? null : superState);
    }

    public BaseSavedState(Parcel source, final ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = (superState != null ? superState : EMPTY_STATE);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Subclasses must write their fields after calling this, to match the parcel constructor,
     * which reads superState first.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }
}
