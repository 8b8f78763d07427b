/*
 * A link in the map-tap chain that selects the first saved area whose polygon contains the tapped
 * point. If no polygon contains it, the tap goes to the next handler, or null is returned at the
 * end of the chain.
 */
package com.bratero.farmissoilsamples.clicks_chain;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.utils.Mathematics;

public class AreaSelectHandler extends ClickHandler {
    @Override
    public MeasuringModel handleRequest(LatLng latlng) {
        for (MeasuringModel area : Data.getInstance().getAreas()) {
            if (Mathematics.isInPolygon(
                    latlng, area.getPoints())) {
                // Tapping the area that is already selected returns it without deselecting and
                // reselecting it.
                if (Data.getInstance().getCurrent_measuring() != null && Data.getInstance()
                        .getCurrent_measuring().getId() == area.getId()) return area;
                // Clears the previous selection first, so only one measure stays marked.
                new DeselectHandler().handleRequest(null);

                Data.getInstance().getMapStatesController().setCurrentState(new MeasureSelectedState(area));

                App.stateChanged("saved_measure_selected", App.getContext());

                return area;
            }
        }
        return nextHandler != null ? nextHandler.handleRequest(latlng) : null;
    }
}
