/*
 * Wraps a Shape as a named, grouped measurement with an id, a unique id, GPS and import flags, and
 * an active state that picks the fill colour. Its points and markers come from the inherited
 * getPoints and getMarkers, and the editing methods treat them as parallel lists: the entry at
 * each index of one matches the same index of the other. The neighbour lookups wrap around the
 * ends, so the lists form a closed ring. The insert and remove helpers add or drop mid markers on
 * both sides of a marker, and redraw then refreshes the map. It also exposes the measurement for
 * sharing, as an area for polygon shapes and as a distance otherwise.
 */
package com.bratero.farmissoilsamples.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Mathematics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lt.aldeto.libraries.shape_import_android.enums.ShapeType;
import lt.aldeto.libraries.shape_import_android.models.share.ShareableGroupInterface;
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface;

/**
 * Data models for markers, points, polygons , etc.
 */
public class MeasuringModel extends AbstractMeasuringModel implements Serializable, ShareableMeasureInterface {
    /**
     * Stays 0 until setId is called; shareableGetId returns it widened to long.
     */
    private int id = 0;
    private String name = "";
    private int measuringType;
    private boolean fromGps = false;
    private int group;
    private String uniqueId;
    private boolean fromImport = false;
    private boolean active = true;
    /**
     * Stays 0 unless setActive(int) sets it; ActiveComparator orders models by it.
     */
    private int active_type = 0;
    private boolean shapeDrawn = false;

    public MeasuringModel(Shape shape, int measuringType) {
        super(shape);
        this.measuringType = measuringType;
    }

