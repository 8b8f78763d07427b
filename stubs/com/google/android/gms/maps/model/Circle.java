// Stand-in for the Google Maps Circle: a circle of a radius in metres kept by a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<?> owner;
    private final Runnable changed;
    private final LatLng center;
    private final double radius;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    /** Made by GoogleMap.addCircle; remove() takes the circle out of owner. */
    public Circle(CircleOptions o, Collection<?> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        center = o.center;
        radius = o.radius;
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
