/*
 * Static geometry helpers for map shapes given as LatLng lists. WKT text is converted both ways
 * through one shared reader and one shared writer, and names are looked up through Android's
 * Geocoder. pointsReduction thins a track in place using the haversine distance from
 * distanceBetween. Units differ by method: distanceBetween returns kilometres, computeArea returns
 * square metres divided by 10000 (hectares), and computePerimeter returns metres.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.utils.wkt.WKTReader;
import com.bratero.farmissoilsamples.utils.wkt.WKTWriter;

import java.io.IOException;
import java.util.List;

import com.google.maps.android.SphericalUtil;

public class MapUtils {

    /**
     * One reader and one writer instance serve every WKT call in the process.
     */
    static WKTReader wktReader = new WKTReader();
    static WKTWriter wktWriter = new WKTWriter();

    public static String polygon2WKT(List<List<LatLng>> polygon) {
        return wktWriter.writePolygon(polygon);
    }

    public static String pointToWKT(LatLng point) {
        return wktWriter.writePoint(point);
    }

    public static String polyline2WKT(List<LatLng> polyline) {
        return wktWriter.writeLineString(polyline);
    }

    public static List<List<LatLng>> WKT2Polygon(String wktPolygon) {
        return wktReader.readPolygon(wktPolygon);
    }

    public static LatLng fromWKTPointToLatLng(String wktPoint) {
        return wktReader.readPoint(wktPoint);
    }

    public static List<LatLng> wkt2Polyline(String wkt) {
        return wktReader.readLineString(wkt);
    }

    /**
     * Uses only the first geocoder result; a null point, no result, a null or literal "null"
     * sub-admin area, or an IOException all yield "".
     */
    public static String getMunicipalitytName(Context context, LatLng point) {
        String municipality = "";
        if(point==null){
            return municipality;
        }
        try {
            List<Address> addresses = getAddress(context, point);
            if (addresses != null) {
                if (addresses.size() > 0) {
                    if (addresses.get(0) != null) {
                        if (addresses.get(0).getSubAdminArea() != null) {
                            // The geocoder can return the text "null", which is treated the same
                            // as a missing value.
                            if (!addresses.get(0).getSubAdminArea().equals("null"))
                            {
                                Log.e("SubAdminArea", addresses.get(0).getSubAdminArea());
                                municipality = addresses.get(0).getSubAdminArea();
                            }
                        }
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return municipality;
    }

    /**
     * Returns the first non-null admin area that is not the text "null", or "" in the same failure
     * cases as getMunicipalitytName.
     */
    public static String getDistrictName(Context context, LatLng point) {
        String region = "";
        if(point==null){
            return region;

        }
        try {
            List<Address> addresses = getAddress(context, point);
            if (addresses != null) {
                if (addresses.size() > 0) {
                    // getAddress asks for at most one result, so this loop normally inspects a
                    // single address.
                    for(int i=0; i < addresses.size(); i++) {
                        if (addresses.get(i) != null) {
                            if (addresses.get(i).getAdminArea() != null) {
                                if (!addresses.get(i).getAdminArea().equals("null"))
                                {
                                    Log.e("AdminArea", addresses.get(i).getAdminArea());
                                    region = addresses.get(i).getAdminArea();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return region;
    }

    public static List<Address>  getAddress(Context context, LatLng point) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        // The 1 is the maximum result count; a network or service failure surfaces as IOException,
        // which both callers catch.
        return geocoder.getFromLocation(point.latitude, point.longitude, 1);
    }

    // Drops points closer than 2.5 m to their successor, then nearly collinear middle points
    public static List<LatLng> pointsReduction(List<LatLng> latLngs) {
        // Mutates and returns the caller's list. The i-- after a removal rechecks the same index
        // against its new successor, and the size-2 bound keeps the last two points out of the
        // first pass. 0.0025 km is the 2.5 m threshold.
        for (int i = 0; i < latLngs.size() - 2; i++) {
            if (MapUtils.distanceBetween(latLngs.get(i), latLngs.get(i + 1)) < 0.0025) {
                latLngs.remove(i);
                i--;
            }
        }
        // Each triple (i, i+1, i+2) is tested, and the middle point is removed when the triangle
        // is thin compared with the span from i to i+2; i-- then retests from the same start.
        for (int i = 0; i < latLngs.size() - 3; i++) {

            double x1 = havX(latLngs.get(i).latitude, latLngs.get(i).longitude);
            double x2 = havX(latLngs.get(i + 1).latitude, latLngs.get(i + 1).longitude);
            double x3 = havX(latLngs.get(i + 2).latitude, latLngs.get(i + 2).longitude);

            double y1 = havY(latLngs.get(i).latitude, latLngs.get(i).longitude );
            double y2 = havY(latLngs.get(i + 1).latitude, latLngs.get(i + 1).longitude );
            double y3 = havY(latLngs.get(i + 2).latitude, latLngs.get(i + 2).longitude );
            // Shoelace formula: half the signed cross product, positive or negative depending on
            // the turn direction.
            double area = (x1 *(y2-y3) + x2 *(y3-y1)+ x3 *(y1-y2))/2;

            double range = MapUtils.distanceBetween(latLngs.get(i), latLngs.get(i + 2));
            // Equivalent to |area| < 0.25 × range, where range is in kilometres.
            if(area>-0.25 * range && area<0.25 * range) {
                latLngs.remove(i + 1);
                i--;
            }
        }
        return latLngs;

    }

    // Haversine distance in kilometres
    public static double distanceBetween(LatLng from, LatLng to){
        // 6371 km is the mean Earth radius. E.g. a 0.001° latitude step gives 0.001 × π/180 × 6371
        // ≈ 0.111 km.
        Double R = 6371.0;
        Double latDistance = deg2rad(to.latitude - from.latitude);
        Double lonDistance = deg2rad(to.longitude - from.longitude);
        Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(deg2rad(from.latitude)) * Math.cos(deg2rad(to.latitude)) * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        Double distance = R * c;

        return distance;
    }

    /**
     * The latitude and longitude are passed straight to Math.cos and Math.sin, which read them as
     * radians.
     */
    public static double havX(double lat, double lon){
        return 6371*Math.cos(lat)*Math.cos(lon);
    }

    public static double havY(double lat, double lon){
        return 6371*Math.cos(lat)*Math.sin(lon);
    }

    public static double deg2rad(double deg) {
        return deg * Math.PI / 180;
    }

    /**
     * SphericalUtil returns square metres; holes are subtracted from the exterior, and the result
     * is divided by 10000. E.g. a 200 m × 50 m field gives 10000 m², which returns 1.0.
     */
    public static double computeArea(List<LatLng> exterior, List<List<LatLng>> interior) {
        double area = SphericalUtil.computeArea(exterior);
        for (List<LatLng> list:interior) {
            area -= SphericalUtil.computeArea(list);
        }
        return Math.abs(area/ (100*100));
    }
    /**
     * Radius in metres; e.g. r = 100 gives π × 10000 / 10000 ≈ 3.14.
     */
    public static double computeArea(double radius) {
        return Math.abs(Math.PI * Math.pow(radius, 2) / (100*100));
    }

    /**
     * Sums the outer ring and every hole ring in metres; a ring with fewer than two points adds
     * nothing.
     */
    public static double computePerimeter(List<LatLng> exterior, List<List<LatLng>> interior) {
        double length = 0;
        if (exterior.size() > 1) {
            for (int i = 0; i < exterior.size(); i++) {
                // The modulo wraps the last index back to 0, closing the ring without a repeated
                // first point.
                length += SphericalUtil.computeDistanceBetween(exterior.get(i), exterior.get((i + 1) % exterior.size()));
            }

        }
        for (int i = 0; i < interior.size(); i++) {
            List<LatLng> latLngs = interior.get(i);
            if (latLngs.size() > 1) {
                for (int j = 0; j < latLngs.size(); j++) {
                    length += SphericalUtil.computeDistanceBetween(latLngs.get(j), latLngs.get((j + 1) % latLngs.size()));
                }
            }
        }
        return length;
    }
    /**
     * Unlike computeArea(radius), there is no division, so the result is in the radius's own unit.
     */
    public static double computePerimeter(double radius) {
        return 2*Math.PI * radius;
    }

    /**
     * Negative differences are shifted by 360 and the smaller result is returned, e.g. 10 and 30
     * give min(340, 20) = 20.
     */
    public static double getBearingDifference(double first, double sec){
        // For inputs in 0..360 the result lies in 0..180, e.g. 0 and 359 give min(1, 359) = 1, and
        // equal inputs give 0.
        double firstDif = first - sec;
        double secDif = sec - first;

        if(firstDif<0){
            firstDif +=360;
        }
        if(secDif<0){
            secDif +=360;
        }

        return Math.min(firstDif, secDif);
    }

}
