// Stand-in for the Google Maps CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(m -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(m -> {
            CameraPosition c = m.getCameraPosition();
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(m -> {
            CameraPosition c = m.getCameraPosition();
            return new CameraPosition(target, zoom, c.tilt, c.bearing);
        });
    }

    /** Largest zoom at which the bounds fit the map, less its padding and padding px each side; bearing and tilt 0. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Applied before layout, this fits the bounds to a 320-pixel square; Google Maps throws
        // IllegalStateException while the map has no size yet.
        return new CameraUpdate(m -> m.fit(bounds, padding));
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(m -> {
            Projection p = m.getProjection();
            CameraPosition c = m.getCameraPosition();
            return new CameraPosition(p.at(p.cx + xPixel, p.cy + yPixel), c.zoom, c.tilt, c.bearing);
        });
    }
}
