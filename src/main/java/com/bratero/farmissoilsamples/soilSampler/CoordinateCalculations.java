/*
 * Provides the geometry for a field whose boundary and strips are held either as JTS segments in
 * spherical Web Mercator meters or as Google Maps LatLng points. setShtirch2 lays parallel strips
 * a fixed number of meters apart across the boundary's bounding box, and cropLineSegmentToArea
 * then cuts them to the parts inside the boundary. The getNearestLineIndex methods pick which
 * strip a location belongs to, and two of them can keep or search from the previously chosen
 * index. ToMercator and ToLonLat convert between the two coordinate forms, and
 * linePointByBearingAndDistance makes offsets on a sphere. The class has no fields, so its methods
 * can be called in any order.
 */
package com.bratero.farmissoilsamples.soilSampler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method works only on its arguments.
 */
public class CoordinateCalculations {



    /**
     * Even-odd ray casting on the polygon formed by each segment's start point, so the segments
     * must be given in ring order. Each boundary crossing of a ray running towards +x flips the
     * result. An empty list throws because of the get(size-1) call.
     */
    public boolean isPointInPolygon(Coordinate point, List<LineSegment> lines) {
        int i;
        int j;
        boolean result = false;
        int fieldSize = lines.size();
        List<Coordinate> polygonPoint = new ArrayList<>();
        for (LineSegment line: lines){
            polygonPoint.add(line.p0);
        }
        polygonPoint.add(lines.get(lines.size()-1).p1);
        // j trails i by one vertex, so the first edge checked is the closing edge from the last
        // vertex back to vertex 0.
        for (i = 0, j = fieldSize - 1; i < fieldSize; j = i++) {
            double xi = polygonPoint.get(i).x, yi = polygonPoint.get(i).y;
            double xj = polygonPoint.get(j).x, yj = polygonPoint.get(j).y;
            // The edge counts only when exactly one end is at or above point.y. That also means yi
            // differs from yj, so the division below cannot divide by zero.
            if (yi >= point.y != yj >= point.y) {
                // Finds the x where the edge meets the horizontal line through the point. A
                // crossing counts only if that x is at or to the right of the point.
                double edge_x = xi + (point.y - yi) * (xj - xi) / (yj - yi);
                if (point.x <= edge_x) {
                    result = !result;
                }
            }
        }
        return result;
    }

    /**
     * Same ray casting, with latitude as y and longitude as x on a flat plane. The comparisons are
     * strict, so a point exactly on a vertex's latitude is handled like one just below it.
     */
    public boolean isPointInPolygon(List<LatLng>g_field, LatLng gpsLocation){
        boolean result = false;
        int fieldSize = g_field.size();
        for (int i = 0, j = fieldSize - 1; i < fieldSize; j = i++) {
            if ((g_field.get(i).latitude > gpsLocation.latitude) != (g_field.get(j).latitude > gpsLocation.latitude) &&
                    (gpsLocation.longitude < (g_field.get(j).longitude - g_field.get(i).longitude) * (gpsLocation.latitude - g_field.get(i).latitude) / (g_field.get(j).latitude - g_field.get(i).latitude) + g_field.get(i).longitude)) {
                result = !result;
            }
        }
        return result;
    }



