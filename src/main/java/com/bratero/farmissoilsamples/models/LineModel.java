/*
 * Deprecated Shape for a distance line with a marker on each point and undo built on Originator
 * mementos kept by a Caretaker. Each edit calls saveState before changing points, so undo restores
 * the last saved state and restoreInitialState returns to the first one. Every change removes and
 * redraws the polyline, then reruns the distance calculation in Calculations. setForEditing resets
 * the history so that the state at the start of editing becomes that first state.
 */
package com.bratero.farmissoilsamples.models;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.states.map_states.DistanceDrawingState;
import com.bratero.farmissoilsamples.undo.Caretaker;
import com.bratero.farmissoilsamples.undo.Originator;
import com.bratero.farmissoilsamples.utils.Calculations;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LineModel implements Shape {
    private List<LatLng> points;
    private List<Marker> markers;
    private Polyline polyline;
    private Caretaker careTaker;
    private Originator originator;

    public LineModel() {
        points = new ArrayList<>();
        markers = new ArrayList<>();
        careTaker = new Caretaker();
        originator = new Originator();
    }

    /**
     * Draws the line and markers at once from the given list. The history stays empty until
     * saveState or setForEditing runs.
     */
    public LineModel(List<LatLng> points) {
        this.points = points;
        redraw();
        markers = Drawing.addMarkers(points, false);
        careTaker = new Caretaker();
        originator = new Originator();
    }

    @Override
    public void addPoint(LatLng point) {
        // The snapshot taken before the change is what undo brings back.
        saveState();
        if (polyline != null) polyline.remove();
        points.add(point);
        markers.add(Drawing.addMarker(point));
        Calculations.getInstance().doDistanceCalculations();
        polyline = Drawing.drawPolyline(points);
    }

    @Override
    public void remove() {
        if (polyline != null) polyline.remove();
        // After the map objects go, the current measurement is also dropped from Data's distances.
        removeMarkers();
        //remove the distances
        Data.getInstance().getDistances().remove(Data.getInstance().getCurrent_measuring());
    }

    @Override
    public void removeMarkers() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    @Override
    public void markMeasure() {
        // Width is 5 when marked and 3 when unmarked.
        polyline.setWidth(5f);
    }

    @Override
    public void unmarkMeasure() {
        if (polyline != null) polyline.setWidth(3f);
    }

    @Override
    public void deletePoint(Marker marker) {
        saveState();
        markers.remove(marker);
        // Removes the first point equal to the marker's position, so duplicate positions lose only
        // one entry.
        points.remove(marker.getPosition());
        marker.remove();
        polyline.remove();
        polyline = Drawing.drawPolyline(points);
        Calculations.getInstance().doDistanceCalculations();
    }

    @Override
    public void undo() {
        // Rebuilds from the restored list. The old line and markers are removed, and new ones are
        // drawn only when points remain, so with none left the map shows nothing.
        originator.restoreFromMemento(careTaker.getLastMemento());
        if (polyline != null) polyline.remove();
        removeMarkers();

        points = originator.getState();

        if (points.size() > 0) {
            polyline = Drawing.drawPolyline(points);
            markers = Drawing.addMarkers(points, false);
        }

        Log.e("sizes", "marker size: " + markers.size());
        Log.e("sizes", "points size: " + points.size());

        Calculations.getInstance().doDistanceCalculations();
    }

    @Override
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setPoints(List<LatLng> latLngs) {
        this.points = latLngs;
    }

    @Override
    public List<Marker> getMarkers() {
        return markers;
    }

    @Override
    public void redraw() {
        if (polyline != null) polyline.remove();
        polyline = Drawing.drawPolyline(points);
    }

    @Override
    public void draw() {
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
        // Pushes a memento of the current points onto the history.
        originator.setState(points);
        careTaker.add(originator.saveToMemento());
    }

    @Override
    public void addMarkers() {
        markers = Drawing.addMarkers(points, false);
    }

    @Override
    public void restoreInitialState() {
        // With no saved state nothing changes. Otherwise the points return to the first memento
        // and are redrawn as a line without markers.
        if (careTaker.getSavedStatesCount() != 0) {
            originator.restoreFromMemento(careTaker.getFirstMemento());
            if (polyline != null) polyline.remove();
            removeMarkers();

            points = originator.getState();

            if (points.size() > 0) {
                polyline = Drawing.drawPolyline(points);
            }
        }

    }

    @Override
    public String getWkt() {
        return Utils.linePoints2WKT(points);
    }

    @Override
    public void setForEditing() {
        // Order matters here. The history is cleared before saveState, so the first memento is the
        // state at the start of editing, which restoreInitialState returns to. Distance setup runs
        // before the calculation.
        addMarkers();
        unmarkMeasure();
        Data.getInstance().getMapStatesController().setCurrentState(new DistanceDrawingState());
        careTaker.clear();
        saveState();
        Calculations.getInstance().iniDistance(App.getContext());
        doCalculations();

    }

    @Override
    public int getType() {
        return 1;
    }

}
