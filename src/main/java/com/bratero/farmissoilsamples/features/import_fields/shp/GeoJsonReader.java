package com.bratero.farmissoilsamples.features.import_fields.shp;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads GeoJSON feature collections into point lists. Repeated read calls add to the same list.
 */
public class GeoJsonReader {

    public final static String TAG_FEATURES = "features";
    public final static String TAG_GEOMETRY = "geometry";
    public final static String TAG_COORDINATES = "coordinates";
    public final static String TAG_TYPE = "type";

    public final static String TYPE_POLYGON = "Polygon";

    /**
     * Polygons as lists of LatLng points.
     */
    private List<List<LatLng>> polygons;


    private int failedCount;

    /**
     * Class constructor. Initializes ArrayLists.
     */
    public GeoJsonReader() {
        polygons = new ArrayList<>();
        failedCount = 0;
    }


    /**
     * Takes GeoJSON string and converts its polygons in to
     * latlng lists.
     *
     * @return true if success or false if parsing failure.
     */
    public boolean read(String json) {

        if (json == null)
            return false;

        try {
            // Convert the string to a json object
            JSONObject object = new JSONObject(json);
            JSONArray featuresArray = object.getJSONArray(TAG_FEATURES);

            for (int i = 0; i < featuresArray.length(); i++) {
                JSONObject feature = featuresArray.getJSONObject(i);
                JSONObject geometry = feature.getJSONObject(TAG_GEOMETRY);

                String shapeType = geometry.getString(TAG_TYPE);
                if (shapeType.equals(TYPE_POLYGON)) {
                    // Only the first ring of a Polygon is kept, and inner rings are ignored.
                    // Features of other types are skipped without being counted as failed.
                    JSONArray coordinatesArray = geometry.getJSONArray(TAG_COORDINATES).getJSONArray(0);

                    List<LatLng> points = new ArrayList<>();

                    boolean valid = true;

                    for (int j = 0; j < coordinatesArray.length(); j++) {
                        JSONArray coordinates = coordinatesArray.getJSONArray(j);

                        // GeoJSON positions are [longitude, latitude], so index 1 is the latitude.
                        double latitude = coordinates.getDouble(1);
                        double longitude = coordinates.getDouble(0);
                        LatLng point = new LatLng(latitude, longitude);

                        // One out-of-range point drops the whole polygon and counts it once as
                        // failed.
                        if (isPointValid(latitude, longitude)) {
                            points.add(point);
                        } else {
                            valid = false;
                            failedCount++;
                            break;
                        }

                    }

                    if (valid) {
                        polygons.add(points);
                    }
                }

            }

        } catch (JSONException e) {

            // Malformed GeoJSON
            e.printStackTrace();
            Log.i("GeoJsonReader", "GeoJson parsing error");
            // A missing key or a wrong type also lands here. Polygons read before the error stay
            // in the list.
            return false;
        }

        Log.i("GeoJsonReader", "GeoJson parsed");

        return true;
    }

    /**
     * All parsed polygons as lists of LatLng points.
     *
     * @return polygons data array.
     */
    public List<List<LatLng>> getPolygons() {
        return polygons;
    }

    /**
     * Number of polygons skipped because of invalid points.
     *
     * @return failed polygon imports.
     */
    public int getFailedCount() {
        return failedCount;
    }

    /**
     * Validates point to be in the range.
     *
     * @param latitude to validate.
     * @param longitude to validate.
     * @return true if point is in the range.
     */
    private boolean isPointValid(double latitude, double longitude) {
        // Latitude is accepted in -90..90 and longitude in -180..180.
        return !(latitude < -90 || latitude > 90 || longitude > 180 || longitude < -180);
    }

    /**
     * Get number of parsed polygons.
     *
     * @return number of records.
     */
    public int getShapesCount() {
        return polygons.size();
    }

}