    /**
     * Linear scan for the segment with the smallest planar JTS distance to location. On a tie the
     * earlier segment wins, because only a strictly smaller distance replaces it. An empty list
     * throws.
     */
    public LineSegment getNearestLine(Coordinate location, List<LineSegment> mLinesCollection) {
        LineSegment nearestLine = mLinesCollection.get(0);
        double minimumDistance = mLinesCollection.get(0).distance(location);
        for (int i=0; i<mLinesCollection.size(); i++){
            double distance = mLinesCollection.get(i).distance(location);
            if (minimumDistance>distance){
                minimumDistance=distance;
                nearestLine=mLinesCollection.get(i);
            }
        }
        return nearestLine;
    }
    /**
     * Same scan as getNearestLine, but returns the position in the list instead of the segment.
     */
    public int getNearestLineIndex(Coordinate location, List<LineSegment> mLinesCollection) {
        int nearestLineIndex = 0;
        double minimumDistance = mLinesCollection.get(0).distance(location);
        for (int i=0; i<mLinesCollection.size(); i++){
            double distance = mLinesCollection.get(i).distance(location);
            if (minimumDistance>distance){
                minimumDistance=distance;
                nearestLineIndex=i;
            }
        }
        return nearestLineIndex;
    }
    /**
     * Uses only the first two points of each polyline, so each polyline needs at least two points.
     * Distances are in meters from distanceBetweenLineAndPoint, which makes startup_width a
     * distance in meters.
     */
    public int getNearestLineIndexGoogle(LatLng location, List<Polyline> mLinesCollection, int lastIndex, double startup_width) {
        ToMercator(location);
        int nearestLineIndex = 0;
        double minimumDistance = distanceBetweenLineAndPoint(mLinesCollection.get(0).getPoints().get(0),mLinesCollection.get(0).getPoints().get(1),location);
        // keep the previous line while the location is still within the working width
        if ((lastIndex>-1)&&(distanceBetweenLineAndPoint(mLinesCollection.get(lastIndex).getPoints().get(0),mLinesCollection.get(lastIndex).getPoints().get(1),location)<startup_width)){
            // Sticky choice: if lastIndex is valid and the location is still closer than
            // startup_width to that strip, the full scan is skipped.
            return lastIndex;
        }
        // Full scan; as in the other nearest methods, ties keep the lower index.
        for (int i=0; i<mLinesCollection.size(); i++){
            double distance = distanceBetweenLineAndPoint(mLinesCollection.get(i).getPoints().get(0),mLinesCollection.get(i).getPoints().get(1),location);
            if (minimumDistance>distance){
                minimumDistance=distance;
                nearestLineIndex=i;
            }
        }
        return nearestLineIndex;
    }

    /**
     * Local search that starts from the strip at lastIndex and steps outward one neighbour at a
     * time on each side. A negative lastIndex returns 0 without any distance being computed.
     */
    public int getNearestLineIndexGoogleSmart(LatLng location, List<Polyline> mLinesCollection2, int lastIndex) {
        int returnIndex=0;
        if (lastIndex < 0) return 0;
        double minimumDistance_left =  distanceBetweenLineAndPoint(mLinesCollection2.get(lastIndex).getPoints().get(0),mLinesCollection2.get(lastIndex).getPoints().get(1),location);
        double minimumDistance_right = minimumDistance_left;
        double startingDistance = minimumDistance_left;
        int left_distance_index = lastIndex;
        int right_distance_index = lastIndex;

        // walk outwards from the previous line on both sides while the lines keep getting closer
        int next_left = lastIndex-1;
        int next_right = lastIndex+1;
        boolean is_runner_left = true;
        boolean is_runner_right = true;
        boolean is_runner = true;
        // Each side keeps stepping only while the next strip is closer than both the starting
        // strip and the best strip found so far on that side. So it stops at the first strip that
        // is no closer, and strips beyond that one are never checked.
        while (is_runner){
            if (next_left>=0 && is_runner_left){
                double neD =  distanceBetweenLineAndPoint(mLinesCollection2.get(next_left).getPoints().get(0),mLinesCollection2.get(next_left).getPoints().get(1),location);
                // Example: lastIndex 5 at 5 m, with strip 4 at 3 m, strip 3 at 2 m and strip 2 at
                // 4 m. The left walk ends at index 3 with 2 m. If strip 6 is at 7 m the right side
                // stays at index 5.
                if (neD<startingDistance && neD<minimumDistance_left) {
                    minimumDistance_left=neD;
                    left_distance_index=next_left;
                    next_left--;
                }else{
                    is_runner_left = false;
                }
            }else{
                is_runner_left = false;
            }

            if (next_right<mLinesCollection2.size() && is_runner_right){
                double neD =  distanceBetweenLineAndPoint(mLinesCollection2.get(next_right).getPoints().get(0),mLinesCollection2.get(next_right).getPoints().get(1),location);
                if (neD<startingDistance && neD<minimumDistance_right) {
                    minimumDistance_right=neD;
                    right_distance_index=next_right;
                    next_right++;
                }else{
                    is_runner_right = false;
                }
            }else{
                is_runner_right = false;
            }



            if (!is_runner_left && !is_runner_right) is_runner = false;
        }


        // The side minimums start at startingDistance and only drop below it. When neither side
        // improved, both side indices still equal lastIndex, so lastIndex comes back through the
        // final branch. When both sides improved equally, the left index wins.
        if (startingDistance<minimumDistance_right && startingDistance<minimumDistance_left){
            returnIndex=lastIndex;
        }else if (minimumDistance_right<minimumDistance_left){
            returnIndex=right_distance_index;
        }else{
            returnIndex=left_distance_index;
        }


        return returnIndex;
    }
    /**
     * Mirror of getNearestLine: returns the segment with the largest planar distance. Ties keep
     * the earlier one.
     */
    public LineSegment getOutermostLine(Coordinate location, List<LineSegment> mLinesCollection) {
        LineSegment longestLine = mLinesCollection.get(0);
        double maximumDistance = mLinesCollection.get(0).distance(location);
        for (int i=0; i<mLinesCollection.size(); i++){
            double distance = mLinesCollection.get(i).distance(location);
            if (maximumDistance<distance){
                maximumDistance=distance;
                longestLine=mLinesCollection.get(i);
            }
        }
        return longestLine;
    }

