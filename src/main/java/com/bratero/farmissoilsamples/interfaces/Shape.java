/*
 * Contract for a map-drawn measurement: points and their markers are edited, undone or restored,
 * drawn as map overlays, measured and exported as WKT text. AbstractMeasuringModel forwards each
 * of its calls to one implementation.
 */
package com.bratero.farmissoilsamples.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public interface Shape {

    void addPoint(LatLng point);

    void deletePoint(Marker marker);

    void undo();

    void remove();

    void addMarkers();

    void markMeasure();

    void unmarkMeasure();

    void removeMarkers();

    List<LatLng> getPoints();

    void setPoints(List<LatLng> latLngs);

    List<Marker> getMarkers();

    void redraw();

    void draw();

    void setColor(int trDrawColor);

    void saveState();

    void doCalculations();

    void restoreInitialState();

    String getWkt();

    void setForEditing();

    int getType();
}
