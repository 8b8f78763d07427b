/*
 * Selects the first saved distance for which Mathematics.isInPolyline matches the tapped point,
 * clearing any previous selection first, and returns it; otherwise it forwards the tap to the next
 * handler.
 */
package com.bratero.farmissoilsamples.clicks_chain;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.utils.Mathematics;

public class DistanceSelectHandler extends ClickHandler {
    @Override
    public MeasuringModel handleRequest(LatLng latlng) {
        for (MeasuringModel distance : Data.getInstance().getDistances()) {
            if (Mathematics.isInPolyline(latlng, distance.getPoints())) {
                // Unlike area selection, tapping the distance that is already selected still
                // deselects and reselects it, and no state change is reported to App.
                new DeselectHandler().handleRequest(null);
                Data.getInstance().getMapStatesController().setCurrentState(new MeasureSelectedState(distance));
                return distance;
            }
        }
        return nextHandler != null ? nextHandler.handleRequest(latlng) : null;
    }
}
