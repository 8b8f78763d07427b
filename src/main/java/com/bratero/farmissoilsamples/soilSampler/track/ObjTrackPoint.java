/*
 * Holds one recorded track point: its map coordinate, a sprayed flag, and a creation time in
 * milliseconds, which ModelTrack.addPoint takes from System.currentTimeMillis.
 */
package com.bratero.farmissoilsamples.soilSampler.track;

import com.google.android.gms.maps.model.LatLng;

public class ObjTrackPoint {

    private long timestamp; // in milliseconds obj tracks point created
    private LatLng coordinate;
    /**
     * Set by whoever calls addPoint; ModelTrack stores it but never reads it.
     */
    private boolean sprayed;

    public ObjTrackPoint(LatLng coordinate, boolean sprayed, long timestamp) {
        this.coordinate = coordinate;
        this.sprayed = sprayed;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }

    public boolean isSprayed() {
        return sprayed;
    }

    public void setSprayed(boolean sprayed) {
        this.sprayed = sprayed;
    }
}
