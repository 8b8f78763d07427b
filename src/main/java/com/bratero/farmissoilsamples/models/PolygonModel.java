/*
 * Draws and edits an area on a Google map, keeping the coordinates, one map marker per coordinate
 * at the same index, and the drawn Polygon in step. Once three corners exist, the points alternate
 * corner and mid point, and the last entry is the mid point that closes the ring back to the first
 * corner. Each edit first calls saveState, which pushes the current points to the Caretaker, so
 * undo can step back and restoreInitialState can return to the first saved state. After a change
 * the polygon is removed and redrawn from the point list, and the shared Calculations instance
 * recomputes the area. Deletion and removal read neighbours and the area entry through the current
 * measuring held by Data.
 */
package com.bratero.farmissoilsamples.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.states.map_states.AreaDrawingState;
import com.bratero.farmissoilsamples.undo.AbstractMemento;
import com.bratero.farmissoilsamples.undo.Caretaker;
import com.bratero.farmissoilsamples.undo.Originator;
import com.bratero.farmissoilsamples.utils.Calculations;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.wkt.WKTWriter;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.util.ArrayList;
import java.util.List;

public class PolygonModel implements Shape {
    private List<Marker> markers;
    private List<LatLng> points;
    private Polygon polygon;
    /**
     * MeasuringModel.setActive also uses this value as the active colour.
     */
    public static final int FILL_COLOR = 0x3F00FF00;
    public static final int STROKE_COLOR = 0xFFFFFFFF;
    public static final int SELECTED_FILL_COLOR = 0x3F00FF00;
    public static final int SELECTED_STROKE_COLOR = 0xFFFFFFFF;

    /**
     * After setForEditing, its first memento is the state at the start of editing; undo reads the
     * last one.
     */
    private Caretaker caretaker = new Caretaker();
    private Originator originator = new Originator();
    /**
     * Kept so undo can cancel the previous message before showing a new one.
     */
    private MegaToast toast;

    /**
     * Nothing is drawn yet, so polygon stays null until the first addPoint, and the null checks
     * elsewhere cover that case.
     */
    public PolygonModel() {
        points = new ArrayList<>();
        markers = new ArrayList<>();
    }

    public PolygonModel(List<LatLng> points) {
        // Keeps the caller's list itself rather than a copy, then draws the polygon and one marker
        // per point straight away.
        this.points = points;
        polygon = Drawing.drawPolygon(points);
        markers = Drawing.addMarkers(points, true);
    }

    @Override
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    @Override
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Add new point on map
     *
     * @param point
     */
    @Override
    public void addPoint(LatLng point) {
        saveState(); //save current state to originator

        if (polygon != null) {
            polygon.remove();
        }

        if (points.size() == 2) { //if 2 marker exist we add mid marker
            points.add(1, Mathematics.getMidPoint(points.get(0), points.get(1)));
            markers.add(1, Drawing.addMidMarker(points.get(1)));
        }

        // Example with corners A, B and then C: the block above makes [A, mAB, B], and since the
        // size is 3 nothing is removed. Then mid(B, C), C and mid(C, A) are appended, giving six
        // entries. Adding D drops mid(C, A) and appends mid(C, D), D and mid(D, A), giving eight.
        if (points.size() > 2) {
            if (points.size() != 3) {   // with 3 points there is no closing mid point to remove yet
                removeLastMidPoint();
            }

            // Order matters: the previous mid point is taken from the current last entry, so it
            // must come before the corner is appended, and the closing mid point must follow the
            // corner to stay last.
            insertPreviousMidPoint(point);
            insertPoint(point);
            insertNextMidPoint(point);

        } else {
            insertPoint(point);
        }


        Calculations.getInstance().doAreaCalculations();
        // Rebuilt from the whole list, because the old polygon was removed at the start.
        polygon = Drawing.drawPolygon(points);

    }

    //region Add/remove marker and points
    private void removeLastMidPoint() {
        // Assumes the last entry is the closing mid point; its marker is taken off the map before
        // both list entries are dropped.
        points.remove(points.size() - 1); //remove last mid point
        markers.get(markers.size() - 1).remove();
        markers.remove(markers.size() - 1); //remove last mid marker
    }

    private void insertPoint(LatLng point) {
        points.add(point);
        markers.add(Drawing.addMarker(point));
    }

