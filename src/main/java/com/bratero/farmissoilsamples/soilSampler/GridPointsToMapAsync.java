package com.bratero.farmissoilsamples.soilSampler;

import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasToMarkers;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts stored grid points on the map as soil markers, like CanvasToMarkers: the options are built
 * in the thread, then the markers are added, the points stored in SamplerData and the listener
 * called on the thread that created this.
 */
public class GridPointsToMapAsync extends Thread {
    private ArrayList<GridPoint> points;
    private CanvasToMarkers.OnCanvasConveredListener listener;
    private Handler handler;

    public GridPointsToMapAsync(ArrayList<GridPoint> points, CanvasToMarkers.OnCanvasConveredListener listener) {
        this.points = points;
        this.listener = listener;
        this.handler = new Handler();
    }

    @Override
    public void run() {
        final List<MarkerOptions> options = new ArrayList<>();
        for (GridPoint gp : points) options.add(markerOptions(gp));

        handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleMap map = Data.getInstance().getMap();
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).setMarkerToMap(map, options.get(i));
                    points.get(i).setCircleToMap(map, new CircleOptions()
                            .fillColor(Color.parseColor("#662EB82E"))
                            .strokeColor(Color.parseColor("#00FFFFFF"))
                            .radius(SamplerData.SOIL_SITE_RADIUS));
                }
                SamplerData.getInstance().setMapSoilSites(points);
                listener.canvasConverted();
            }
        });
    }

    /**
     * The soil marker of CanvasToMarkers; a taken point gets the taken icon, as marPointTaken sets.
     */
    static MarkerOptions markerOptions(GridPoint gp) {
        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(gp.isTaken() ? R.drawable.marker_mid : R.drawable.marker))
                .anchor(0.5f, 0.5f)
                .snippet("marker_soil")
                .position(gp.getCoordinate());
    }
}
