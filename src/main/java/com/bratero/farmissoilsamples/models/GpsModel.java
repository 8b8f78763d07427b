/*
 * Shape for a track recorded point by point. It keeps a list of LatLng and one polyline, and has
 * no markers, undo or saved state, so those methods do nothing. Each added point replaces the
 * polyline and reruns the distance calculation. Restoring the initial state only removes the line
 * from the map.
 */
package com.bratero.farmissoilsamples.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.utils.Calculations;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GpsModel implements Shape {
    private Polyline polyline;
    private List<LatLng> points = new ArrayList<>();

    @Override
    public void addPoint(LatLng point) {
        // The old line is removed before a new one is drawn from the full list, so only one
        // polyline stays on the map. Width is 2 after each add, 3 when marked and 1 when unmarked.
        if (polyline != null) polyline.remove();
        points.add(point);
        Calculations.getInstance().doDistanceCalculations();
        polyline = Drawing.drawPolyline(points);
        polyline.setWidth(2f);
    }

    @Override
    public void deletePoint(Marker marker) {
    }

    @Override
    public void undo() {

    }

    @Override
    public void remove() {
        if (polyline != null) polyline.remove();
    }

    @Override
    public void addMarkers() {
    }

    @Override
    public void markMeasure() {
        polyline.setWidth(3f);
    }


    @Override
    public void unmarkMeasure() {
        if (polyline != null) polyline.setWidth(1f);
    }

    @Override
    public void removeMarkers() {

    }

    @Override
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setPoints(List<LatLng> latLngs) {
        // Stores the caller's list itself, so later adds append to that list.
        this.points = latLngs;
    }

    @Override
    public List<Marker> getMarkers() {
        // Returns null, so callers must check before iterating.
        return null;
    }

    @Override
    public void redraw() {
        if (polyline != null) polyline.remove();
        polyline = Drawing.drawPolyline(points);
    }

    @Override
    public void draw() {
        // Unlike redraw, this leaves any existing polyline on the map.
        polyline = Drawing.drawPolyline(points);
    }

    @Override
    public void setColor(int trDrawColor) {
        polyline.setColor(trDrawColor);
    }

    @Override
    public void doCalculations() {
        Calculations.getInstance().doDistanceCalculations();
    }

    @Override
    public void saveState() {

    }

    @Override
    public void restoreInitialState() {
        remove();
    }

    @Override
    public String getWkt() {
        return Utils.linePoints2WKT(points);
    }

    @Override
    public void setForEditing() {
    }

    @Override
    public int getType() {
        return 3;
    }
}
