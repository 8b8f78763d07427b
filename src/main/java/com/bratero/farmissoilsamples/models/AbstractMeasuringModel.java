/*
 * Base for measurement models; it delegates drawing, editing, undo and export to a Shape supplied
 * at construction. A few calls add app-level side effects around the delegation: a state-change
 * event when points are added, a selected-marker check on delete, and marker deselection on undo.
 */
package com.bratero.farmissoilsamples.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.utils.Drawing;

import java.util.List;

public abstract class AbstractMeasuringModel {
    protected Shape shape;

    public AbstractMeasuringModel(Shape shape) {
        this.shape = shape;
    }

    public void addPoint(LatLng point) {
        shape.addPoint(point);
        // Fires only when the shape's point list has exactly six entries, so later additions do
        // not repeat it. A null list skips it.
        if (shape.getPoints() != null && shape.getPoints().size() == 6)
            App.stateChanged("manual_measuring_reached_3pts", App.getContext());
    }

    public void remove() {
        shape.remove();
    }

    public void deletePoint(Marker marker) {
        // Nothing is deleted unless some marker is selected. The marker argument is the one
        // removed, and the selection is then cleared.
        if (Data.getInstance().getSelectedMarker() != null) {
            shape.deletePoint(marker);
            Data.getInstance().setSelectedMarker(null);
        }
    }

    public void undo() {
        // Deselects first, so the selection does not refer to a marker that the undo may remove.
        Drawing.deselectMarker();
        shape.undo();
    }

    public List<LatLng> getPoints() {
        return shape.getPoints();
    }

    public void setPoints(List<LatLng> latLngs) {
        shape.setPoints(latLngs);
    }

    public List<Marker> getMarkers() {
        return shape.getMarkers();
    }

    public void redraw() {
        shape.redraw();
    }

    public void draw() {
        shape.draw();
    }

    public void setColor(int drBorderColor) {
        shape.setColor(drBorderColor);
    }

    public void doCalculations() {
        shape.doCalculations();
    }

    public void saveState() {
        shape.saveState();
    }

    public void removeMarkers() {
        shape.removeMarkers();
    }

    public void markMeasure() {
        shape.markMeasure();
    }

    public void unmarkMeasure() {
        shape.unmarkMeasure();
    }

    public void addMarkers() {
        shape.addMarkers();
    }

    public void restoreInitialState() {
        shape.restoreInitialState();
    }
    public int getType(){return shape.getType();}
    public String getWkt() {
        return shape.getWkt();
    }

    public void setForEditing() {
        shape.setForEditing();
    }
}
