/*
 * Saved view state that keeps the selected programme alongside the superclass state while the
 * object is in memory; CREATOR lets Android rebuild the state from a parcel.
 */
package com.qualerex.sinesmarterplayer.utility.epg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class EpgSavedState extends View.BaseSavedState {

    /**
     * Null means no programme is selected.
     */
    private Programme selected = null;

    public EpgSavedState(Parcelable superState) {
        super(superState);
    }

    // Read back after the state was parcelled; the selection is not parcelled, so it is lost then
    private EpgSavedState(Parcel source) {
        super(source);
    }

    /**
     * Android uses this to recreate the state, and each instance is built through the private
     * parcel constructor.
     */
    public static final Parcelable.Creator<EpgSavedState> CREATOR = new Parcelable.Creator<EpgSavedState>() {
        @Override
        public EpgSavedState createFromParcel(Parcel source) {
            return new EpgSavedState(source);
        }

        @Override
        public EpgSavedState[] newArray(int size) {
            return new EpgSavedState[size];
        }
    };

    public Programme getSelected() {
        return selected;
    }

    public void setSelected(Programme selected) {
        this.selected = selected;
    }
}
