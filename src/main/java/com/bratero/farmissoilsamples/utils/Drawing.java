/*
 * Adds lines, polygons and markers to the map held by Data and tracks marker selection. Each
 * marker's kind is stored in its snippet as "marker" or "marker_mid". deselectMarker reads that
 * tag to restore the matching icon, so selectMarker and deselectMarker work as a pair around
 * Data's selected marker. addMarkers lays markers over a point list; with middle markers on, odd
 * positions get the mid icon.
 */
package com.bratero.farmissoilsamples.utils;

import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.states.add_delete_states.DeleteState;

import java.util.ArrayList;
import java.util.List;

public class Drawing {

    /**
     * Draw line in map.
     *
     * @param points - Points to draw.
     */
    public static Polyline drawPolyline(List<LatLng> points) {
        PolylineOptions polylineOptions = new PolylineOptions();

        // Points are joined in list order, and the line stays open: no segment joins the last
        // point to the first.
        polylineOptions.addAll(points);
        polylineOptions.color(Color.WHITE);
        polylineOptions.width(3);

        return Data.getInstance().getMap().addPolyline(polylineOptions);
    }

    /**
     * Draw field polygon in map.
     *
     * @param points - Points to draw.
     * @return - Object of drawn polygon.
     */
    public static Polygon drawPolygon(List<LatLng> points) {
        PolygonOptions polygonOptions = new PolygonOptions();

        // The map closes the outline from the last point back to the first, so the list need not
        // repeat the first point.
        polygonOptions.addAll(points);
        polygonOptions.fillColor(Colors.GREEN);
        polygonOptions.strokeColor(Color.WHITE);
        polygonOptions.strokeWidth(1);

        return Data.getInstance().getMap().addPolygon(polygonOptions);
    }

    public static Polygon drawPolygon(List<LatLng> points, int color) {
        PolygonOptions polygonOptions = new PolygonOptions();

        polygonOptions.addAll(points);
        polygonOptions.fillColor(color);
        polygonOptions.strokeColor(Color.WHITE);
        polygonOptions.strokeWidth(1);

        return Data.getInstance().getMap().addPolygon(polygonOptions);
    }

    /**
     * Unlike drawPolygon, this only builds the options and adds nothing to the map; it is also an
     * instance method, not static.
     */
    public PolygonOptions loadField(List<LatLng> points) {
        PolygonOptions polygonOptions = new PolygonOptions();

        polygonOptions.fillColor(Colors.GREEN);
        polygonOptions.strokeColor(Color.WHITE);
        polygonOptions.strokeWidth(1);

        polygonOptions.addAll(points);

        return polygonOptions;
    }

    public static Marker addMarker(LatLng point) {
        MarkerOptions options = new MarkerOptions();

        options.draggable(false);
        options.position(point);
        // This tag is what deselectMarker compares against to choose which icon to restore.
        options.snippet("marker");
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        // Centred anchor; selectMarker moves it to the top centre and deselectMarker puts it back.
        options.anchor(0.5f, 0.5f);

        return Data.getInstance().getMap().addMarker(options);
    }

    public static Marker addMidMarker(LatLng point) {
        MarkerOptions options = new MarkerOptions();

        options.draggable(false);
        options.position(point);
        options.snippet("marker_mid");
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mid));
        options.anchor(0.5f, 0.5f);

        return Data.getInstance().getMap().addMarker(options);
    }

    public static void selectMarker(Marker selectedMarker) {
        selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_selected));
        selectedMarker.setAnchor(0.5f, 0f);
        // Stores the marker in Data for deselectMarker; a marker already selected keeps its
        // selected icon unless deselectMarker ran first.
        Data.getInstance().setSelectedMarker(selectedMarker);
    }

    public static void deselectMarker() {
        if (Data.getInstance().getSelectedMarker() != null) {
            Marker selectedMarker = Data.getInstance().getSelectedMarker();

            // If simple marker.
            if (selectedMarker.getSnippet().equals("marker"))
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

                // If middle marker.
            else if (selectedMarker.getSnippet().equals("marker_mid")) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mid));

                // Reset state to delete.
                Data.getInstance().getAddDeleteState().setState(new DeleteState());
            }

            // Restores the centred anchor for both kinds and clears the selection, so a second
            // call does nothing.
            selectedMarker.setAnchor(.5f, .5f);
            Data.getInstance().setSelectedMarker(null);
        }
    }

    public static List<Marker> addMarkers(List<LatLng> points, boolean addMiddleMarkers) {
        List<Marker> markers = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            // With middle markers on, even indices get corner markers and odd indices mid markers;
            // for example, five points give corners at 0, 2 and 4 and mids at 1 and 3, while a
            // two-point list gets only plain markers.
            if (!addMiddleMarkers || i % 2 == 0 || points.size() == 2)
                markers.add(addMarker(points.get(i)));
            else
                markers.add(addMidMarker(points.get(i)));
        }

        // Markers come back in the same order as the points.
        return markers;
    }
}
