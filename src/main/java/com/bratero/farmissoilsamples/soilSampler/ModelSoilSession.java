package com.bratero.farmissoilsamples.soilSampler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.models.MeasuringModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A soil sampling session, a row of the sessions table. finished is 1 while running and 2 once
 * finished. The field, the grid points and the sample counts are loaded on first use.
 */
public class ModelSoilSession {
    private int id;
    private int field_id;
    private long start_date;
    private long end_date;
    private int finished;
    private double rate;
    private String note;
    private String session_key;
    private MeasuringModel field;
    private ArrayList<GridPoint> gridPoints;
    private int[] sampleCount; // {taken, total}

    /**
     * Reloads the taken and total sample counts of this session from the database.
     */
    public void refreshSampleCount() {
        sampleCount = SoilsDatabase.countGridPoints(id);
    }

    public int getTakenSamples() {
        if (sampleCount == null) refreshSampleCount();
        return sampleCount[0];
    }

    public int getSampleCount() {
        if (sampleCount == null) refreshSampleCount();
        return sampleCount[1];
    }

    /**
     * The measured field of this session, or null when it no longer exists.
     */
    public MeasuringModel getField() {
        if (field == null) field = DB.getDB().getArea(field_id);
        return field;
    }

    private ArrayList<GridPoint> getGridPoints() {
        if (gridPoints == null) gridPoints = SoilsDatabase.getGridPoints(id);
        return gridPoints;
    }

    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        for (GridPoint gp : getGridPoints()) points.add(gp.getCoordinate());
        return points;
    }

    /**
     * Draws the session's points as soil markers, taken ones with the taken icon.
     */
    public void showSessionOnMap(GoogleMap googleMap) {
        for (GridPoint gp : getGridPoints()) googleMap.addMarker(GridPointsToMapAsync.markerOptions(gp));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getField_id() {
        return field_id;
    }

    public void setField_id(int field_id) {
        this.field_id = field_id;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }
}
