package com.bratero.farmissoilsamples.features.showcase.core;

import android.app.Activity;

/**
 * Observers of the app's state changes, which App.stateChanged reports.
 */
public class StateChangeObserver {

    public interface OnStateChangedListener {
        void onStateChanged(String state, Activity act);
    }
}
