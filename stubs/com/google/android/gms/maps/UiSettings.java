// Stand-in for the Google Maps UiSettings. The stand-in map pans by drag and zooms by its +/- controls; it has no
// pinch zoom, toolbar or my-location button, so those switches have nothing to turn.
package com.google.android.gms.maps;

public final class UiSettings {
    GoogleMap map;
    boolean zoomControls = true, scrollGestures = true, compass = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        if (map != null) map.uiChanged();
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        setScrollGesturesEnabled(enabled);
        setZoomGesturesEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
