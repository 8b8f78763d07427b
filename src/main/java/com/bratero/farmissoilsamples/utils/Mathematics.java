/*
 * Static geometry helpers for the map and its measurements. They cover screen-space hit tests,
 * path length and perimeter over `LatLng` lists, polygon area from a local plane around the JTS
 * centroid, and a spherical midpoint. There are also unit conversions, plus point-in-polygon and
 * near-polyline tests built on JTS geometries. The only shared state they read is the camera zoom,
 * which `isInPolyline` takes from `Data`.
 */
package com.bratero.farmissoilsamples.utils;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.utils.units.ConversionsUtil;
import com.bratero.farmissoilsamples.utils.units.MeasureUnit;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.util.List;

public class  Mathematics {

    /**
     * The hit box is asymmetric. Horizontally it allows ±xdpi/1.8, which is double division, so
     * xdpi 180 gives ±100 px. Vertically the difference must lie strictly between `ydpi2` and
     * `ydpi`.
     */
    public static boolean isMarkerTouched(Point markerTouch, Point markerTouched, int xdpi, int ydpi, int ydpi2){

        if( markerTouch.x - markerTouched.x < xdpi/1.8 &&
                markerTouch.x - markerTouched.x > -xdpi/1.8 &&
                markerTouch.y - markerTouched.y < ydpi &&
                markerTouch.y - markerTouched.y > ydpi2){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sums the haversine segments of an open path; lists with zero or one point give 0.
     */
    public static double calculateDistance(List<LatLng> shape) {
        double totalDistance = 0;
        for (int i = 0; i < shape.size() - 1; i++) {
            totalDistance += distanceBetween(shape.get(i), shape.get(i + 1));
        }
        return totalDistance;
    }


    /**
     * The closing segment from last to first is added only for three or more points, so a
     * two-point list counts its single segment once.
     */
    public static double calculatePerimeter(List<LatLng> shape) {
        double perimeter = 0;
        perimeter = calculateDistance(shape);
        if (shape.size() > 2)
            perimeter += distanceBetween(shape.get(shape.size() - 1), shape.get(0));
        return perimeter;
    }

    /**
     * Shoelace area of the ring after each vertex is mapped to planar x/y around the JTS centroid.
     * The absolute value makes the winding direction irrelevant. Fewer than three points give 0.
     */
    public static double calculateArea(List<LatLng> shape) {
        if (shape.size() < 3) {
            return 0;
        }

        // `last` starts at the first vertex. The loop from index 1 pairs each vertex with the one
        // before it, and its final step uses the closing copy of vertex 0.
        LatLng last = shape.get(0);


        Coordinate[] coordinates = new Coordinate[shape.size()+1];

        for(int i = 0; i < shape.size(); i++)
            coordinates[i] = new Coordinate(shape.get(i).longitude, shape.get(i).latitude);

        coordinates[shape.size()] = coordinates[0];

        GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing linearRing = geometryFactory.createLinearRing(coordinates);
        Polygon polygon = geometryFactory.createPolygon(linearRing, new LinearRing[] {});

        // Coordinates were built as (longitude, latitude), so the centroid's X is a longitude and
        // its Y a latitude.
        double xLngCenterOfShape = polygon.getCentroid().getX();
        double yLatCenterOfShape = polygon.getCentroid().getY();

        double sum = 0;

        LatLng current;
        double previous_x;
        double previous_y;
        double current_x;
        double current_y;

        for (int i = 1; i < coordinates.length; i++) {
            // convert coordinates to local metres (use the centroid as anchor)
            current = new LatLng(coordinates[i].y, coordinates[i].x);

            // Each x is scaled by the cosine of the centroid latitude, the same factor for every
            // vertex.
            previous_x = (last.longitude - xLngCenterOfShape) * 111319.49079327358 * Math.cos(Math.PI * ((yLatCenterOfShape)) / 180.0);
            previous_y = (last.latitude - yLatCenterOfShape) * Math.toRadians(6378137.0);
            current_x = (current.longitude - xLngCenterOfShape) * 111319.49079327358 * Math.cos(Math.PI * ((yLatCenterOfShape)) / 180.0);
            current_y = (current.latitude - yLatCenterOfShape) * Math.toRadians(6378137.0);

            // Cross-product term of the shoelace sum for the edge from `last` to `current`.
            sum += previous_x * current_y - current_x * previous_y;
            last = current;
        }

        return Math.abs(sum * 0.5);
    }


    /**
     * Averages the two points as 3D unit vectors and converts the result back. Example: (0,0) and
     * (0,90) give the vector (0.5,0.5,0), which is latitude 0, longitude 45.
     */
    public static LatLng getMidPoint(LatLng p1, LatLng p2) {

        // convert both points to unit vectors
        double lat1 = Math.toRadians(p1.latitude);
        double lon1 = Math.toRadians(p1.longitude);
        double lat2 = Math.toRadians(p2.latitude);
        double lon2 = Math.toRadians(p2.longitude);

        double x1 = Math.cos(lat1) * Math.cos(lon1);
        double y1 = Math.cos(lat1) * Math.sin(lon1);
        double z1 = Math.sin(lat1);
        double x2 = Math.cos(lat2) * Math.cos(lon2);
        double y2 = Math.cos(lat2) * Math.sin(lon2);
        double z2 = Math.sin(lat2);

        // average the vectors and convert back to latitude/longitude
        double x = (x1 + x2) / 2.0;
        double y = (y1 + y2) / 2.0;
        double lon3 = Math.atan2(y, x);
        double lat3 = Math.atan2((z1 + z2) / 2.0, Math.sqrt(x * x + y * y));

        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Haversine distance: `c` is the central angle in radians, and the result is R·c·1000.
     */
    private static double distanceBetween(LatLng P1, LatLng P2) {
        double R = 6371;
        double dLat = deg2rad((P2.latitude - P1.latitude));
        double dLon = deg2rad((P2.longitude - P1.longitude));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(deg2rad(P1.latitude)) * Math.cos(deg2rad(P2.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c * 1000;
        return d;
    }

    /**
     * Delegates to `ConversionsUtil` with square metres as the source unit.
     */
    public static double convertArea(double val, MeasureUnit unit) {
        return ConversionsUtil.convertUnits(val, ConversionsUtil.SQUARE_METERS, unit);
    }

    public static double convertDistance(double val, MeasureUnit unit) {
        return ConversionsUtil.convertUnits(val, ConversionsUtil.METERS, unit);
    }

    /**
     * Only "km/h" (×3.6) and "mph" (×2.2369363) are converted; any other string returns `val`
     * unchanged. Example: 10 becomes 36 for "km/h".
     */
    public static double convertSpeed(double val, String speed_u){

        switch(speed_u){
            case "km/h":
                return val * 3.6f;
            case "mph":
                return val * 2.2369363f;
            default:
                return val;
        }
    }

    /**
     * Only "cm", "in", "ft" and "yd" are scaled; any other string returns `val` unchanged.
     */
    public static double convertAccuracy(double val, String speed_u){
        switch(speed_u){
            case "cm":
                return val * 100f;
            case "in":
                return val * 39.37008f;
            case "ft":
                return val * 3.28084f;
            case "yd":
                return val * 1.0936133f;
            default:
                return val;
        }
    }

    /**
     * The point and the ring are both built as (latitude, longitude), so the axes agree. JTS
     * `contains` gives false for a point lying on the boundary.
     */
    public static boolean isInPolygon(LatLng point, List<LatLng> shape) {

        GeometryFactory gf = new GeometryFactory();

        com.vividsolutions.jts.geom.Point pt = gf.createPoint(new Coordinate(point.latitude, point.longitude));

        Coordinate[] coordinates = new Coordinate[shape.size()+1];
        for(int i = 0; i < shape.size(); i++)coordinates[i] = new Coordinate(shape.get(i).latitude, shape.get(i).longitude);
        coordinates[shape.size()] = coordinates[0]; // close shape

        LinearRing ring = gf.createLinearRing(coordinates);
        Polygon polygon = gf.createPolygon(ring, new LinearRing[] {});

        return polygon.contains(pt);

    }

    /**
     * The buffer shrinks as zoom grows: zoom 12 gives 0.001, zoom 22 gives 0, and above 22 it
     * turns negative.
     */
    private static double lineBufferByMapZoom(float zoom){
        return (22f - zoom) * 0.0001;
    }


    public static boolean isInPolyline(LatLng point, List<LatLng> shape) {

        Coordinate[] coordinates = new Coordinate[shape.size()];
        for(int i = 0; i < shape.size(); i++)coordinates[i] = new Coordinate(shape.get(i).latitude, shape.get(i).longitude);

        GeometryFactory gf = new GeometryFactory();

        com.vividsolutions.jts.geom.Point pt = gf.createPoint(new Coordinate(point.latitude, point.longitude));
        LineString line = gf.createLineString(coordinates);

        // Buffers the polyline by a width in coordinate degrees taken from the current camera
        // zoom, then tests whether that area contains the point.
        return line.buffer(lineBufferByMapZoom(Data.getInstance().getMap().getCameraPosition().zoom)).contains(pt);

    }

    /**
     * Square test with strict bounds, so a point exactly `pointClenchin` away on either axis
     * misses.
     */
    public static boolean pointHitsPoint(Point point1, Point point2, int pointClenchin) {

        if (point1.x < point2.x + pointClenchin && point1.x > point2.x - pointClenchin) {
            if (point1.y < point2.y + pointClenchin && point1.y > point2.y - pointClenchin) {
                return true;
            }
        }

        return false;
    }

}
