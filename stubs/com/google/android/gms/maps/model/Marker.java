// Stand-in for the Google Maps Marker: a point with icon and anchor kept by a GoogleMap; changes redraw the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<?> owner;
    private final Runnable changed;
    private LatLng position;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;

    /** Made by GoogleMap.addMarker; remove() takes the marker out of owner. */
    public Marker(MarkerOptions o, Collection<?> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        position = o.position;
        snippet = o.snippet;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed.run();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
