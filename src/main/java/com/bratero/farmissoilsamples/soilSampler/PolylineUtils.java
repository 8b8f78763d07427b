package com.bratero.farmissoilsamples.soilSampler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class PolylineUtils {

    /**
     * Appends the point to the end of the polyline and returns the same polyline.
     */
    public static Polyline addPoint(Polyline polyline, LatLng point) {
        List<LatLng> points = polyline.getPoints();
        points.add(point);
        polyline.setPoints(points);
        return polyline;
    }
}