    /**
     * Axis-aligned box over both endpoints of every segment, returned as {max_x, max_y, min_x,
     * min_y}. setShtirch2 reads the box by these positions, so the order must stay the same.
     */
    public double[] getBoundingBox(List<LineSegment> mLinesCollection){
        double max_x =mLinesCollection.get(0).p0.x;
        double max_y =mLinesCollection.get(0).p0.y;
        double min_x =mLinesCollection.get(0).p0.x;
        double min_y =mLinesCollection.get(0).p0.y;
        for (int i = 0; i< mLinesCollection.size(); i++){
            LineSegment lineSegment = mLinesCollection.get(i);

            if (max_x<lineSegment.p0.x) max_x = lineSegment.p0.x;
            if (max_y<lineSegment.p0.y) max_y = lineSegment.p0.y;
            if (min_x>lineSegment.p0.x) min_x = lineSegment.p0.x;
            if (min_y>lineSegment.p0.y) min_y = lineSegment.p0.y;
            if (max_x<lineSegment.p1.x) max_x = lineSegment.p1.x;
            if (max_y<lineSegment.p1.y) max_y = lineSegment.p1.y;

            if (min_x>lineSegment.p1.x) min_x = lineSegment.p1.x;
            if (min_y>lineSegment.p1.y) min_y = lineSegment.p1.y;

        }

        return new double[]{max_x,max_y,min_x,min_y};
    }

    /**
     * Compute target bearing (rhumb line between the segment end points).
     * @return current line bearing in degrees
     */
    public double lineSegmentBearing(LineSegment lineSegment){
        // Endpoints are in Mercator meters and are converted back to degrees first, so the result
        // is a rhumb-line bearing between geographic positions.
        double radians_p0_lat = Math.toRadians(ToLonLat( lineSegment.p0).latitude);
        double radians_p1_lat = Math.toRadians(ToLonLat( lineSegment.p1).latitude);
        double radians_p0_lng = Math.toRadians(ToLonLat( lineSegment.p0).longitude);
        double radians_p1_lng = Math.toRadians(ToLonLat( lineSegment.p1).longitude);
        double d_lng = radians_p1_lng-radians_p0_lng;
        // Difference of the Mercator-stretched latitudes, ln(tan(pi/4 + lat/2)). On a Mercator
        // chart the rhumb line is straight, so this value and d_lng give its direction.
        double y = Math.log(Math.tan(radians_p1_lat/2+Math.PI/4)/Math.tan(radians_p0_lat/2+Math.PI/4));

        // Wraps the longitude difference into [-pi, pi] so the bearing takes the short way across
        // the antimeridian. For example, a difference of +350 degrees becomes -10 degrees.
        if (Math.abs(d_lng) > Math.PI) {
            if (d_lng>0)
            // p1.lng +360, p0.lng -360
                d_lng= -(2.0*Math.PI - d_lng);
            else
            // p1.lng -360, p0.lng +360
                d_lng= (2.0*Math.PI + d_lng);
        }

        // atan2(east, north) measures clockwise from north. Adding 360 and taking the remainder
        // maps the result into [0, 360). Equal latitudes with d_lng > 0 give 90 (east).
        return (Math.toDegrees(Math.atan2(d_lng, y)) + 360) % 360;
    }