    public MeasuringModel(Shape shape, int measuringType, boolean fromGps) {
        super(shape);
        this.measuringType = measuringType;
        this.fromGps = fromGps;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMeasuringType() {
        return measuringType;
    }

    /**
     * Get Next Marker from markers list
     *
     * @param marker - is base
     */
    public Marker getNextMarker(Marker marker) {
        // Wraps around, so the next marker after the last one is the first. A marker not in the
        // list gives index -1, which matches the last index only for an empty list, so in a
        // non-empty list the result is the first marker.
        int idx = getMarkers().indexOf(marker);
        if (idx == getMarkers().size() - 1) {
            return getMarkers().get(0);
        } else {
            return getMarkers().get(idx + 1);
        }
    }

    /**
     * Get Previous Marker from markers list
     *
     * @param marker - base
     */
    public Marker getPreviousMarker(Marker marker) {
        // Wraps around, so the previous marker before the first one is the last. The marker must
        // be in the list: an index of -1 would lead to get(-2), which throws
        // IndexOutOfBoundsException.
        int idx = getMarkers().indexOf(marker);
        if (idx == 0) {
            return getMarkers().get(getMarkers().size() - 1);
        } else {
            return getMarkers().get(idx - 1);
        }
    }

    /**
     * Replaces only the coordinate at idx and leaves the marker at that index as it is; redraw
     * then rebuilds the shape from the updated points.
     */
    public void updatePoint(int idx, LatLng latLng) {
        getPoints().set(idx, latLng);
        redraw();
    }

    private void removePreviousMidPoint(Marker marker) {
        Marker del = getPreviousMarker(marker);
        // The point is removed by value, so the first entry equal to the neighbour's position is
        // dropped; del.remove() then takes the marker off the map.
        getPoints().remove(del.getPosition());
        getMarkers().remove(del);
        del.remove();
    }

    private void removeNextMidPoint(Marker marker) {
        Marker del = getNextMarker(marker);
        getPoints().remove(del.getPosition());
        getMarkers().remove(del);
        del.remove();
    }

    /**
     * The previous neighbour goes first, which lowers the marker's index by one. getNextMarker
     * looks the index up again, so the second call still finds the neighbour after it. Example: in
     * [A, mAB, B, mBC, C], calling this with B drops mAB and then mBC, which leaves [A, B, C].
     */
    public void removeSideMidPoints(Marker marker) {
        removePreviousMidPoint(marker);
        removeNextMidPoint(marker);
    }

    private void insertPreviousMidPoint(Marker marker) {
        // Computed before anything is inserted, while the previous neighbour is still next to the
        // marker.
        LatLng mid = Mathematics.getMidPoint(getPreviousMarker(marker).getPosition(), marker.getPosition());
        int index = getMarkers().indexOf(marker);
        // When the marker is first, its previous neighbour is the last entry, so the new mid point
        // closes the ring at the end of both lists instead of going in at index 0.
        if (index != 0) {
            getPoints().add(index, mid);
            getMarkers().add(index, Drawing.addMidMarker(mid));
        } else {
            getPoints().add(mid);
            getMarkers().add(Drawing.addMidMarker(mid));
        }
    }

    private void insertNextMidPoint(Marker marker) {
        LatLng mid = Mathematics.getMidPoint(marker.getPosition(), getNextMarker(marker).getPosition());
        // Looked up after insertPreviousMidPoint, which may have shifted the marker right by one,
        // so index + 1 is always just after its current place.
        int index = getMarkers().indexOf(marker);
        getPoints().add(index + 1, mid);
        getMarkers().add(index + 1, Drawing.addMidMarker(mid));
    }

    /**
     * Turns a mid marker into a corner. Example: in [A, mAB, B], calling it with mAB inserts
     * mid(A, mAB) at index 1, giving [A, m1, mAB, B]. It then inserts mid(mAB, B) at index 3,
     * giving [A, m1, mAB, m2, B], so corners and mid points still alternate.
     */
    public void insertSideMidPoints(Marker marker) {
        insertPreviousMidPoint(marker);
        insertNextMidPoint(marker);
        // Relabels the snippet; PolygonModel.deletePoint uses the "marker_mid" snippet to pick out
        // mid markers.
        marker.setSnippet("marker");
        redraw();
    }

    public boolean isFromGps() {
        return fromGps;
    }

    public void setFromGps(boolean fromGps) {
        this.fromGps = fromGps;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isFromImport() {
        return fromImport;
    }

    public void setFromImport(boolean fromImport) {
        this.fromImport = fromImport;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Active uses PolygonModel.FILL_COLOR and inactive uses a fixed ARGB value; setColor is
        // inherited and applies the colour to the drawn shape.
        if (active) {
            setColor(PolygonModel.FILL_COLOR);
        } else {
            setColor(0x8FA3A3A3);
        }
    }

    /**
     * Always marks the model active and stores the type. Type 0 gives PolygonModel.FILL_COLOR and
     * 1 gives one fixed colour. Every other value, negative ones included, shares a second fixed
     * colour.
     */
    public void setActive(int active_type) {
        this.active = true;
        this.active_type = active_type;


        if (active_type == 0) {
            setColor(PolygonModel.FILL_COLOR);
        } else if (active_type == 1) {
            setColor(0x8FFFFF00);
        } else {
            setColor(0x3FFF0000);
        }
    }

    public int getActive_type() {
        return active_type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a MeasuringModel.
        if (o == null || getClass() != o.getClass()) return false;

        MeasuringModel that = (MeasuringModel) o;
        // Equality rests only on uniqueId, and id, name and the rest are ignored. Two models whose
        // uniqueIds are both null are equal, and a null uniqueId never equals a non-null one.
        return !(uniqueId != null ? !uniqueId.equals(that.uniqueId) : that.uniqueId != null);
    }

    public boolean isShapeDrawn() {
        return shapeDrawn;
    }

    public void setShapeDrawn(boolean shapeDrawn) {
        this.shapeDrawn = shapeDrawn;
    }


    @Override
    public Object shareableGetCoordinates() {
        // Polygon coordinates are wrapped in an outer list holding one ring, the same nesting
        // PolygonModel.getWkt uses; other shapes return the flat point list.
        if (shape instanceof PolygonModel) {
            ArrayList<List<LatLng>> latLngs = new ArrayList<>();
            latLngs.add(getPoints());
            return latLngs;
        } else {
            return getPoints();
        }
    }

    @Override
    public Double shareableGetRadius() {
        return null;
    }


    @Override
    public String shareableGetDescription() {
        return getUniqueId();
    }

    @Override
    public ShareableGroupInterface shareableGetGroup() {
        // Queries the database on every call for the group's name and builds a new GroupModel from
        // the group id and that name.
        String nameAttr = DB.getDB().getGroupName(group);
        return new GroupModel(group, nameAttr);
    }

    @Override
    public long shareableGetId() {
        return id;
    }

    @Override
    public String shareableGetName() {
        return name;
    }

    @Override
    public ShapeType shareableGetType() {
        // Only PolygonModel counts as an area; every other shape type is reported as a distance.
        return shape instanceof PolygonModel ? ShapeType.AREA : ShapeType.DISTANCE;
    }

    @Override
    public Object shareableGetCenter() {
        return null;
    }

    public int getColor(){
        // Returns one fixed value, whatever colour setActive has applied to the shape.
        return 0x8FFFFFFF;
    }

    public static class ActiveComparator implements Comparator<MeasuringModel> {
        @Override
        public int compare(MeasuringModel left, MeasuringModel right) {
            // Sorts ascending by active_type, so type 0 models come first and type 1 models follow
            // them.
            return left.getActive_type() - right.getActive_type();
        }
    }
}
