// Stand-in for the Google Maps GoogleMapOptions: start settings for a MapView. Lite mode turns panning and zoom
// controls off; tilt and rotation gestures do not exist in the stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    final UiSettings ui = new UiSettings();
    int mapType = GoogleMap.MAP_TYPE_NORMAL;
    CameraPosition camera;
    boolean liteMode;

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        ui.setMapToolbarEnabled(enabled);
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        ui.setCompassEnabled(enabled);
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        ui.setZoomControlsEnabled(enabled);
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        ui.setZoomGesturesEnabled(enabled);
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
        ui.setScrollGesturesEnabled(enabled);
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }
}