    /**
     * Same rhumb-line bearing as the LineSegment overload, but takes degrees directly with no
     * Mercator round trip.
     */
    public double lineSegmentBearing(LatLng p0,LatLng p1){
        double radians_p0_lat = Math.toRadians(p0.latitude);
        double radians_p1_lat = Math.toRadians(p1.latitude);
        double radians_p0_lng = Math.toRadians(p0.longitude);
        double radians_p1_lng = Math.toRadians(p1.longitude);
        double d_lng = radians_p1_lng-radians_p0_lng;
        double y = Math.log(Math.tan(radians_p1_lat/2+Math.PI/4)/Math.tan(radians_p0_lat/2+Math.PI/4));

        if (Math.abs(d_lng) > Math.PI) {
            if (d_lng>0)
                // p1.lng +360, p0.lng -360
                d_lng= -(2.0*Math.PI - d_lng);
            else
                // p1.lng -360, p0.lng +360
                d_lng= (2.0*Math.PI + d_lng);
        }

        return (Math.toDegrees(Math.atan2(d_lng, y)) + 360) % 360;
    }

    /**
     * Both segments are projected to Mercator and tested with JTS LineSegment.intersection, which
     * returns null when the segments do not meet.
     */
    public boolean isLinesIntersect(LatLng[] line1,LatLng[] line2){
        Coordinate[] coordinates = {null,null,null,null};
        coordinates[0] = ToMercator(line1[0]);
        coordinates[1] = ToMercator(line1[1]);

        coordinates[2] = ToMercator(line2[0]);
        coordinates[3] = ToMercator(line2[1]);
        LineSegment line_1 =new LineSegment(coordinates[0],coordinates[1]);
        LineSegment line_2 =new LineSegment(coordinates[2],coordinates[3]);
        Coordinate res = line_1.intersection(line_2);
        return res!=null;
    }


    /**
     * Same test as isLinesIntersect, but returns the meeting point converted back to LatLng, or
     * null when the segments do not meet.
     */
    public LatLng linesIntersectionPoint(LatLng[] line1,LatLng[] line2){
        Coordinate[] coordinates = {null,null,null,null};
        coordinates[0] = ToMercator(line1[0]);
        coordinates[1] = ToMercator(line1[1]);

        coordinates[2] = ToMercator(line2[0]);
        coordinates[3] = ToMercator(line2[1]);
        LineSegment line_1 =new LineSegment(coordinates[0],coordinates[1]);
        LineSegment line_2 =new LineSegment(coordinates[2],coordinates[3]);
        Coordinate res = line_1.intersection(line_2);
        return res!=null ? ToLonLat(res): null;
    }



    /**
     * Spherical Web Mercator: 20037508.34 is pi times 6378137, the x of longitude 180. For
     * example, lng 180 gives x 20037508.34 and lat 0 gives y 0. Latitudes at ±90 give an unbounded
     * y.
     */
    public double[] ToMercator(double lng, double lat) {
        double x = (lng * 20037508.34) / 180;
        double y = Math.log(Math.tan(((90 + lat) * Math.PI) / 360)) / (Math.PI / 180);
        y = (y * 20037508.34) / 180;
        return new double[]{x, y};
    }
    /**
     * Inverse of ToMercator(double, double): scales meters back to degrees, then undoes the
     * log-tan stretch with 2·atan(exp(y)) − pi/2.
     */
    public double[] ToLonLat(double lng, double lat) {
        double x = (lng / 20037508.34) * 180;
        double y = lat / 20037508.34 * 180;

        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        return new double[]{x, y};
    }

    /**
     * Same projection as the array overload, returned as a JTS Coordinate with x as easting and y
     * as northing.
     */
    public Coordinate ToMercator(LatLng google_coor0) {
        double x = (google_coor0.longitude * 20037508.34) / 180;
        double y = Math.log(Math.tan(((90 + google_coor0.latitude) * Math.PI) / 360)) / (Math.PI / 180);
        y = (y * 20037508.34) / 180;
        return new Coordinate(x, y);
    }
    /**
     * Inverse of ToMercator(LatLng). The LatLng constructor takes latitude first, which is why y
     * is passed before the scaled x.
     */
    public LatLng ToLonLat(Coordinate coor) {
        double x = coor.x;
        double y = coor.y /20037508.34 * 180;

        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        return new LatLng(y,x /20037508.34 * 180);
    }


