/*
 * Saved layout state that keeps each child's Parcelable state in a SparseArray keyed by int id.
 * writeToParcel writes the base state, the count, an id array and a state array, in that order.
 * The Parcel constructor reads them back in the same order, so the two sides must stay in step.
 */
package app.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.task.StateCreator;
import parcel.BaseSavedState;

public final class CoordinatorSavedState extends BaseSavedState
{
	public static final Parcelable.Creator<CoordinatorSavedState> CREATOR;
	public SparseArray childStates;

	static {
		CREATOR = new StateCreator(9);
	}
	public CoordinatorSavedState(Parcel parcel, ClassLoader loader) {
		super(parcel, loader);
		int count = parcel.readInt();
		int[] ids = new int[count];
		parcel.readIntArray(ids);
		Parcelable[] states = parcel.readParcelableArray(loader);
		childStates = new SparseArray(count);
		for (int i = 0; i < count; i++) {

			childStates.append(ids[i], states[i]);
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null childStates is written as count 0 with empty arrays.
		int count = childStates != null ? childStates.size() : 0;
		dest.writeInt(count);
		int[] ids = new int[count];
		Parcelable[] states = new Parcelable[count];
		for (int i = 0; i < count; i++) {
			ids[i] = childStates.keyAt(i);
			states[i] = (Parcelable) childStates.valueAt(i);
		}
		dest.writeIntArray(ids);
		dest.writeParcelableArray(states, flags);
	}

	/**
	 * This constructor leaves childStates null. writeToParcel handles that case.
	 */
	public CoordinatorSavedState(Parcelable source) {
		super(source);
	}
}