    private void insertPreviousMidPoint(LatLng point) {
        // Takes the last entry, which after removeLastMidPoint is the latest corner.
        points.add(Mathematics.getMidPoint(points.get(points.size() - 1), point));
        markers.add(Drawing.addMidMarker(points.get(points.size() - 1)));
    }

    private void insertNextMidPoint(LatLng point) {
        // Joins the new corner back to the entry at index 0, the first corner, and so becomes the
        // new closing mid point.
        points.add(Mathematics.getMidPoint(point, points.get(0)));
        markers.add(Drawing.addMidMarker(points.get(points.size() - 1)));
    }

    private void removePreviousMidPoint(Marker marker) {
        // Neighbours come from the current measuring in Data, whose lookups wrap around the marker
        // list; the point is removed by value, so the first equal coordinate is dropped.
        Marker del = Data.getInstance().getCurrent_measuring().getPreviousMarker(marker);
        points.remove(del.getPosition());
        markers.remove(del);
        del.remove();
    }

    private void removeNextMidPoint(Marker marker) {
        Marker del = Data.getInstance().getCurrent_measuring().getNextMarker(marker);
        points.remove(del.getPosition());
        markers.remove(del);
        del.remove();
    }
    //endregion

    @Override
    public void remove() {
        if (polygon != null) {
            polygon.remove();
        }
        removeMarkers();

        // The entry removed from the area list is Data's current measuring, not an object looked
        // up from this shape.
        Data.getInstance().getAreas().remove(Data.getInstance().getCurrent_measuring());
    }

    @Override
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Make measurement as selected visually changing color.
     */
    @Override
    public void markMeasure() {
        // No null check here, so a polygon must already be drawn.
        polygon.setStrokeColor(STROKE_COLOR);
        polygon.setFillColor(FILL_COLOR);
        polygon.setStrokeWidth(3);
    }

    /**
     * Make measurement as unselected visually
     */
    @Override
    public void unmarkMeasure() {
        if (polygon != null) {
            polygon.setStrokeWidth(1);
            polygon.setStrokeColor(STROKE_COLOR);
            polygon.setFillColor(FILL_COLOR);
        }
    }

    @Override
    public void addMarkers() {
        // Creates a new list with a marker for each entry, corners and mid points alike; markers
        // already on the map are not removed here.
        markers = Drawing.addMarkers(points, true);
    }

    @Override
    public void deletePoint(Marker marker) {
        saveState(); //save current state to originator
        try {
            // More than five entries means at least three corners with mid points. Example with
            // corners A, B, C and D, deleting B: dropping mAB and mBC leaves [A, B, C, mCD, D,
            // mDA]. Six entries is more than four, so mid(A, C) goes in at B's index 1, and
            // removing B then gives [A, mAC, C, mCD, D, mDA].
            if (points.size() > 5) {
                removePreviousMidPoint(marker);
                removeNextMidPoint(marker);

                if (points.size() > 4) { //if size will be more than 3 we add one midMarker
                    LatLng point = Mathematics.getMidPoint(Data.getInstance().getCurrent_measuring().getPreviousMarker(marker).getPosition(), Data.getInstance().getCurrent_measuring().getNextMarker(marker).getPosition());
                    // The bridging mid point goes at the deleted corner's index, just before it,
                    // so the two lists stay aligned.
                    // When the deleted corner is the first one, the bridging mid point closes the
                    // ring and goes at the end instead.
                    int index = markers.indexOf(marker);
                    if (index == 0) {
                        index = markers.size();
                    }
                    points.add(index, point);
                    markers.add(index, Drawing.addMidMarker(point));
                }
            }

            // The mid points on both sides are already gone, so the corner's own marker and point
            // are removed last.
            markers.remove(marker);
            points.remove(marker.getPosition());

            // Example with three corners, deleting B from [A, mAB, B, mBC, C, mCA]: the two mid
            // points go, and four entries is not more than four, so no bridging point is added.
            // Removing B leaves [A, C, mCA], and this loop then strips mCA so only A and C remain.
            if (points.size() == 3) { //remove all mid markers
                for (int i = 0; i < markers.size(); i++) {
                    // Marker i and point i are removed together so the two lists stay aligned.
                    if (markers.get(i).getSnippet().equals("marker_mid")) {
                        markers.get(i).remove();
                        markers.remove(i);
                        points.remove(i);
                    }
                }
            }

            marker.remove();
            polygon.remove();

            if (points.size() > 0) { // redraw only if points remain
                polygon = Drawing.drawPolygon(points);
            }

            Calculations.getInstance().doAreaCalculations();
        } catch (Exception e) {
            e.printStackTrace();
            restoreInitialState();
            addMarkers();
            MegaToast.showTextLong(App.getContext(), R.string.error_try_again);
        }

    }


