package com.bratero.farmissoilsamples.soilSampler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One soil sample site, a row of the samples table, with the marker and circle showing it on the
 * map. A takenAt above 0 means the sample was taken.
 */
public class GridPoint {
    private int id;
    private int fieldId;
    private int sessionId;
    private double lattitude;
    private double longtitude;
    private String label;
    private long takenAt;
    private double ph;
    private double phosphor;
    private double nitrogen;
    private double potasium;
    private Marker marker;
    private Circle circle;

    public GridPoint() {
    }

    public GridPoint(int fieldId, int sessionId, double lattitude, double longtitude, String label) {
        this.fieldId = fieldId;
        this.sessionId = sessionId;
        this.lattitude = lattitude;
        this.longtitude = longtitude;
        this.label = label;
    }

    public boolean isTaken() {
        return takenAt > 0;
    }

    public LatLng getCoordinate() {
        return new LatLng(lattitude, longtitude);
    }

    /**
     * Adds the marker at this point's coordinate and keeps it, so it can be changed or removed.
     */
    public void setMarkerToMap(GoogleMap map, MarkerOptions options) {
        marker = map.addMarker(options.position(getCoordinate()));
    }

    public void setCircleToMap(GoogleMap map, CircleOptions options) {
        circle = map.addCircle(options.center(getCoordinate()));
    }

    public Marker getMarker() {
        return marker;
    }

    public Circle getCircle() {
        return circle;
    }

    /**
     * Label, coordinates and, once taken, the time taken, one per line.
     */
    public String copyToClipboard() {
        String text = label + "\n" + lattitude + ", " + longtitude;
        if (isTaken())
            text += "\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(takenAt));
        return text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTakenAt() {
        return takenAt;
    }

    public void setTakenAt(long takenAt) {
        this.takenAt = takenAt;
    }

    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    public double getPhosphor() {
        return phosphor;
    }

    public void setPhosphor(double phosphor) {
        this.phosphor = phosphor;
    }

    public double getNitrogen() {
        return nitrogen;
    }

    public void setNitrogen(double nitrogen) {
        this.nitrogen = nitrogen;
    }

    public double getPotasium() {
        return potasium;
    }

    public void setPotasium(double potasium) {
        this.potasium = potasium;
    }
}
