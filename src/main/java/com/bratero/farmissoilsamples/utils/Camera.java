/*
 * Moves the map camera so that given points fill the view with 60 pixels of padding.
 * zoomToMeasures gathers every point of all stored distances and areas from Data, while
 * showMeasure uses one point list. Both methods either animate or jump, depending on the type
 * constant, and then call LocationTracking.setMapNotFollowing.
 */
package com.bratero.farmissoilsamples.utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.models.MeasuringModel;

import java.util.List;

public class Camera {

    public static final int ANIMATE = 2;
    public static final int MOVE = 1;

    public static void zoomToMeasures(int type) {
        LatLngBounds bounds = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Counts the included points, because LatLngBounds.Builder.build throws
        // IllegalStateException when nothing was included.
        int measuresCount = 0;

        // distances
        for (int i = 0; i < Data.getInstance().getDistances().size(); i++) {
            List<LatLng> points = ((MeasuringModel) Data.getInstance().getDistances().get(i)).getPoints();

            for (LatLng point : points) {
                builder.include(point);
                measuresCount++;
            }
        }

        // areas
        for (int i = 0; i < Data.getInstance().getAreas().size(); i++) {
            List<LatLng> points = ((MeasuringModel) Data.getInstance().getAreas().get(i)).getPoints();

            for (LatLng point : points) {
                builder.include(point);
                measuresCount++;
            }
        }

        if (measuresCount > 0) {
            bounds = builder.build();
            if (bounds != null) {
                // A type other than ANIMATE or MOVE leaves the camera where it is, but following
                // is still switched off below.
                if (type == ANIMATE)
                    Data.getInstance().getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
                else if (type == MOVE)
                    Data.getInstance().getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));

                LocationTracking.setMapNotFollowing(App.getContext());
            }
        }
    }

    public static void showMeasure(List<LatLng> points, int type) {
        LatLngBounds bounds = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : points) {
            builder.include(point);
            // Building after every include leaves bounds null for an empty list, which skips the
            // camera change; the last build covers all points.
            bounds = builder.build();
        }

        if (bounds != null) {
            if (type == ANIMATE)
                Data.getInstance().getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
            else if (type == MOVE)
                Data.getInstance().getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));

            LocationTracking.setMapNotFollowing(App.getContext());
        }
    }
}
