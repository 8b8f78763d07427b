/*
 * Stores tracks in the "tracks" table and reads them back as ModelTrack objects. Writes go through
 * trackToContentValues; every read uses all columns, orders rows by start_date newest first and
 * maps each row with cursorToTrack. A track's points are kept in one text column, coordinates, as
 * lines that corrdinatesToString writes and stringToCorrdinates parses. Each call fetches its
 * database handle from DB.getDB().
 */
package com.bratero.farmissoilsamples.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.soilSampler.track.ModelTrack;
import com.bratero.farmissoilsamples.soilSampler.track.ObjTrackPoint;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class TracksData {
    public static void insertTrack(ModelTrack track) {
        SQLiteDatabase writableDB = DB.getDB().getWritableDatabase();
        // trackToContentValues leaves out "id", so any id already set on the track is not written
        // here.
        writableDB.insert("tracks", null, trackToContentValues(track));
    }

    public static List<ModelTrack> getTracks() {
        SQLiteDatabase readableDatabase = DB.getDB().getReadableDatabase();
        return cursorToList(readableDatabase.query("tracks", null, null,
                null, null, null, "start_date DESC"));
    }

    public static List<ModelTrack> getTracks(int fieldId) {
        SQLiteDatabase readableDatabase = DB.getDB().getReadableDatabase();
        return cursorToList(readableDatabase.query("tracks", null,
                "field_id=?", new String[]{String.valueOf(fieldId)},
                null, null, "start_date DESC"));
    }

    public static ModelTrack getTrack(int trackID) {
        ModelTrack track = null;
        SQLiteDatabase readableDatabase = DB.getDB().getReadableDatabase();
        Cursor cursor = readableDatabase.query("tracks", null, "id=?",
                new String[]{String.valueOf(trackID)}, null, null, "start_date DESC");
        try {
            // On an empty result isAfterLast is true after moveToFirst, so null is returned when
            // no row has this id.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                track = cursorToTrack(cursor);
            }
        } finally {
            cursor.close();
        }
        return track;

    }

    /**
     * Closes the cursor it is given, so a caller must not use that cursor afterwards.
     */
    private static List<ModelTrack> cursorToList(Cursor cursor) {
        List<ModelTrack> list = new ArrayList<>();
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursorToTrack(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static ModelTrack cursorToTrack(Cursor cursor) {
        ModelTrack track = new ModelTrack();
        // Columns are looked up by name, so the cursor must carry all seven columns read here; the
        // queries in this class pass a null projection, which returns every column.
        track.setId(cursor.getInt(cursor.getColumnIndex("id")));
        track.setField_id(cursor.getInt(cursor.getColumnIndex("field_id")));
        track.setName(cursor.getString(cursor.getColumnIndex("name")));
        track.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
        track.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
        // The stored text is parsed back into points; a row with null coordinates makes the
        // StringReader constructor throw, and that exception is not caught.
        track.setTracks(stringToCorrdinates(cursor.getString(cursor.getColumnIndex("coordinates"))));
        track.setImpelement(cursor.getDouble(cursor.getColumnIndex("implement_width")));
        return track;
    }

    public static ContentValues trackToContentValues(ModelTrack track) {
        ContentValues values = new ContentValues();
        values.put("field_id", track.getField_id());
        values.put("name", track.getName());
        values.put("start_date", track.getStartDate());
        values.put("end_date", track.getEndDate());
        values.put("coordinates", corrdinatesToString(track.getTracks()));
        values.put("implement_width", track.getImpelement());
        return values;
    }

    /**
     * Parses line by line and returns the points read so far when anything fails. For example,
     * "54.5&25.3&1&1000\n" gives one sprayed point.
     */
    public static List<ObjTrackPoint> stringToCorrdinates(String trckStr) {
        List<ObjTrackPoint> list = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new StringReader(trckStr));
        try {
            // Each line is "lat&lng&sprayed&timestamp"; the loop ends when readLine() returns null
            while (true) {
                // At end of input readLine returns null and split throws a NullPointerException,
                // which the catch below takes as the normal exit; a malformed line stops parsing
                // in the same way.
                String[] split = reader.readLine().split("&");
                // The sprayed flag is true only when the third field equals 1, so "0", "2" or "-1"
                // all give false.
                list.add(new ObjTrackPoint(
                        new LatLng(
                                Double.valueOf(split[0]),
                                Double.valueOf(split[1])),
                        Integer.valueOf(split[2]) == 1 ? true : false,
                        Long.valueOf(split[3])
                ));
            }
        } catch (Exception e) {
            // This also runs at the normal end of input, so a stack trace is printed on every
            // parse.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes the format stringToCorrdinates reads: "lat&lng&sprayed&timestamp" plus a newline for
     * each point. For example, a sprayed point at 54.5, 25.3 with timestamp 1000 gives
     * "54.5&25.3&1&1000\n". An empty list gives "".
     */
    public static String corrdinatesToString(List<ObjTrackPoint> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            // Double's string form parses back through Double.valueOf to the same value, so
            // coordinates survive the round trip.
            str += String.valueOf(list.get(i).getCoordinate().latitude)
                    + "&";
            str += String.valueOf(list.get(i).getCoordinate().longitude)
                    + "&";
            str += String.valueOf(list.get(i).isSprayed() ? "1" : "0")
                    + "&";
            str += String.valueOf(list.get(i).getTimestamp())
                    + "\n";
        }
        return str;
    }

}
