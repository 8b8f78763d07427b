/*
 * Finds which map fields overlap, flags imported fields as overlapping or oversized, and lets the
 * user step through or tap the flagged fields to select them. Outlines become JTS polygons with
 * longitude as x and latitude as y for the overlap test. showIntersections fills the private
 * actives index list, and showActives must follow it: it turns those indices into active states,
 * sorts the list, installs the map click listener and clears actives. Selecting a field updates
 * the current measure in Data, moves the camera and pushes its area to ImportCalculations.
 */
package com.bratero.farmissoilsamples.features.import_fields;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.ImportCalculations;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Intersection {
    /**
     * Incremented only by intersections(); showIntersections resets it to zero.
     */
    public int count = 0;
    private List<MeasuringModel> allAreas;
    /**
     * Indices into allAreas of imported fields found overlapping another field; one field
     * overlapping several adds duplicates, which contains() in showActives tolerates.
     */
    private List<Integer> actives = new ArrayList<>();
    private Data data;
    /**
     * A tap selects each field whose polygon contains the point in turn, so with nested or
     * overlapping fields the last one in list order ends up selected.
     */
    public GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            for (MeasuringModel m : allAreas) {
                if (Mathematics.isInPolygon(latLng, m.getPoints())) {
                    selectMeasure(allAreas.indexOf(m));
                }
            }
        }
    };

    public Intersection(List<MeasuringModel> areas) {
        // The list is held by reference, so the sort in showActives reorders the caller's list
        // too.
        this.allAreas = areas;
        data = Data.getInstance();
    }

    public int getCount() {
        return count;
    }

    public boolean polygonIntersection(List<LatLng> polygon1, List<LatLng> polygon2) {
        // Create Polygon Class for first sector
        Coordinate[] coordinatesRed = new Coordinate[polygon1.size() + 1];
        // Each array gets one spare slot for the closing point, since a JTS LinearRing must start
        // and end on the same coordinate; e.g. a 4-corner field becomes 5 coordinates.
        Coordinate[] coordinatesBlue = new Coordinate[polygon2.size() + 1];

        LinearRing lr1;
        //Add all points to coordinatesRed
        for (int i = 0; i < polygon1.size(); i++) {
            // JTS Coordinate takes x then y, so longitude goes first.
            coordinatesRed[i] = new Coordinate(polygon1.get(i).longitude, polygon1.get(i).latitude);
        }

        //To get a looped sector last point equals to first
        coordinatesRed[polygon1.size()] = coordinatesRed[0];
        GeometryFactory gf1 = new GeometryFactory();
        lr1 = gf1.createLinearRing(coordinatesRed);
        // The empty hole array makes each field a simple polygon without holes.
        Polygon poly1 = gf1.createPolygon(lr1, new LinearRing[]{});

        // Create Polygon Class for second sector
        LinearRing lr2;
        for (int i = 0; i < polygon2.size(); i++) {
            coordinatesBlue[i] = new Coordinate(polygon2.get(i).longitude, polygon2.get(i).latitude);
        }

        //To get a looped sector last point equals to first
        coordinatesBlue[polygon2.size()] = coordinatesBlue[0];
        GeometryFactory gf2 = new GeometryFactory();
        lr2 = gf2.createLinearRing(coordinatesBlue);
        Polygon poly2 = gf2.createPolygon(lr2, new LinearRing[]{});

        // JTS intersects is also true when the shapes only touch at an edge or corner, or when one
        // lies inside the other.
        return poly1.intersects(poly2);
    }

    public int intersections(List<LatLng> points) {
        for (int i = 0; i < allAreas.size(); i++) {
            // Returns the index of the first overlapping field, skipping fields with three or
            // fewer points, so count grows by at most one per call.
            if (allAreas.get(i).getPoints().size() > 3 && polygonIntersection(points, allAreas.get(i).getPoints())) {
                count++;
                return i;
            }
        }
        return -1;
    }

    public void showIntersections() {
        count = 0;
        // Each unordered pair is tested once; e.g. 4 fields give 6 tests. Only the imported side
        // of an overlapping pair is recorded, so an overlap with a stored field flags just the
        // imported one.
        for (int i = 0; i < allAreas.size() - 1; i++) {
            for (int j = i + 1; j < allAreas.size(); j++) {
                if (polygonIntersection(allAreas.get(i).getPoints(), allAreas.get(j).getPoints())) {
                    if (allAreas.get(i).isFromImport()) actives.add(i);
                    if (allAreas.get(j).isFromImport()) actives.add(j);
                }
            }
        }
    }

    public void showActives(){
        double[] values = FeaturesPreference.getAvailableCount(data.getCurrent_measuring() != null && data.getCurrent_measuring().getId() != 0);
        for (int i = 0; i < allAreas.size(); i++){
            double area = Mathematics.calculateArea(allAreas.get(i).getPoints());
            // Order sets priority: an oversized field gets 2, otherwise 0, and an overlap then
            // overrides either with 1; fields not from import keep their previous state.
            if (allAreas.get(i).isFromImport()) {
                if (area > values[0]) {
                    allAreas.get(i).setActive(2);
                } else {
                    allAreas.get(i).setActive(0);
                }
                if (actives.contains(i)) {
                    allAreas.get(i).setActive(1);
                }
            }
        }
        // actives is cleared after the sort because indices recorded before it no longer match the
        // reordered list.
        Collections.sort(allAreas, new MeasuringModel.ActiveComparator());
        Data.getInstance().getMap().setOnMapClickListener(mapClickListener);
        actives.clear();
    }

    public int findNextActive(int id) {
        int index = id;
        // The search wraps: it runs from id+1 to the end, restarts at 0 and gives up on returning
        // to id. With 5 fields, id 3 and only index 1 active, it checks 4, wraps, checks 0, then
        // returns 1.
        if (index == allAreas.size()-1) index = -1;
        for (int i = index+1; i < allAreas.size(); i++) {
            if (allAreas.get(i).isActive()){
                return i;
            } else {
                if (i == allAreas.size()-1) i = -1;
                if (i == index) return -1;
            }
        }
        return -1;
    }

    public int findPreviousActive(int id){
        int index = id;
        // Mirror of findNextActive scanning backwards; an id of 0 or -1 starts from the last
        // field. With 5 fields, id 1 and only index 3 active, it checks 0, wraps to 4, then
        // returns 3.
        if (index <= 0) index = allAreas.size();
        for (int i = index-1; i > -1; i--) {
            if (allAreas.get(i).isActive()){
                return i;
            } else {
                if (i == 0) i = allAreas.size();
                if (i == index) return -1;
            }
        }
        return -1;
    }

    public void setAllAreasInactive(){
        for (MeasuringModel m : allAreas) m.setActive(false);
    }

    public void nextMeasure(){
        // indexOf gives -1 when nothing is selected, which makes the search start at the first
        // field.
        int currentIndex = allAreas.indexOf(data.getCurrent_measuring());
        int nextIndex = findNextActive(currentIndex);
        selectMeasure(nextIndex);
    }

    public void previousMeasure(){
        int currentIndex = allAreas.indexOf(data.getCurrent_measuring());
        int nextIndex = findPreviousActive(currentIndex);
        selectMeasure(nextIndex);
    }

    private void selectMeasure(int index){
        // A negative index, from a search that found nothing, leaves the selection unchanged.
        if (index >= 0) {
            ImportedFields.deselectMeasure(false);
            MeasuringModel m =  data.getAreas().get(index);
            m.markMeasure();
            data.setCurrent_measuring(m);
            Camera.showMeasure(m.getPoints(), 2);
            ImportCalculations.getInstance().setAreaValue(Mathematics.calculateArea(data.getCurrent_measuring().getPoints()));
        }
    }

    public void deleteMeasure(){
        ImportedFields.removeSelectedFromMap(false);
    }

    public void recalculate(){
        // Sums imported fields only; e.g. imported fields of 2 and 3 plus one stored field give 5.
        double areas = 0;
        for (MeasuringModel m: Data.getInstance().getAreas()){
            if (m.isFromImport()) {
                areas += Mathematics.calculateArea(m.getPoints());
            }
        }
        ImportCalculations.getInstance().setAreasValue(areas);
    }

    public void display(double values, double values2){
        ImportCalculations.getInstance().setAreaValues(values, values2);
    }
}
