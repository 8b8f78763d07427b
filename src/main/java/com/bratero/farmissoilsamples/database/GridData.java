/*
 * Stores and reads the grid points of an area in the grid_points table: area id, position, label,
 * a 0/1 sample-taken flag and four soil levels per row. Every method gets its database from
 * DB.getDB(). addGridPoint and updatePoint copy a GridPoint's marker position and values into
 * ContentValues. getPoints, getIdByCoordinates and getGridPoints build their SQL by string
 * concatenation and walk the returned cursor. getIdByCoordinates turns exact stored coordinates
 * back into the row id that updatePoint expects, and the list readers return null rather than an
 * empty list when an area has no rows.
 */
package com.bratero.farmissoilsamples.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;

import java.util.ArrayList;
import java.util.List;

public class GridData
{
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "GridInfo";

    // table
    private static final String TABLE_GRID_POINT = "grid_points";

    // GridPoint Table Columns names
    private static String GRID_POINT_ID = "id";
    /**
     * getPoints and getGridPoints read columns by position, so the table's column order must
     * follow this list: id 0, area_id 1, latitude 2, longtitude 3, label 4, sample_taken 5.
     */
    private static String GRID_POINT_AREA_ID = "area_id";
    private static String GRID_POINT_LATITUDE = "latitude";
    private static String GRID_POINT_LONGTITUDE = "longtitude";
    private static String GRID_POINT_LABEL = "label";
    private static String GRID_POINT_SAMPLE_TAKEN = "sample_taken";
    private static String GRID_POINT_NITROGENT_LEVEL = "nitrogen_level";
    private static String GRID_POINT_PHOSPAR_LEVEL = "phosphor_level";
    private static String GRID_POINT_KALIUM_LEVEL = "kalium_level";
    private static String GRID_POINT_PH_LEVEL = "ph_level";

    public ContentValues setContentValues()
    {
        return null;
    }

    public GridData(Context context)
    {
        SQLiteDatabase db = DB.getDB().getReadableDatabase();
    }

    /**
     * The position comes from the point's map marker, not from stored coordinates, so the marker
     * must be set. No id is put, so the row's id comes from the table. The taken state is stored
     * as 1 or 0, and getGridPoints reads it back by comparing with 1.
     */
    public void addGridPoint(GridPoint point, int areaID)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(GRID_POINT_AREA_ID, areaID);
        values.put(GRID_POINT_LATITUDE, point.getMarker().getPosition().latitude);
        values.put(GRID_POINT_LONGTITUDE, point.getMarker().getPosition().longitude);
        values.put(GRID_POINT_LABEL, point.getLabel());
        int noSample = 0;
        if (point.isTaken()) noSample = 1;
        values.put(GRID_POINT_SAMPLE_TAKEN, noSample);
        values.put(GRID_POINT_NITROGENT_LEVEL, point.getNitrogen());
        values.put(GRID_POINT_PHOSPAR_LEVEL, point.getPhosphor());
        values.put(GRID_POINT_KALIUM_LEVEL, point.getPotasium());
        values.put(GRID_POINT_PH_LEVEL, point.getPh());

        db.insert(TABLE_GRID_POINT, null, values);
        db.close();
    }

    /**
     * Rewrites every column except area_id and id for the row whose id equals pointID; an unknown
     * pointID updates zero rows.
     */
    public void updatePoint(int pointID, GridPoint point)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(GRID_POINT_LATITUDE, point.getMarker().getPosition().latitude);
        values.put(GRID_POINT_LONGTITUDE, point.getMarker().getPosition().longitude);
        values.put(GRID_POINT_LABEL, point.getLabel());
        int noSample = 0;
        if (point.isTaken()) noSample = 1;
        values.put(GRID_POINT_SAMPLE_TAKEN, noSample);
        values.put(GRID_POINT_NITROGENT_LEVEL, point.getNitrogen());
        values.put(GRID_POINT_PHOSPAR_LEVEL, point.getPhosphor());
        values.put(GRID_POINT_KALIUM_LEVEL, point.getPotasium());
        values.put(GRID_POINT_PH_LEVEL, point.getPh());

        // updating row
        db.update(TABLE_GRID_POINT, values, GRID_POINT_ID + "=" + pointID, null);
    }

    /**
     * Returns the area's coordinates in cursor order, read from column positions 2 and 3; an area
     * with no rows yields null.
     */
    public List<LatLng> getPoints(int areaID)
    {
        List<LatLng> latlngList = new ArrayList<LatLng>();

        String selectQuery = "SELECT * FROM " + TABLE_GRID_POINT + " WHERE " +
                GRID_POINT_AREA_ID + " = " + String.valueOf(areaID);

        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                latlngList.add(new LatLng(cursor.getDouble(2),
                        cursor.getDouble(3)));
            }
            while (cursor.moveToNext());
            cursor.close();
            return latlngList;
        }
        cursor.close();
        return null;
    }

    /**
     * Matches on exact equality of area id and both coordinates, each double written into the SQL
     * by String.valueOf. For example, area 3 at (46.5, 16.25) gives WHERE area_id = 3 AND latitude
     * = 46.5 AND longtitude = 16.25. A value differing in any digit does not match. Returns the
     * first match's id, or -1 when none matches.
     */
    public int getIdByCoordinates(LatLng coords, int areaID)
    {
        String selectQuery = "SELECT  " + GRID_POINT_ID + "  FROM " + TABLE_GRID_POINT + " WHERE " +
                GRID_POINT_AREA_ID + " = " + String.valueOf(areaID) + " AND " +
                GRID_POINT_LATITUDE + " = " + String.valueOf(coords.latitude) + " AND " +
                GRID_POINT_LONGTITUDE + " = " + String.valueOf(coords.longitude);

        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int id;
        if (cursor.moveToFirst())
            id = cursor.getInt(0);
        else
            id = -1;

        cursor.close();
        return id;
    }

    /**
     * Rebuilds GridPoints from position, the label at column 4 and the flag at column 5; the
     * stored nutrient columns are not read back here, and an area with no rows yields null.
     */
    public List<GridPoint> getGridPoints(int areaID)
    {
        List<GridPoint> gridpointList = new ArrayList<GridPoint>();

        String selectQuery = "SELECT * FROM " + TABLE_GRID_POINT + " WHERE " +
                GRID_POINT_AREA_ID + " = " + String.valueOf(areaID);

        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                LatLng coords = new LatLng(cursor.getDouble(2),
                        cursor.getDouble(3));
                boolean sampleTaken = false;
                int j = cursor.getInt(5);
                // Only a stored 1 counts as taken; any other value leaves the point untaken.
                if ( j == 1)
                {
                    sampleTaken = true;
                };
                GridPoint point = new GridPoint(areaID, 0, coords.latitude, coords.longitude, cursor.getString(4));
                // No time is stored, only the flag, so a taken point gets the earliest time above 0.
                if (sampleTaken) point.setTakenAt(1);
                gridpointList.add(point);
            }
            while (cursor.moveToNext());
            cursor.close();
            return gridpointList;
        }
        cursor.close();
        return null;
    }

    /**
     * Removes every grid point of the area; execSQL returns nothing, so the caller cannot tell how
     * many rows went.
     */
    public void deletePoints(int areaID)
    {
        String selectQuery = "DELETE FROM " + TABLE_GRID_POINT + " WHERE " +
                GRID_POINT_AREA_ID + " = " + String.valueOf(areaID);

        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        db.execSQL(selectQuery);
    }
}
