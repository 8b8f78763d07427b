/*
 * Clears any current selection: it unmarks the measure, clears the GUI and sets the free map
 * state. It then forwards the tap to the next handler, or returns null. Other handlers call it
 * with null just to deselect.
 */
package com.bratero.farmissoilsamples.clicks_chain;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;

public class DeselectHandler extends ClickHandler {
    @Override
    public MeasuringModel handleRequest(LatLng latlng) {
        if (Data.getInstance().getCurrent_measuring() != null) {
            Data.getInstance().getCurrent_measuring().unmarkMeasure();
            Data.getInstance().getGui().clearGui();
            Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
        }
        return nextHandler != null ? nextHandler.handleRequest(latlng) : null;
    }
}
