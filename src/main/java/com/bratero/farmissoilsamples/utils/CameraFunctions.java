package com.bratero.farmissoilsamples.utils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

public class CameraFunctions {

    /**
     * Animate camera to fit all current field points on screen with given padding around.
     *
     * @param map     - Map instance where to perform transformation.
     * @param area    - Polygon instance of the area (must by not null) where to perform bounding to points.
     * @param padding - Value in pixels for padding from edges of screen.
     */
    public static void animateToArea(GoogleMap map, Polygon area, int padding) {
        // Animates over 400 ms with no completion callback.
        map.animateCamera(calculateBounds(area, padding), 400, null);
    }


    /**
     * Move camera to fit all current field points on screen with given padding around.
     *
     * @param map     - Map instance where to perform transformation.
     * @param area    - Polygon instance of the area where to perform bounding to points.
     * @param padding - Value in pixels for padding from edges of screen.
     */
    public static void moveToArea(GoogleMap map, Polygon area, int padding) {
        if (map != null && area != null)
            map.moveCamera(calculateBounds(area, padding));
    }

    /**
     * Create and return CameraUpdate object with calculated limitation borders and padding for given area.
     *
     * @param area    - Polygon instance of the area where to calculate.
     * @param padding - Value in pixels for padding from edges of screen.
     * @return - CameraUpdate instance for change camera view.
     */
    public static CameraUpdate calculateBounds(Polygon area, int padding) {
        LatLngBounds bounds = null;

        if (area != null) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : area.getPoints()) {
                builder.include(point);
                bounds = builder.build();
            }
        }

        // Create CameraUpdate from bounding and view dimensions with additional padding.
        return CameraUpdateFactory.newLatLngBounds(bounds, padding);
    }

    /**
     * Set zoom level and center according to the given area.
     *
     * @param map - Map instance where to perform transformation.
     */
    public static void fixZoom(GoogleMap map, Polygon area) {
        List<LatLng> area_points = area.getPoints();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : area_points) {
            builder.include(point);
        }

        // build() throws if the polygon has no points.
        LatLngBounds bounds = builder.build();

        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        LatLng center = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);

        // Treats the map as 90 x 90 px when picking the zoom.
        int zoomLevel = getBoundsZoomLevel(ne, sw, 90, 90);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
    }


    public static void fixZoom(GoogleMap map, List<LatLng> area_points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : area_points) {
            builder.include(point);
        }

        LatLngBounds bounds = builder.build();

        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        LatLng center = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        // 90 is the padding in pixels around the bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 90));
    }

    /**
     * Largest whole zoom at which the bounds fit a width x height pixel map, capped at 21.
     * Example: a 5.625° longitude span is 1/64 of the world; with width 90, log2(90 / 256 * 64) =
     * log2(22.5) ≈ 4.49, giving zoom 4.
     */
    public static int getBoundsZoomLevel(LatLng northeast, LatLng southwest, int width, int height) {
        final int GLOBE_WIDTH = 256; // a constant in Google's map projection
        final int ZOOM_MAX = 21;

        double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;

        double lngDiff = northeast.longitude - southwest.longitude;
        // A negative difference means the bounds cross the antimeridian, so 360 is added.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        double latZoom = zoom(height, GLOBE_WIDTH, latFraction);
        double lngZoom = zoom(width, GLOBE_WIDTH, lngFraction);

        // A single point gives a fraction of 0, so both zooms are infinite and ZOOM_MAX applies.
        double zoom_level = Math.min(Math.min(latZoom, lngZoom), ZOOM_MAX);

        // The cast truncates and rounds down, so the bounds still fit.
        return (int) zoom_level;
    }

    private static double zoom(double mapPx, double worldPx, double fraction) {
        // Uses a base-2 log because each zoom step doubles the world's pixel width.
        return Math.log(mapPx / worldPx / fraction) / Math.log(2);
    }

    /**
     * Mercator y of the latitude, clamped to ±π and halved, which is why the fraction above is
     * divided by π.
     */
    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);

        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;

        return (Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2);
    }
}
