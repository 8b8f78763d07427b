/*
 * Composite listener that forwards each lifecycle callback to every registered listener, in list
 * order. The list is shared by reference: getListeners returns it and setListeners replaces it, so
 * changes made outside this class affect dispatch.
 */
package com.bratero.farmissoilsamples.controls;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityCycleListenerImpl implements ActivityCycleListener {

    private List<ActivityCycleListener> listeners = new ArrayList<>();

    public List<ActivityCycleListener> getListeners() {
        return listeners;
    }

    public void setListeners(List<ActivityCycleListener> listeners) {
        this.listeners = listeners;
    }

    public void removeListener(ActivityCycleListener listener) {
        // ArrayList.remove removes only the first equal entry, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }

    public void addListener(ActivityCycleListener listener) {
        // Duplicates are allowed, and each entry is called separately.
        listeners.add(listener);
    }

    @Override
    public void onCreate() {
        // Adding or removing listeners from inside a callback during this loop can make the
        // iterator throw ConcurrentModificationException.
        for (ActivityCycleListener l : listeners) {
            l.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        for (ActivityCycleListener l : listeners) {
            l.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (ActivityCycleListener l : listeners) {
            l.onPause();
        }
    }

    @Override
    public void onResume() {
        for (ActivityCycleListener l : listeners) {
            l.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCycleListener l : listeners) {
            l.onActivityResult(requestCode, resultCode, data);
        }

    }
}