    /**
     * Returns strips parallel to first_line, space_width meters apart, cropped to the area bounded
     * by mLinesCollection. With mod 1 the strips sit at half-width offsets (±0.5, ±1.5, ±2.5
     * widths) and first_line's own track is left out. Any other mod puts them at 0, ±1, ±2 widths.
     * space_width must be positive, or the offsets never grow and the loops below do not end.
     */
    public List<LineSegment> setShtirch2(LineSegment first_line, double space_width, List<LineSegment> mLinesCollection, int mod){


        List<LineSegment> xline_enemal;
        double[] boundingBox =getBoundingBox(mLinesCollection);
        // d is the bounding-box diagonal, which is long enough for any strip to span the box.
        double d = new Coordinate(boundingBox[0],boundingBox[1]).distance(new Coordinate(boundingBox[2],boundingBox[3]));
        LineSegment bb = new LineSegment(new Coordinate(boundingBox[0],boundingBox[1]),new Coordinate(boundingBox[2],boundingBox[3]));
        // d1 and d2 lie d away from the box centre on either side, perpendicular to first_line.
        // missing_line therefore crosses the box at right angles to the strips.
        Coordinate d1 = ToMercator(linePointByBearingAndDistance( ToLonLat(bb.midPoint()),lineSegmentBearing(first_line),d,90));
        Coordinate d2 = ToMercator(linePointByBearingAndDistance( ToLonLat(bb.midPoint()),lineSegmentBearing(first_line),d,-90));
        LineSegment missing_line = new LineSegment(d1,d2);
        // This is zero when first_line reaches the perpendicular line through the centre.
        // Otherwise it is the gap between them, added to the extension so that s6 still spans the
        // box.
        double additional_distance = missing_line.distance(first_line) ;

        // extend the first line far enough to cross the whole bounding box
        Coordinate p0 = ToMercator(linePointByBearingAndDistance(ToLonLat(first_line.p0),lineSegmentBearing(first_line),d+additional_distance,180));
        // p0 is pushed backwards (bearing + 180) and p1 forwards (bearing + 0), which turns
        // first_line into the long base strip s6.
        Coordinate p1 = ToMercator(linePointByBearingAndDistance(ToLonLat(first_line.p1),lineSegmentBearing(first_line),d+additional_distance,0));
        LineSegment s6 = new LineSegment(p0,p1);

        List<LineSegment> shtirchim=new ArrayList<>();

        final int patchMod = mod;

        // s6 itself is kept only outside the half-offset mode.
        if (patchMod != 1) shtirchim.add(new LineSegment(s6));

        double total_distance = space_width;
        // Half-offset mode: adds a strip at space_width/2 and moves total_distance to
        // 1.5·space_width, so the loop continues at 1.5, 2.5 and so on.
        if (patchMod == 1) {
            double space_one = space_width * (double) 1 / 2;

            Coordinate p_one = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p0), lineSegmentBearing(s6), total_distance - space_one, 90));
            Coordinate p_two = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p1),  lineSegmentBearing(s6), total_distance - space_one, 90));
            LineSegment s6a = new LineSegment(p_one,p_two);

            total_distance += space_one;
            shtirchim.add(new LineSegment(s6a));
        }

        // add parallel lines on one side until two of them lie outside the bounding box
        int next_gap=0;
        while (next_gap<2){
            Coordinate p_one = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p0), lineSegmentBearing(s6), total_distance,90));
            Coordinate p_two = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p1),  lineSegmentBearing(s6), total_distance,90));
            total_distance+=space_width;

            // The test is true when both endpoints lie beyond the same side of the box, meaning
            // the whole strip is past it. The loop ends after two such strips. Those strips are
            // still added, and cropping removes them later.
            if (((p_one.x>boundingBox[0]&&p_two.x>boundingBox[0])||(p_one.y>boundingBox[1]&&p_two.y>boundingBox[1])||(p_one.x<boundingBox[2]&&p_two.x<boundingBox[2])||(p_one.y<boundingBox[3]&&p_two.y<boundingBox[3]))){
                next_gap++;
            }
            // Strips on the +90 side are put at the front of the list, so the final list runs in
            // order across the field from the farthest +90 strip to the farthest -90 strip.
            shtirchim.add(0,new LineSegment(p_one,p_two));
        }

        total_distance = space_width;
        if (patchMod == 1) {
            double space_one = space_width * (double) 1 / 2;

            Coordinate p_one = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p0), lineSegmentBearing(s6), total_distance - space_one, -90));
            Coordinate p_two = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p1),  lineSegmentBearing(s6), total_distance - space_one, -90));
            LineSegment s6a = new LineSegment(p_one,p_two);
            total_distance += space_one;
            shtirchim.add(new LineSegment(s6a));
        }
        // same on the other side
        next_gap=0;
        while (next_gap<2){
            Coordinate p_one = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p0), lineSegmentBearing(s6), total_distance,-90));
            Coordinate p_two = ToMercator(linePointByBearingAndDistance(ToLonLat(s6.p1),  lineSegmentBearing(s6), total_distance, -90));
            total_distance+=space_width;

            if (((p_one.x>boundingBox[0]&&p_two.x>boundingBox[0])||(p_one.y>boundingBox[1]&&p_two.y>boundingBox[1])||(p_one.x<boundingBox[2]&&p_two.x<boundingBox[2])||(p_one.y<boundingBox[3]&&p_two.y<boundingBox[3]))){
                next_gap++;
            }
            // Strips on the -90 side are appended, which continues that order from the base strip
            // outward.
            shtirchim.add(new LineSegment(p_one,p_two));
        }

        xline_enemal=cropLineSegmentToArea (shtirchim, mLinesCollection);

        return xline_enemal;
    }


    /**
     * Each strip keeps only its pieces between boundary crossings. A strip that crosses no
     * boundary segment adds nothing. The output keeps strip order, then follows the order along
     * each strip.
     */
    public List<LineSegment> cropLineSegmentToArea (List<LineSegment> shtirchim, List<LineSegment> mLinesCollection){
        List<LineSegment> shtirchimOk =new ArrayList<>();
        for (int i = 0; i< shtirchim.size(); i++){
            LineSegment shtirch = shtirchim.get(i);
            List<Coordinate> intersections =new ArrayList<>();
            LineSegment inside =new LineSegment();

            for (int secondIndex = 0; secondIndex< mLinesCollection.size(); secondIndex++){
                Coordinate in = shtirch.intersection(mLinesCollection.get(secondIndex));
                if (in !=null) intersections.add(in);
            }
            // sort the intersection points along the line
            if (!intersections.isEmpty()) {
                for (int m = 0; m < intersections.size() - 1; m++) {
                    for (int n = m; n < intersections.size(); n++) {
                        // Exchange sort by projection factor on the strip line, which orders the
                        // crossing points along the line.
                        if (shtirch.projectionFactor(intersections.get(n)) < shtirch.projectionFactor(intersections.get(m))) {
                            Coordinate temp = intersections.get(m);
                            intersections.set(m, intersections.get(n));
                            intersections.set(n, temp);
                        }
                    }

                }
            }

            // consecutive pairs of intersections bound the parts inside the area
            if (!intersections.isEmpty()) {
                // Points 0–1, 2–3 and so on become pieces, because each entry into the area is
                // followed by an exit. With an odd count, the last point is not used.
                for (int j = 0; j < intersections.size() - 1; j++) {
                    if (j % 2 == 0) {


                        Coordinate p0_inside = intersections.get(j);
                        Coordinate p1_inside = intersections.get(j + 1);
                        inside = new LineSegment(p0_inside, p1_inside);
                        shtirchimOk.add(inside);

                    } else {
                        continue;
                    }
                }
            }
        }
        return shtirchimOk;
    }

    /**
     * Smallest angle between two bearings, as each bearing minus the other taken modulo 360. For
     * example, 350 and 10 give 340 and 20, so the result is 20.
     */
    public double getBearingDifference(double bearing1, double bearing2){
        double differences[]={0, 0};

        differences[0] = (bearing1 - bearing2)<0. ? (360. + (bearing1 - bearing2)): (bearing1 - bearing2);
        differences[1] = (bearing2 - bearing1)<0. ? (360. + (bearing2 - bearing1)): (bearing2 - bearing1);


        return Math.min( differences[0], differences[1]);
    }
    /**
     * Great-circle destination point on a sphere of radius 6371000 m. The heading is bi + angle in
     * degrees, so angle 90 and -90 give the two perpendicular sides and 180 points backwards.
     */
    public LatLng linePointByBearingAndDistance(LatLng xpoint, double bi, double distance, double angle) {

        double b = distance / 6371000;
        double a = (bi + angle) * Math.PI / 180;
        final double lat1 = xpoint.latitude * Math.PI / 180;
        final double lon1 = xpoint.longitude * Math.PI / 180;

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(b) + Math.cos(lat1) * Math.sin(b) * Math.cos(a));
        double lon2 = lon1 + Math.atan2(Math.sin(a) * Math.sin(b) * Math.cos(lat1), Math.cos(b) - Math.sin(lat1) * Math.sin(lat2));
        // Wraps longitude into [-180, 180) degrees. For example, 190 degrees becomes -170.
        lon2 = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI;
        lat2 = lat2 * 180 / Math.PI;
        lon2 = lon2 * 180 / Math.PI;
        return new LatLng(lat2,lon2);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }
    public double asRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km, converted to meters.
     */
    public double distanceBetween(LatLng point1, LatLng point2) {
        // returns distance in meters
        Double latDiff = deg2rad(point2.latitude - point1.latitude);
        Double lonDiff = deg2rad(point2.longitude - point1.longitude);
        Double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(deg2rad(point1.latitude)) * Math.cos(deg2rad(point2.latitude)) *
                        Math.sin(lonDiff / 2) * Math.sin(lonDiff / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        Double distance = 6371 * c;//in km
        distance = distance * 1000;//in meters
        return distance;
    }

    /**
     * Distance from point C to segment A-B, using the triangle A (lineP0), B (lineP1), C (point).
     * Side lengths come from haversine distances and the area from calculateArea.
     */
    public double distanceBetweenLineAndPoint(LatLng lineP0, LatLng lineP1, LatLng point) {
        List<LatLng> LatLngs = new ArrayList<>();
        LatLngs.add(lineP0);
        LatLngs.add(lineP1);
        LatLngs.add(point);
        double area;
        area = calculateArea(LatLngs);
        double AB_dis =  distanceBetween(lineP0,lineP1);
        double AC_dis =  distanceBetween(lineP0,point);
        double BC_dis =  distanceBetween(lineP1,point);
        // By the law of cosines, AC² > AB² + BC² means the angle at B is obtuse. The nearest point
        // of the segment is then B, so BC is returned. The next test handles A the same way.
        double BC_plus_BP = Math.sqrt(Math.pow(AB_dis,2.0)+Math.pow(BC_dis,2.0));
        double AC_plus_CP = Math.sqrt(Math.pow(AB_dis,2.0)+Math.pow(AC_dis,2.0));

        if(BC_plus_BP <AC_dis) return BC_dis;
        if (AC_plus_CP<BC_dis) return AC_dis;

        // height of the triangle over the line
        return 2.0*area/AB_dis;
    }

    /**
     * Planar area in square meters of the closed polygon. Fewer than three points give 0.
     */
    public double calculateArea( List<LatLng> polygon ){
        if ( polygon.size() < 3 ) return 0;
        double sum = 0;
        LatLng init = polygon.get( 0 );
        Coordinate[] coordinates = new Coordinate[polygon.size()+1];
        for (int i=0; i<polygon.size(); i++) coordinates[i]=new Coordinate(polygon.get(i).longitude,polygon.get(i).latitude);
        coordinates[polygon.size()]=coordinates[0];
        GeometryFactory fact = new GeometryFactory();
        // The JTS polygon is built on raw degrees only to get a centroid to serve as the local
        // origin.
        Polygon poly = fact.createPolygon(fact.createLinearRing(coordinates),new LinearRing[0]);
        double startLng = poly.getCentroid().getX();
        double startLat = poly.getCentroid().getY();

        // shoelace formula on points projected to meters around the centroid
        LatLng pastPoint = init;
        for ( int i = 1; i < coordinates.length; i++ ){
            LatLng a = new LatLng(coordinates[i].y,coordinates[i].x);
            // Equirectangular projection around the centroid. Here lat1 and lat2 hold east
            // offsets, scaled by meters per degree times cos(centroid latitude). lng1 and lng2
            // hold north offsets, where toRadians(6378137) is the same 111319.49 meters per
            // degree.
            double lat1 = (pastPoint.longitude-startLng) * 111319.49079327358;
            lat1 *= Math.cos(asRadians(startLat));
            double lng1 = (pastPoint.latitude-startLat) * Math.toRadians(6.378137e6);
            double lat2 = (a.longitude-startLng) * 111319.49079327358;
            lat2 *= Math.cos(asRadians(startLat));
            double lng2 = (a.latitude-startLat) * Math.toRadians(6.378137e6);
            // Shoelace sum. The loop runs to the repeated first point, which closes the ring, and
            // the absolute value removes the dependence on winding direction.
            sum += lat1 * lng2 - lat2 * lng1;
            pastPoint = a;
        }
        return Math.abs(sum) * 0.5;
    }







}
