package lt.aldeto.libraries.externalgps.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import com.google.maps.android.SphericalUtil;
import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GlobalCoordinates;

public class LocationCalculations {

    /**
     * results[1] is the initial bearing from s1 to s2 in degrees, in the range -180..180.
     */
    public double lineSegmentBearing(LatLng s1, LatLng s2){
        float[] results = new float[3];
        Location.distanceBetween(s1.latitude, s1.longitude, s2.latitude, s2.longitude, results);
        return (double)results[1];
    }

    /**
     * This compares vertices only, not points along segments, across all n*m pairs. An empty array
     * throws.
     */
    public double minDistncebetweenLines(LatLng[] line1Points, LatLng[] line2Points){
        double minDistnce = distanceBetween(line1Points[0], line2Points[0]);
        for (int i=0; i<line1Points.length;i++){
            for (int j=0; j<line2Points.length; j++){
                double segmentDistnce = distanceBetween(line1Points[i], line2Points[j]);
                if(segmentDistnce < minDistnce){
                    minDistnce =segmentDistnce;
                }
            }
        }
        return minDistnce;
    }

    public double maxDistncebetweenLines(LatLng[] line1Points, LatLng[] line2Points){
        double maxDistnce = distanceBetween(line1Points[0], line2Points[0]);
        for (int i=0; i<line1Points.length;i++){
            for (int j=0; j<line2Points.length; j++){
                double segmentDistnce = distanceBetween(line1Points[i], line2Points[j]);
                if(segmentDistnce > maxDistnce){
                    maxDistnce =segmentDistnce;
                }
            }
        }
        return maxDistnce;
    }

    /**
     * Gives the smaller of the two directed differences. For example, 350 and 10 give min(340, 20)
     * = 20. Inputs more than 360 apart are not normalised.
     */
    public double getBearingDifference(double bearing1, double bearing2){
        double diff = bearing1 - bearing2;
        double absDiff = bearing2 - bearing1;
        return Math.min(diff<0?diff+=360:diff, absDiff<0?absDiff+=360:absDiff);
    }

    /**
     * Calculates location point by given distance and bearing angle offset
     *
     * @param startLatLng - Starting point
     * @param brng - Bearing angle (rotation angle, around itself)
     * @param aD - Distance in meters
     * @param brg - Bearing angle offset (is rotation angle, eg. +90deg -> 0deg bearing -> end point lies on (+90)deg angle from earth center.
     * @return end point
     */
    public LatLng linePointByBearingAndDistance(LatLng startLatLng, double brng, double aD, double brg){
        // Spherical model with mean radius 6371000 m. The result is the angular distance in
        // radians.
        double angularDistance = aD/6371000;

        double lat1 = asRadians(startLatLng.latitude);
        double lon1 = asRadians(startLatLng.longitude);
        // Both angles are in degrees and summed before conversion.
        double bearing = asRadians(brng+brg);

        double lat2 = Math.asin( Math.sin(lat1)*Math.cos(angularDistance) +
                Math.cos(lat1)*Math.sin(angularDistance)*Math.cos(bearing) );

        double lon2 = lon1 + Math.atan2(Math.sin(bearing)*Math.sin(angularDistance)*Math.cos(lat1),
                Math.cos(angularDistance)-Math.sin(lat1)*Math.sin(lat2));
        // Example: 3.3 rad gives (3.3+3π) mod 2π − π ≈ −2.983 rad.
        lon2 = (lon2+3*Math.PI)%(2*Math.PI) - Math.PI;  // normalise to -180..+180 degrees

        return new LatLng(lat2 * 180.0 / Math.PI, lon2 * 180.0 / Math.PI);
    }

    /**
     * Uses the WGS84 ellipsoid, so results differ slightly from the spherical method above.
     * Azimuth is in degrees clockwise from north.
     */
    public LatLng linePointByBearingAndDistancee(LatLng startLatLng, /*meters*/double distnce, /*degrees*/double bearingDeg) {

        // GeodeticCalculator geodeticCalculator calculates the destination given the start point, azimuth and distance
        // in the emplsoid passed to the calculateEndingGlobalCoordinates method
        GeodeticCalculator geodeticCalculator = new GeodeticCalculator();

        // select a reference elllipsoid
        Ellipsoid reference = Ellipsoid.WGS84;

        // set Latitude and Longitude of the start point
        double latitude = startLatLng.latitude;
        double longitude = startLatLng.longitude;
        GlobalCoordinates startPoint = new GlobalCoordinates(latitude, longitude);

        // bearing in degrees (east = 90, south = 180, west = 270)
        double azimuth = bearingDeg;

        // distance in meters
        double distanceMeters = distnce;

        // use GeodeticCalculator to calculate the destination
        GlobalCoordinates endPoint = geodeticCalculator.calculateEndingGlobalCoordinates(
                reference, startPoint, azimuth, distanceMeters);
        return new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
    }

    /**
     * Distance from C to segment AB. If the angle at B is obtuse (AC exceeds the hypotenuse of AB
     * and BC), B is nearest, and likewise for A. Otherwise the height is 2·area/AB. If A equals B,
     * this gives 0/0 = NaN.
     */
    public double distanceBetweenLineAndPoint(LatLng A, LatLng B, LatLng C){
        List<LatLng> triangleCoords  = new ArrayList<>();
        triangleCoords.add(A);
        triangleCoords.add(B);
        triangleCoords.add(C);
        double triangleArea = SphericalUtil.computeArea(triangleCoords);
        double segmentDistance = distanceBetween(A,B);
        double aToCDistance = distanceBetween(A, C);
        double bToCDistnce = distanceBetween(B, C);
        double abcHypothenuse = Math.sqrt(Math.pow(segmentDistance,2) + Math.pow(bToCDistnce,2));
        double acbHypothenuse = Math.sqrt(Math.pow(segmentDistance,2) + Math.pow(aToCDistance,2));
        if(abcHypothenuse < aToCDistance){
            return bToCDistnce;
        }else if(acbHypothenuse < bToCDistnce){
            return aToCDistance;
        }else{
            return (2*triangleArea)/segmentDistance;
        }
    }

    /**
     * Calculates two points distance betwen (meters)
     */
    public double distanceBetween(LatLng startPoint, LatLng endPoint) {
        float[] results = new float[3];
        Location.distanceBetween(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, results);
        // results[0] is the distance in meters.
        return (double)results[0];
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    public double asRadians(double degrees)
    {
        return degrees * Math.PI / 180;
    }
}
