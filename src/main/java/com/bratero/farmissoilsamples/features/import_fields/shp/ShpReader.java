package com.bratero.farmissoilsamples.features.import_fields.shp;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.nocrala.tools.gis.data.esri.shapefile.ShapeFileReader;
import org.nocrala.tools.gis.data.esri.shapefile.ValidationPreferences;
import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;

/**
 * Reads a local shapefile directly into points, polylines and polygons as LatLng. Each call to
 * read adds to the lists from earlier calls.
 */
@Deprecated
public class ShpReader {

    /**
     * Contains all points from points shape type.
     */
    private List<LatLng> points;

    /**
     * Polylines as lists of LatLng points.
     */
    private List<List<LatLng>> polylines;

    /**
     * Polygons as lists of LatLng points.
     */
    private List<List<LatLng>> polygons;


    private int failed;

    /**
     * Class constructor. Initializes ArrayLists.
     */
    public ShpReader() {
        points = new ArrayList<>();
        polylines = new ArrayList<>();
        polygons = new ArrayList<>();
        failed = 0;
    }

    /**
     * Main class function that reads shp file using shp
     * lib and streams it to the main array.
     *
     * @param path Path to shp file.
     * @throws IOException
     * @throws InvalidShapeFileException
     */
    public void read(String path) throws IOException, InvalidShapeFileException {

        // Streaming our file
        File shpFile = new File(path);
        FileInputStream shp = new FileInputStream(shpFile);
        try {

        /* Validate file */

        ValidationPreferences prefs = new ValidationPreferences();

        /* Limit the number of points per shape */
        prefs.setMaxNumberOfPointsPerShape(16650);

        /* Start reading the shapefile */
        ShapeFileReader r = new ShapeFileReader(shp,
                prefs);

        Log.d("SHP Reader", "The shape type of this files is " + r.getHeader().getShapeType());

        // Reads until there are no more shapes left
        int shapeCounter = 0;
        AbstractShape shape;
        // next() returns null at the end of the file. Shapes of every type are counted in
        // shapeCounter, including skipped ones.
        while ((shape = r.next()) != null) {

            switch (shape.getShapeType()) {
                case POINT: {
                    PointShape aPoint = (PointShape) shape;
                    // Shapefile X is longitude and Y is latitude, so LatLng takes Y first.
                    points.add(new LatLng(aPoint.getY(), aPoint.getX()));
                    break;
                }
                case MULTIPOINT_Z: {
                    // Multipoint Z shapes are only logged, not stored.
                    Log.d("SHP Reader", "Multipoint");
                    break;
                }
                case POLYLINE: {
                    PolylineShape aPolyLine = (PolylineShape) shape;
                    // Each part becomes its own polyline.
                    for (int i = 0; i < aPolyLine.getNumberOfParts(); i++) {

                        PointData[] pd = aPolyLine.getPointsOfPart(i);
                        List<LatLng> points = new ArrayList<>();
                        for (PointData point : pd) {

                            // Polyline points are not range-checked, unlike polygon points.
                            points.add(new LatLng(point.getY(), point.getX()));
                        }
                        polylines.add(points);
                    }
                    break;
                }
                case POLYGON: {
                    PolygonShape aPolygon = (PolygonShape) shape;
                    // Each part, including inner rings, becomes a separate polygon. Validity is
                    // judged per part: one bad point drops only that part and adds 1 to failed.
                    for (int i = 0; i < aPolygon.getNumberOfParts(); i++) {
                        PointData[] pd = aPolygon.getPointsOfPart(i);
                        List<LatLng> points = new ArrayList<>();
                        boolean valid = true;
                        for (PointData point : pd) {
                            if (isPointValid(point.getY(), point.getX())) {
                                points.add(new LatLng(point.getY(), point.getX()));
                            } else {
                                valid = false;
                                failed++;
                                break;
                            }
                        }
                        if (valid) {
                            polygons.add(points);
                        }
                    }

                    break;
                }
                default: {
                    Log.d("SHP Reader", "Other type");
                }
            }
            shapeCounter++;
        }

        Log.d("SHP Reader", "Total shapes: " + shapeCounter);

        } finally {
            shp.close();
        }

    }

    /**
     * All seizable shapefile points.
     *
     * @return List of points (LatLng) from shp file.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * All parsed polylines as lists of LatLng points.
     *
     * @return polylines data array.
     */
    public List<List<LatLng>> getPolylines() {
        return polylines;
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
     * Number of failed polygon import even though it can be
     * parsed from shapefile.
     *
     * @return failed polygon imports.
     */
    public int getFailedCount() {
        return failed;
    }

    /**
     * Validates point to be in the range.
     * @param lat latitude.
     * @param lon longitude.
     * @return true if point is in the range.
     */
    private boolean isPointValid(double lat, double lon) {
        // Same range check as GeoJsonReader: latitude within -90..90, longitude within -180..180.
        return !(lat < -90 || lat > 90 || lon > 180 || lon < -180);
    }
}
