/*
 * Base of a chain of map-tap handlers. Each handler either handles the point and returns a
 * measure, or forwards it to nextHandler, which is null at the end of the chain.
 */
package com.bratero.farmissoilsamples.clicks_chain;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.models.MeasuringModel;

public abstract class ClickHandler {

    protected ClickHandler nextHandler;

    protected ClickHandler() {
    }

    public void setNextHandler(ClickHandler handler) {
        this.nextHandler = handler;
    }

    public abstract MeasuringModel handleRequest(LatLng latlng);

}
