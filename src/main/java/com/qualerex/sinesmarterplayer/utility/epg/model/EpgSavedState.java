package com.qualerex.sinesmarterplayer.utility.epg.model;

import android.os.Parcelable;
import android.view.View;

/**
 * Carries the selected programme alongside the parent view state; selected defaults to null.
 */
public class EpgSavedState extends View.BaseSavedState {

    private Programme selected = null;

    public EpgSavedState(Parcelable superState) {
        super(superState);
    }

    public Programme getSelected() {
        return selected;
    }

    public void setSelected(Programme selected) {
        this.selected = selected;
    }
}
