// Stand-in for the Google Maps Polygon: an outline with holes kept by a GoogleMap; changes redraw the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<?> owner;
    private final Runnable changed;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes = new ArrayList<>();
    private int fillColor, strokeColor;
    private float strokeWidth;

    /** Made by GoogleMap.addPolygon; remove() takes the polygon out of owner. */
    public Polygon(PolygonOptions o, Collection<?> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        points = new ArrayList<>(o.points);
        for (List<LatLng> hole : o.holes) holes.add(new ArrayList<>(hole));
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        // This is the stored list itself, not a copy as the real getter gives, and editing it
        // changes the holes without running changed.
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        changed.run();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        changed.run();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
