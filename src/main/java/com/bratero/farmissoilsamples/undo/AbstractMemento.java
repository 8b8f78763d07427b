package com.bratero.farmissoilsamples.undo;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A saved list of points. The nil memento (NIL) stands for "nothing saved" and holds no points.
 */
public abstract class AbstractMemento {

    static final AbstractMemento NIL = new AbstractMemento() {
        @Override
        public boolean isNil() {
            return true;
        }

        @Override
        List<LatLng> getState() {
            return null;
        }
    };

    public abstract boolean isNil();

    abstract List<LatLng> getState();
}
