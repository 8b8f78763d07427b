// Stand-in for the Google Maps Polyline: a line kept by a GoogleMap; changes redraw the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<?> owner;
    private final Runnable changed;
    private final List<LatLng> points;
    private int color;
    private float width;

    /** Made by GoogleMap.addPolyline; remove() takes the line out of owner. */
    public Polyline(PolylineOptions o, Collection<?> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        changed.run();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed.run();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
