package com.bratero.farmissoilsamples.undo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current list of points and turns it into mementos and back. Every hand-over is a
 * copy, so later changes to a list never alter a saved state.
 */
public class Originator {
    private List<LatLng> state = new ArrayList<>();

    public void setState(List<LatLng> points) {
        state = new ArrayList<>(points);
    }

    public List<LatLng> getState() {
        return new ArrayList<>(state);
    }

    public AbstractMemento saveToMemento() {
        final List<LatLng> saved = new ArrayList<>(state);
        return new AbstractMemento() {
            @Override
            public boolean isNil() {
                return false;
            }

            @Override
            List<LatLng> getState() {
                return saved;
            }
        };
    }

    /**
     * The nil memento leaves the state as it is.
     */
    public void restoreFromMemento(AbstractMemento memento) {
        if (!memento.isNil()) {
            state = new ArrayList<>(memento.getState());
        }
    }
}
