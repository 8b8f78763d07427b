/*
 * Holds the map view as its only child, with a list of touch listeners filled through
 * ExtandedMapFragment; each touch goes to them in the order they were added.
 */
package com.bratero.farmissoilsamples.utils.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the map view and shows every touch to the listeners before the map gets it.
 */
public class MapWrapperLayout extends FrameLayout {

    public interface OnMapTouchListener {
        boolean onMapTouch(MotionEvent event);
    }

    private final List<OnMapTouchListener> listeners = new ArrayList<>();

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (OnMapTouchListener listener : listeners) {
            // The listener's result is ignored: it can watch touches but never stop the map from
            // getting them.
            listener.onMapTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