    /**
     * Last points added to the map is removed.
     */
    @Override
    public void undo() {
        AbstractMemento memento = caretaker.getLastMemento(); //Get last state

        // A nil memento means there is nothing left to undo; only a message is shown.
        if (memento.isNil()) {
            if (toast != null) {
                // The earlier toast is cancelled so repeated undo taps do not stack messages.
                toast.cancel();
            }
            toast = MegaToast.showTextLong(App.getContext(), R.string.empty_undo);
        } else {
            originator.restoreFromMemento(memento); //Restore orginator from last state

            //remove all
            if (polygon != null) {
                polygon.remove();
            }
            removeMarkers();

            // The saved list replaces the current one. Markers are rebuilt only when points
            // remain; otherwise the list stays empty after removeMarkers.
            points = originator.getState(); //set points to list of points saved state
            if (points.size() > 0) { //if size > 0  we add area on map
                polygon = Drawing.drawPolygon(points);
                markers = Drawing.addMarkers(points, true);
            }
            Calculations.getInstance().doAreaCalculations();
        }
    }

    /**
     * Redraw measurement
     */
    @Override
    public void redraw() {
        if (polygon != null) {
            polygon.remove();
            // Reuses the current fill colour so a colour from setActive survives the redraw; when
            // nothing has been drawn yet, nothing happens.
            polygon = Drawing.drawPolygon(points, polygon.getFillColor());
        }
    }

    @Override
    public void draw() {
        polygon = Drawing.drawPolygon(points);
    }

    @Override
    public void setColor(int color) {
        // Needs a drawn polygon. The colour is kept only on the polygon, and redraw carries it
        // over by reading it back.
        polygon.setFillColor(color);
    }


    @Override
    public void doCalculations() {
        Calculations.getInstance().doAreaCalculations();
    }

    @Override
    public void saveState() {
        // Called before each edit, so each memento holds the points as they were just before that
        // edit.
        originator.setState(points);
        caretaker.add(originator.saveToMemento());
    }

    @Override
    public void restoreInitialState() {
        // With no saved state nothing changes. Markers are removed but not re-added here, and
        // deletePoint calls addMarkers afterwards.
        if (caretaker.getSavedStatesCount() != 0) {
            originator.restoreFromMemento(caretaker.getFirstMemento());
            points = originator.getState();

            //remove all
            if (polygon != null) {
                polygon.remove();
            }

            removeMarkers();
            if (points.size() > 0) {
                polygon = Drawing.drawPolygon(points);
            }
        }
    }

    /**
     * @return WKT string
     */
    @Override
    public String getWkt() {
        // A single ring holding every entry, mid points included.
        List<List<LatLng>> latLngs = new ArrayList<>();
        latLngs.add(points);
        return new WKTWriter().writePolygon(latLngs);
    }

    @Override
    public void setForEditing() {
        addMarkers();
        unmarkMeasure();
        Data.getInstance().getMapStatesController().setCurrentState(new AreaDrawingState());//change state

        // Runs after the markers, styling and map state are set up: the undo history is cleared
        // and the current points are saved as its first state, which restoreInitialState later
        // returns to.
        caretaker.clear(); // clear undo steps
        originator = new Originator();
        caretaker.getSavedStatesCount();
        saveState(); //save current steps
        caretaker.getSavedStatesCount();


        // The flag passed is whether a current measuring exists and has a non-zero id; only the
        // first element of the returned array goes to iniArea.
        Calculations.getInstance().iniArea(App.getContext(), (FeaturesPreference.getAvailableCount(Data.getInstance().getCurrent_measuring() != null && Data.getInstance().getCurrent_measuring().getId() != 0))[0]);
        doCalculations();
    }

    @Override
    public int getType() {
        return 2;
    }
}
