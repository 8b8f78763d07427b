/*
 * Records a sampling track as an ordered list of timestamped points and mirrors it as a black
 * polyline on the map. addPoint is the live path: the first call creates the polyline on the
 * shared map and stamps startDate, and later calls extend it. Every call appends a point and adds
 * the newest segment's length to path. For a stored track, calculateCorrdinates must run before
 * showTrack, because showTrack draws from the coordinates list that only calculateCorrdinates
 * fills.
 */
package com.bratero.farmissoilsamples.soilSampler.track;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.soilSampler.PolylineUtils;
import com.bratero.farmissoilsamples.utils.Mathematics;

import java.util.ArrayList;
import java.util.List;

public class ModelTrack {
private int id;
    private int field_id;
    private String name;
    private long startDate;
    private long endDate;
    private List<ObjTrackPoint> tracks;
    /**
     * Package-visible list that stays null until calculateCorrdinates builds it; addPoint never
     * updates it.
     */
    List<LatLng> coordinates;
    private double impelement;
    /**
     * Running length built up only by addPoint; the full constructor and setTracks leave it as it
     * is, so it is 0 for a loaded track.
     */
    private double path = 0;
    private List<Polygon> sprayedAreas;
    private Polyline mapTrack; //on map

    public List<ObjTrackPoint> getTracks() {
        return tracks;
    }

    public ModelTrack() {
        tracks = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so a later addPoint appends to that list; path is not
     * computed from the given points.
     */
    public ModelTrack(int id, int field_id, String name, long startDate, long endDate, List<ObjTrackPoint> tracks,
                      double impelement) {
        this.id = id;
        this.field_id = field_id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tracks = tracks;
        this.impelement = impelement;
    }

    public void setTracks(List<ObjTrackPoint> tracks) {
        this.tracks = tracks;
    }

    /**
     * Measures only the newest segment, from the second-to-last point to the last, by passing a
     * two-point list to Mathematics.calculateDistance. A null list or one with fewer than two
     * points gives 0. For points A, B, C it measures B to C, so the per-call sums in addPoint
     * total A-B plus B-C. The local list hides the field of the same name, and that field is left
     * untouched.
     */
    private double calculateIterativePath() {
        double result = 0;
        if (tracks != null && tracks.size() > 1) {
            List<LatLng> coordinates = new ArrayList<>();
            coordinates.add(tracks.get(tracks.size() - 2).getCoordinate());
            coordinates.add(tracks.get(tracks.size() - 1).getCoordinate());
            result = Mathematics.calculateDistance(coordinates);
        }
        return result;
    }

    public double getPath() {
        return path;
    }


    public void addPoint(LatLng point, boolean sprayed) {
        // There is no polyline before the first point, so this call creates one on Data's map and
        // stamps startDate with the current time; endDate is not set here.
        if (mapTrack == null) {
            this.mapTrack = Data.getInstance().getMap().addPolyline(new PolylineOptions()
                    .add(point)
                    .color(Color.BLACK)
                    .width(3));
            startDate = System.currentTimeMillis();
        } else {
            // The helper's return value replaces mapTrack, so the field refers to the polyline it
            // hands back.
            mapTrack = PolylineUtils.addPoint(mapTrack, point);
        }
        tracks.add(new ObjTrackPoint(point, sprayed, System.currentTimeMillis()));
        // This must come after the point is added, so that the last two points form the segment
        // just made; for the first point it adds 0.
        path += calculateIterativePath();
    }

    public void removePath(){
        // Only the map line is removed; mapTrack still points at the removed polyline.
        if (mapTrack != null) mapTrack.remove();
    }

    public void showTrack(GoogleMap googleMap){
        // Any line already drawn is removed first, so the track does not appear twice.
        removePath();
        mapTrack = googleMap.addPolyline(new PolylineOptions().addAll(coordinates).color(Color.BLACK).width(3));
    }

    /**
     * Rebuilds coordinates from tracks in order; an empty tracks list gives an empty list.
     */
    public void calculateCorrdinates() {
        coordinates = new ArrayList<>();
        for (ObjTrackPoint point : tracks) {
            coordinates.add(point.getCoordinate());
        }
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public double getImpelement() {
        return impelement;
    }

    public void setImpelement(double impelement) {
        this.impelement = impelement;
    }
}
