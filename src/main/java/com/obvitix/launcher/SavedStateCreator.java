/*
 * Rebuilds PagedView.SavedState objects from a Parcel for Android's Parcelable machinery. The
 * untyped createFromParcel and newArray forward to the typed helpers, which construct the state
 * from the parcel or allocate an array of null slots.
 */
package com.obvitix.launcher;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int count) {
        return newSavedStateArray(count);
    }

    public PagedView.SavedState createSavedState(Parcel parcel) {
        return new PagedView.SavedState(parcel);
    }

    public PagedView.SavedState[] newSavedStateArray(int count) {
        return new PagedView.SavedState[count];
    }
}
