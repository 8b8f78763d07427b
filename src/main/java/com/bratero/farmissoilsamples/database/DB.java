/*
 * Stores fields (areas), distances, groups, tracks, soil samples and sampling sessions in one
 * SQLite database, built through Android's SQLiteOpenHelper and reached mostly through the shared
 * instance from getDB. Measures arrive as MeasuringModel objects. saveMeasure turns their points
 * into a WKT string plus a rounded length, or a rounded perimeter and area, and upserts them by
 * id. The cursor converters rebuild models by reading column positions that follow the create
 * statements. Measure type 1 means a distance and 2 means an area, and getTableByType maps that
 * number to a table for the save, delete, list and last-id methods. Groups are upserted by id and
 * looked up by name, and onCreate seeds one default group.
 */
package com.bratero.farmissoilsamples.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.LineModel;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every read below uses column positions, not names, so the column order in each CREATE TABLE is
 * part of the contract with the converters.
 */
public class DB extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "allAreas";

    // Table names
    public static final String TABLE_AREAS = "areas";
    public static final String TABLE_DISTANCES = "distances";
    public static final String TABLE_GROUPS = "groups";
    private static final String TABLE_TRACKS = "tracks";

    // Common columns names
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GROUP = "group_id";
    public static final String KEY_COORDINATES = "coordinates";
    // Areas columns names
    public static final String KEY_PERIMETER = "perimeter";
    public static final String KEY_AREA = "area";
    // Distances columns names
    public static final String KEY_DISTANCE = "distance";

    /**
     * Stored in both the areas and distances tables; the converters read it at position 6 for
     * areas and 5 for distances.
     */
    public static final String KEY_UNIQUE = "unique_id";

    /**
     * Set on the first getDB call and reused afterwards, so every caller of getDB shares this one
     * helper.
     */
    public static DB mInstance;

    /**
     * Lazily creates one shared instance on the application context.
     */
    public static DB getDB() {
        if (mInstance == null) {
            mInstance = new DB(App.getContext());
        }
        return mInstance;
    }

    /**
     * Opens the default file allAreas at version 1; SQLiteOpenHelper runs onCreate only when that
     * file has no schema yet, on the first getReadableDatabase or getWritableDatabase call.
     */
    public DB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Same schema and version under a file name the caller chooses, so instances with different
     * names keep separate data.
     */
    public DB(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created before insertDefaultData because that step writes into groups.
        createAreasTable(db);
        createDistancesTable(db);
        createGroupsTable(db);
        createTracksTable(db);
        createSamplesTable(db);
        createSessionsTable(db);

        insertDefaultData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // checks that every table has the expected columns
    public boolean validateDb() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // A query with a null projection still reports all columns on an empty table, so the
            // schema can be checked without any rows. A missing column makes getColumnIndexOrThrow
            // throw, and a missing table makes query throw; both end in the catch below.
            c = db.query(TABLE_AREAS, null, null, null, null, null, null);
            c.getColumnIndexOrThrow(KEY_ID);
            c.getColumnIndexOrThrow(KEY_NAME);
            c.getColumnIndexOrThrow(KEY_GROUP);
            c.getColumnIndexOrThrow(KEY_COORDINATES);
            c.getColumnIndexOrThrow(KEY_PERIMETER);
            c.getColumnIndexOrThrow(KEY_AREA);
            c.close();

            c = db.query(TABLE_DISTANCES, null, null, null, null, null, null);
            c.getColumnIndexOrThrow(KEY_ID);
            c.getColumnIndexOrThrow(KEY_NAME);
            c.getColumnIndexOrThrow(KEY_GROUP);
            c.getColumnIndexOrThrow(KEY_COORDINATES);
            c.getColumnIndexOrThrow(KEY_DISTANCE);
            c.getColumnIndexOrThrow(KEY_UNIQUE);
            c.close();

            c = db.query(TABLE_GROUPS, null, null, null, null, null, null);
            c.getColumnIndexOrThrow(KEY_ID);
            c.getColumnIndexOrThrow(KEY_NAME);
            // getColumnIndexOrThrow matches a table-qualified name on the part after its last dot,
            // so these two checks look up the same columns as the two above.
            c.getColumnIndexOrThrow(TABLE_GROUPS + "." + KEY_ID);
            c.getColumnIndexOrThrow(TABLE_GROUPS + "." + KEY_NAME);
            c.close();

            c = db.query(TABLE_TRACKS, null, null, null, null, null, null);
            c.getColumnIndexOrThrow(KEY_ID);
            c.getColumnIndexOrThrow(KEY_NAME);
            c.getColumnIndexOrThrow(KEY_COORDINATES);
            c.getColumnIndexOrThrow("end_date");
            c.getColumnIndexOrThrow("field_id");
            c.getColumnIndexOrThrow("implement_width");
            c.getColumnIndexOrThrow("start_date");
            c.close();

            c = db.query("samples", null, null, null, null, null, null);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_FIELD_ID);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_ID);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_LATITUDE);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_LONGTITUDE);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_NITROGEN);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_PH);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_PHOSPHOR);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_POINT_LABEL);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_POTASIUM);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_SESSION_ID);
            c.getColumnIndexOrThrow(TDb.SAMPLES.KEY_TAKEN_TIME);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return false;
        }
        return true;
    }

    /**
     * The order id, name, group_id, coordinates, perimeter, area, unique_id gives positions 0 to
     * 6, which cursorToArea and cursor2AreaList read.
     */
    private void createAreasTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + TABLE_AREAS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " VARCHAR,"
                + KEY_GROUP + " INTEGER,"
                + KEY_COORDINATES + " VARCHAR,"
                + KEY_PERIMETER + " REAL,"
                + KEY_AREA + " REAL,"
                + KEY_UNIQUE + " VARCHAR"
                + ")";
        db.execSQL(create);
    }

    /**
     * The order id, name, group_id, coordinates, distance, unique_id gives positions 0 to 5, which
     * cursorToDistance and cursor2DistanceList read.
     */
    private void createDistancesTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + TABLE_DISTANCES
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " VARCHAR,"
                + KEY_GROUP + " INTEGER,"
                + KEY_COORDINATES + " VARCHAR,"
                + KEY_DISTANCE + " REAL,"
                + KEY_UNIQUE + " VARCHAR"
                + ")";
        db.execSQL(create);
    }

    /**
     * cursor2Group relies on id being at position 0 and name at position 1.
     */
    private void createGroupsTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + TABLE_GROUPS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " VARCHAR"
                + ")";
        db.execSQL(create);
    }

    /**
     * The date columns are INTEGER. This class only creates the tracks table and checks its
     * columns; it reads and writes no track rows.
     */
    private void createTracksTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + TABLE_TRACKS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + "field_id" + " INTEGER,"
                + KEY_NAME + " VARCHAR,"
                + "start_date" + " INTEGER,"
                + "end_date" + " INTEGER,"
                + KEY_COORDINATES + " VARCHAR,"
                + "implement_width" + " REAL"
                + ")";
        db.execSQL(create);
    }

    /**
     * Each sample points to its field through the field id and to its session through the session
     * id; deleteMeasure removes samples by the field id when their area is deleted.
     */
    private void createSamplesTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + "samples"
                + "(" + TDb.SAMPLES.KEY_ID + " INTEGER PRIMARY KEY,"
                + TDb.SAMPLES.KEY_FIELD_ID + " INTEGER,"
                + TDb.SAMPLES.KEY_SESSION_ID + " INTEGER,"
                + TDb.SAMPLES.KEY_LATITUDE + " REAL,"
                + TDb.SAMPLES.KEY_LONGTITUDE + " REAL,"
                + TDb.SAMPLES.KEY_POINT_LABEL + " VARCHAR,"
                + TDb.SAMPLES.KEY_TAKEN_TIME + " INTEGER,"
                + TDb.SAMPLES.KEY_PH + " REAL,"
                + TDb.SAMPLES.KEY_PHOSPHOR + " REAL,"
                + TDb.SAMPLES.KEY_NITROGEN + " REAL,"
                + TDb.SAMPLES.KEY_POTASIUM + " REAL"
                + ")";
        db.execSQL(create);
    }

    /**
     * Sessions also hang off a field id, and deleteMeasure removes them together with the samples
     * when their area is deleted.
     */
    private void createSessionsTable(SQLiteDatabase db) {
        String create = "CREATE TABLE " + "sessions"
                + "(" + TDb.SESSIONS.KEY_ID + " INTEGER PRIMARY KEY,"
                + TDb.SESSIONS.KEY_FIELD_ID + " INTEGER,"
                + TDb.SESSIONS.KEY_START_TIME + " INTEGER,"
                + TDb.SESSIONS.KEY_STOP_TIME + " INTEGER,"
                + TDb.SESSIONS.KEY_IS_FINISHED + " INTEGER,"
                + TDb.SESSIONS.KEY_RATE + " REAL,"
                + TDb.SESSIONS.KEY_NOTE + " VARCHAR,"
                + TDb.SESSIONS.KEY_SESSION_KEY + " VARCHAR"
                + ")";
        db.execSQL(create);
    }

    private void insertDefaultData(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        // The default group's name comes from a string resource, so its stored text follows the
        // device locale at the moment the database is first created.
        cv.put(KEY_NAME, App.getContext().getString(R.string.no_group));
        db.insert(DB.TABLE_GROUPS, null, cv);
    }

    /**
     * Upserts a measure. The model's id is only used as the update key and is never written, so
     * when no row has that id, the insert lets SQLite assign a new id, which getLastInsertedId can
     * then report.
     */
    public void saveMeasure(MeasuringModel measure) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(KEY_NAME, measure.getName());
        cv.put(KEY_GROUP, measure.getGroup());
        cv.put(KEY_COORDINATES, measure.getWkt());
        // getType decides which figures to compute, while getMeasuringType below decides the
        // table. Type 1 stores the path length, type 2 stores perimeter and area, each passed
        // through Utils.smartRounding, and any other type stores neither.
        if (measure.getType() == 1) {
            cv.put(KEY_DISTANCE, Utils.smartRounding(Mathematics.calculateDistance(measure.getPoints())));
        } else if (measure.getType() == 2) {
            cv.put(KEY_PERIMETER, Utils.smartRounding(Mathematics.calculatePerimeter(measure.getPoints())));
            cv.put(KEY_AREA, Utils.smartRounding(Mathematics.calculateArea(measure.getPoints())));
        }
        cv.put(KEY_UNIQUE, measure.getUniqueId());
        // An unknown measuring type gives an empty table name, and then nothing is written.
        String table = getTableByType(measure.getMeasuringType());
        if (!table.equals("")) {
            // Updating first and inserting only when zero rows matched means that saving a model
            // whose id already has a row changes that row instead of adding a second one.
            int updatedRows = db.update(table, cv, KEY_ID + "=?", new String[] { String.valueOf(measure.getId()) });
            if (updatedRows == 0) {
                db.insert(table, null, cv);
            }
        } else {
            Log.e("DATABASE", "ERROR INSERTING MEASURE");
        }
    }

    /**
     * Returns true only when the measure's own row was removed; an unknown type logs an error and
     * returns false.
     */
    public boolean deleteMeasure(MeasuringModel measure) {
        boolean isDeleted = false;

        SQLiteDatabase db = getWritableDatabase();
        String table = getTableByType(measure.getMeasuringType());
        if (!table.equals("")) {
            // remove the sessions and samples that belong to this field (distances have none)
            if (measure.getMeasuringType() == 2) {
                db.delete("sessions", TDb.SESSIONS.KEY_FIELD_ID + "=?", new String[] { String.valueOf(measure.getId()) });
                db.delete("samples", TDb.SAMPLES.KEY_FIELD_ID + "=?", new String[] { String.valueOf(measure.getId())});
            }
            if (db.delete(table, KEY_ID + "=?", new String[] { String.valueOf(measure.getId()) }) != 0) {
                isDeleted = true;
            }
        } else {
            Log.e("DATABASE", "ERROR DELETING MEASURE");
        }
        return isDeleted;
    }

    /**
     * Treats the id as an area (type 2); unlike deleteMeasure, it removes only the area row and
     * leaves that field's sessions and samples in place.
     */
    public boolean deleteArea(int id) {
        return deleteArea(id, 2);
    }

    /**
     * Deletes the row of the measure type's table (1 distances, 2 areas) by id.
     */
    public boolean deleteArea(int id, int measureType) {
        boolean isDeleted = false;

        SQLiteDatabase db = getWritableDatabase();
        if (db.delete(getTableByType(measureType), KEY_ID + "=?", new String[] { String.valueOf(id) }) != 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public void saveGroup(GroupModel group) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(KEY_NAME, group.getName());
        // Same upsert rule as saveMeasure: the id is only a key, so a group whose id has no row is
        // inserted with a new id chosen by SQLite.
        int updatedRows = db.update(TABLE_GROUPS, cv, KEY_ID + "=?", new String[] { String.valueOf(group.getId()) });
        if (updatedRows == 0) {
            db.insert(TABLE_GROUPS, null, cv);
        }
    }

    public boolean deleteGroup(int id) {
        boolean isDeleted = false;

        SQLiteDatabase db = getWritableDatabase();
        // Only the group row is removed; measures that referenced it keep their group_id value.
        if (db.delete(TABLE_GROUPS, KEY_ID + "=?", new String[] { String.valueOf(id) }) != 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public boolean isGroupExists(String name) {
        SQLiteDatabase db = getReadableDatabase();
        // The query already filters on the name, and each returned name is then compared again,
        // ignoring case. An empty cursor falls through to false.
        Cursor c = db.query(TABLE_GROUPS, new String[] { KEY_NAME }, KEY_NAME + "=?", new String[] { name }, null, null, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (name.equalsIgnoreCase(c.getString(0))) {
                    return true;
                }
                c.moveToNext();
            }
            return false;
        } finally {
            c.close();
        }
    }

    public int getGroupId(String name) {
        SQLiteDatabase db = getReadableDatabase();
        // All columns are selected so that column 1 holds the name and cursor2Group can read the
        // id from column 0.
        Cursor c = db.query(TABLE_GROUPS, null, KEY_NAME + "=?", new String[] { name }, null, null, null);

        // Stays 0 when no group matches; SQLite numbers INTEGER PRIMARY KEY rows from 1, so 0 is
        // never the id of an inserted group.
        int id = 0;
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (name.equalsIgnoreCase(c.getString(1))) {
                    GroupModel g = cursor2Group(c);
                    id = g.getId();
                    break;
                }
                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return id;
    }

    public List<MeasuringModel> getAreas() {
        SQLiteDatabase db = getReadableDatabase();
        List<MeasuringModel> results = new ArrayList<>();
        Cursor c = db.query(TABLE_AREAS, null, null, null, null, null, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // A row whose conversion throws is logged and skipped, so one bad row does not
                // stop the others from loading.
                try {
                    results.add(cursorToArea(c));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return results;
    }

    public List<MeasuringModel> getAreas(List<Integer> ids) {
        SQLiteDatabase db = getReadableDatabase();
        List<MeasuringModel> results = new ArrayList<>();
        // Returning early here matters, because with no ids the IN clause built below would be
        // just an open parenthesis.
        if (ids.isEmpty()) return results;
        // Example: ids [3, 7] build "(3, 7) ", giving WHERE id IN (3, 7). There is no ORDER BY, so
        // results need not follow the order of ids, and ids with no row are simply absent.
        String idsString = "(";
        for (int i = 0; i < ids.size(); i++) {
            if (i < ids.size() - 1) {
                idsString += String.valueOf(ids.get(i)) + ", ";
            } else {
                idsString += String.valueOf(ids.get(i)) + ") ";
            }
        }
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_AREAS
                + " WHERE " + KEY_ID + " IN " + idsString, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    results.add(cursorToArea(c));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return results;
    }

    /**
     * Returns null when no row has this id or when conversion fails; only the first row is read.
     */
    public MeasuringModel getArea(int id) {
        SQLiteDatabase db = getReadableDatabase();
        MeasuringModel m = null;
        Cursor c = db.query(TABLE_AREAS, null, KEY_ID + " =?", new String[] { String.valueOf(id) }, null, null, null);

        try {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                try {
                    m = cursorToArea(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return m;
    }

    public List<MeasuringModel> getDistances() {
        SQLiteDatabase db = getReadableDatabase();
        List<MeasuringModel> results = new ArrayList<>();
        Cursor c = db.query(TABLE_DISTANCES, null, null, null, null, null, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Unlike getAreas, conversion is not wrapped in a try here, so an exception from
                // cursorToDistance reaches the caller after the finally block closes the cursor.
                results.add(cursorToDistance(c));
                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return results;
    }

    /*
     * Cursor convertors
     */

    private MeasuringModel cursorToArea(Cursor c) throws Exception {
        // Perimeter and area, at positions 4 and 5, are not read; the model gets only the id,
        // name, group, points and unique id.
        MeasuringModel model = new MeasuringModel(new PolygonModel(), 2);
        model.setId(c.getInt(0));
        model.setName(c.getString(1));
        model.setGroup(c.getInt(2));
        List<LatLng> points = Utils.WKT2Points(c.getString(3));
        // The stored polygon ring ends with a copy of its first point, as WKT polygon rings do, so
        // that closing point is dropped: a triangle's four stored points become three. An empty
        // point list makes this removal throw, which the callers catch.
        points.remove(points.size() - 1);
        model.setPoints(points);
        model.setUniqueId(c.getString(6));
        return model;
    }

    private MeasuringModel cursorToDistance(Cursor c) {
        MeasuringModel model = new MeasuringModel(new LineModel(), 1);
        model.setId(c.getInt(0));
        model.setName(c.getString(1));
        model.setGroup(c.getInt(2));
        // Lines keep every parsed point. The unique id sits at position 5 because the distances
        // table has one measurement column where areas have two.
        model.setPoints(Utils.WKT2Points(c.getString(3)));
        model.setUniqueId(c.getString(5));
        return model;
    }

    public List<GroupModel> getGroups() {
        SQLiteDatabase db = getReadableDatabase();
        List<GroupModel> results = new ArrayList<>();
        Cursor c = db.query(TABLE_GROUPS, null, null, null, null, null, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                results.add(cursor2Group(c));
                c.moveToNext();
            }

        } finally {
            c.close();
        }
        return results;
    }

    /**
     * Returns an empty string when no group has this id; the loop keeps the last row it reads, but
     * id is the primary key, so at most one row matches.
     */
    public String getGroupName(int id) {
        String result = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_GROUPS, new String[] { KEY_NAME }, KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(0);
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return result;
    }

    // local Group cursor to GroupModel convertor
    private GroupModel cursor2Group(Cursor c) {
        GroupModel g = new GroupModel();
        g.setId(c.getInt(0));
        g.setName(c.getString(1));
        return g;
    }

    /**
     * Returns the largest id currently in the type's table rather than the id of any particular
     * insert; an unknown type logs an error and returns 0.
     */
    public int getLastInsertedId(int measureType) {
        int result = 0;
        SQLiteDatabase db = getReadableDatabase();
        String table = getTableByType(measureType);
        if (!table.equals("")) {
            Cursor c = db.rawQuery("SELECT MAX(id) FROM " + table, null);

            try {
                c.moveToFirst();
                result = c.getInt(0);
            } finally {
                c.close();
            }
        } else {
            Log.e("DATABASE", "ERROR GETTING LAST ID");
        }

        return result;
    }

    public List<MeasureListModel> getMeasuresForList(int measureType, int groupId) {
        List<MeasureListModel> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String table = getTableByType(measureType);
        if (!table.equals("")) {
            Cursor c = null;
            // groupId 0 means every group, and a positive id keeps only that group. A negative id
            // leaves the cursor null, so the method only logs and returns an empty list. Sorting
            // by group_id keeps each group's rows together.
            if (groupId == 0) {
                c = db.query(table, null, null, null, null, null, "group_id ASC");
            } else if (groupId > 0) {
                c = db.query(table, null, "group_id=?", new String[]{String.valueOf(groupId)}, null, null, "group_id ASC");
            }
            if (c != null) {
                try {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        // The type picks the converter that matches the table's column layout; the
                        // two tables put unique_id at different positions.
                        if (measureType == 1) {
                            result.add(cursor2DistanceList(c));
                        } else if (measureType == 2) {
                            result.add(cursor2AreaList(c));
                        }
                        c.moveToNext();
                    }
                } finally {
                    c.close();
                }
            } else {
                Log.e("DATABASE", "ERROR GETTING MEASURES FOR LIST. BAD GROUP SPECIFIED");
            }
        } else {
            Log.e("DATABASE", "ERROR GETTING MEASURES FOR LIST. NO TYPE SPECIFIED");
        }

        return result;
    }

    public MeasureListModel cursor2DistanceList(Cursor c) {
        MeasureListModel distanceListModel = new MeasureListModel();
        distanceListModel.setType(1);
        distanceListModel.setId(c.getInt(0)); // id
        distanceListModel.setName(c.getString(1)); // name
        // getGroupName runs a separate query for every row to turn the group id into a name; a
        // group id with no row gives an empty name.
        distanceListModel.setGroup(getGroupName(c.getInt(2))); // group
        distanceListModel.setGroupId(c.getInt(2)); // groupId
        distanceListModel.setPoints(Utils.WKT2Points(c.getString(3))); // points
        // Distances fill only parameter1; parameter2 is left untouched.
        distanceListModel.setParameter1(c.getDouble(4)); // distance
        distanceListModel.setUniqueId(c.getString(5)); // unique id
        return distanceListModel;
    }

    public MeasureListModel cursor2AreaList(Cursor c) {
        MeasureListModel areaListModel = new MeasureListModel();
        areaListModel.setType(2);
        areaListModel.setId(c.getInt(0)); // id
        areaListModel.setName(c.getString(1)); // name
        areaListModel.setGroup(getGroupName(c.getInt(2))); // group
        areaListModel.setGroupId(c.getInt(2)); // groupId
        // Unlike cursorToArea, these points keep the ring's closing point, so a triangle arrives
        // here with four points.
        areaListModel.setPoints(Utils.WKT2Points(c.getString(3))); // points
        areaListModel.setParameter1(c.getDouble(4)); // perimeter
        areaListModel.setParameter2(c.getDouble(5)); // area
        areaListModel.setUniqueId(c.getString(6)); // unique id
        return areaListModel;
    }

    // 1 = distance, 2 = area
    private String getTableByType(int measureType) {
        String table = "";
        switch (measureType) {
            case 2:
                table = TABLE_AREAS;
                break;
            case 1:
                table = TABLE_DISTANCES;
                break;
        }
        return table;
    }
}
