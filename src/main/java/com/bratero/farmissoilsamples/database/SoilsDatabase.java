/*
 * Static data-access helpers for soil sampling sessions and their sample points, kept in the
 * tables named by TDb.SESSIONS and TDb.SAMPLES. Inserts and updates turn model objects into
 * ContentValues through sessionToContent and gridToContentValues. Reads run a query and convert
 * each row with cursor2Session or cursor2GridPoint, which look columns up by name. The readers
 * share one loop: a row whose conversion throws is printed and skipped, and the cursor is closed
 * in finally even on an early return. A session counts as finished when its finished column is 2,
 * a sample counts as taken when its taken time is above 0, and updates throw a RuntimeException
 * when the id matches no row.
 */
package com.bratero.farmissoilsamples.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;

import java.util.ArrayList;

public class SoilsDatabase
{

    /**
     * Returns the new row id narrowed to int; SQLiteDatabase.insert gives -1 when the insert
     * fails, and that stays -1 after the cast.
     */
    public static int insertGridItem(GridPoint item)
    {
        return (int) DB.getDB().getWritableDatabase().insert(TDb.SAMPLES.N, null, gridToContentValues(item));
    }

    /**
     * Works the same way for a session; the returned row id is the key that getSession,
     * setSessionFinished, setSessionKeyId and deleteSession select on.
     */
    public static int insertSession(ModelSoilSession session)
    {
        return (int) DB.getDB().getWritableDatabase().insert(TDb.SESSIONS.N, null, sessionToContent(session));
    }

    /**
     * Returns every session of one field in query order, or an empty list, never null, when the
     * field has none.
     */
    public static ArrayList<ModelSoilSession> getSessions(int fieldId)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = db.query(false, TDb.SESSIONS.N, null, TDb.SESSIONS.KEY_FIELD_ID + " =" + String.valueOf(fieldId), null, null, null, null, null);
        ArrayList<ModelSoilSession> items = new ArrayList<ModelSoilSession>();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            // On an empty cursor isAfterLast is true at once, so the body never runs and the list
            // stays empty.
            while (!c.isAfterLast())
            {
                try
                {
                    items.add(cursor2Session(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }

    /**
     * Chooses by the sign of id: above 0 gives that field's sessions, 0 gives every session of
     * every field, and below 0 returns an empty list without querying.
     */
    public static ArrayList<ModelSoilSession> getSessionsGrouping(int id)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = null;
        if (id > 0)
        {
            c = db.query(false, TDb.SESSIONS.N, null, TDb.SESSIONS.KEY_FIELD_ID + " =" + String.valueOf(id), null, null, null, null, null);
        }
        else
        {
            if (id == 0)
            {
                c = db.query(false, TDb.SESSIONS.N, null, null, null, null, null, null, null);
            }
            else
            {
                return new ArrayList<ModelSoilSession>();
            }
        }


        ArrayList<ModelSoilSession> items = new ArrayList<ModelSoilSession>();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {
                    items.add(cursor2Session(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }

    /**
     * Looks up one session by its own row id and returns null when no row matches or when the row
     * fails to convert.
     */
    public static ModelSoilSession getSession(int id)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = db.query(false, TDb.SESSIONS.N, null, TDb.SESSIONS.KEY_ID + " =" + String.valueOf(id), null, null, null, null, null);
        ModelSoilSession items = null;
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            if (!c.isAfterLast())
            {
                try
                {
                    items = (cursor2Session(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }


    /**
     * With allShouldBeDisplayed false, the selection gains a filter; field 7 gives area_id =7 AND
     * finished!=2, so sessions closed by setSessionFinished drop out. With true it matches
     * getSessions(fieldId).
     */
    public static ArrayList<ModelSoilSession> getSessions(int fieldId, boolean allShouldBeDisplayed)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        String selection = TDb.SESSIONS.KEY_FIELD_ID + " =" + String.valueOf(fieldId);
        if (!allShouldBeDisplayed)
        {
            // 2 marks a finished session
            selection += " AND " + TDb.SESSIONS.KEY_IS_FINISHED + "!=" + String.valueOf(2);
        }
        ;
        Cursor c = db.query(false, TDb.SESSIONS.N, null, selection, null, null, null, null, null);
        ArrayList<ModelSoilSession> items = new ArrayList<ModelSoilSession>();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {
                    items.add(cursor2Session(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }

    /**
     * Orders the field's sessions by id, highest first, and keeps only the first row; the return
     * inside the loop ends after one row while finally still closes the cursor. Returns null when
     * the field has no sessions or the row fails to convert.
     */
    public static ModelSoilSession getLastSession(int fieldId)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();

        String selection = TDb.SESSIONS.KEY_FIELD_ID + " =" + String.valueOf(fieldId);
        Cursor c = db.query(false, TDb.SESSIONS.N, null, selection, null, null, null, TDb.SESSIONS.KEY_ID + " DESC", null);
        ModelSoilSession items = null;
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {
                    items = cursor2Session(c);
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
                return items;
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }


    /**
     * The session id is bound to the ? placeholder rather than spliced into the SQL text.
     */
    public static ArrayList<GridPoint> getGridPoints(int sessionId)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = db.query(false, TDb.SAMPLES.N, null, TDb.SAMPLES.KEY_SESSION_ID + " =?", new String[]{String.valueOf(sessionId)}, null, null, null, null);
        ArrayList<GridPoint> items = new ArrayList<GridPoint>();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {
                    items.add(cursor2GridPoint(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }

    /**
     * Returns every sample row of every session, with no filter.
     */
    public static ArrayList<GridPoint> getGridPoints()
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = db.query(false, TDb.SAMPLES.N, null, null, null, null, null, null, null);
        ArrayList<GridPoint> items = new ArrayList<GridPoint>();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {
                    items.add(cursor2GridPoint(c));
                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        return items;
    }

    /**
     * Returns {taken, total}: total is the cursor's row count, and taken counts rows whose
     * taken_time is above 0. For example, 10 samples of which 4 have a time give {4, 10}. A row
     * whose time cannot be read adds to total but not to taken.
     */
    public static int[] countGridPoints(int sessionId)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        Cursor c = db.query(false, TDb.SAMPLES.N, null, TDb.SAMPLES.KEY_SESSION_ID + " =?", new String[]{String.valueOf(sessionId)}, null, null, null, null);
        ArrayList<GridPoint> items = new ArrayList<GridPoint>();
        int counter = 0;
        int total = c.getCount();
        c.moveToFirst();
        try
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                try
                {

                    long taken_at = c.getLong(c.getColumnIndex(TDb.SAMPLES.KEY_TAKEN_TIME));
                    if (taken_at > 0)
                        counter++;

                }
                catch (Exception o)
                {
                    o.printStackTrace();
                }
                c.moveToNext();
            }
        }
        finally
        {
            c.close();
        }
        int[] res = new int[2];
        res[0] = counter;
        res[1] = total;
        return res;
    }

    /**
     * Stamps a sample with its taken time and, only when coords is not null, overwrites its
     * position; null keeps the stored one. Passing 0 as datetime makes countGridPoints count the
     * sample as untaken again.
     */
    public static void setGridPointTaken(int id, long datetime, LatLng coords)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TDb.SAMPLES.KEY_TAKEN_TIME, datetime);
        if (coords != null)
        {
            values.put(TDb.SAMPLES.KEY_LATITUDE, coords.latitude);
            values.put(TDb.SAMPLES.KEY_LONGTITUDE, coords.longitude);
        }

        if (db.update(TDb.SAMPLES.N, values, TDb.SAMPLES.KEY_ID + " =" + String.valueOf(id), null) < 1)
        {
            throw new RuntimeException("wrongfully given GridPoint ID");
        }
    }

    /**
     * Writes the stop time and sets finished to 2, the value that getSessions(fieldId, false)
     * filters out.
     */
    public static void setSessionFinished(int id, long datetime)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TDb.SESSIONS.KEY_STOP_TIME, datetime);
        values.put(TDb.SESSIONS.KEY_IS_FINISHED, 2);


        if (db.update(TDb.SESSIONS.N, values, TDb.SESSIONS.KEY_ID + " =" + String.valueOf(id), null) < 1)
        {
            throw new RuntimeException("wrongfully given session ID");
        }
    }

    /**
     * Replaces only the session_key column of one session row.
     */
    public static void setSessionKeyId(int id, String session_key)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TDb.SESSIONS.KEY_SESSION_KEY, session_key);
        if (db.update(TDb.SESSIONS.N, values, TDb.SESSIONS.KEY_ID + " =" + String.valueOf(id), null) < 1)
        {
            throw new RuntimeException("wrongfully given session ID");
        }
    }

    /**
     * Deletes the session row, then every sample whose session_id equals that id. The two deletes
     * run separately, so samples are still removed when the session row was already gone.
     */
    public static void deleteSession(int id)
    {
        SQLiteDatabase db = DB.getDB().getWritableDatabase();
        db.delete(TDb.SESSIONS.N, TDb.SESSIONS.KEY_ID + " =" + String.valueOf(id), null);
        db.delete(TDb.SAMPLES.N, TDb.SAMPLES.KEY_SESSION_ID + " =" + String.valueOf(id), null);
    }

    /**
     * Maps every sample column except id, so an inserted row gets the id chosen by the table.
     * takenAt goes in unchanged, and 0 or less reads as untaken in countGridPoints.
     */
    public static ContentValues gridToContentValues(GridPoint point)
    {
        ContentValues values = new ContentValues();
        values.put(TDb.SAMPLES.KEY_FIELD_ID, point.getFieldId());
        values.put(TDb.SAMPLES.KEY_SESSION_ID, point.getSessionId());
        values.put(TDb.SAMPLES.KEY_LATITUDE, point.getLattitude());
        values.put(TDb.SAMPLES.KEY_LONGTITUDE, point.getLongtitude());
        values.put(TDb.SAMPLES.KEY_POINT_LABEL, point.getLabel());
        values.put(TDb.SAMPLES.KEY_TAKEN_TIME, point.getTakenAt());
        values.put(TDb.SAMPLES.KEY_PH, point.getPh());
        values.put(TDb.SAMPLES.KEY_PHOSPHOR, point.getPhosphor());
        values.put(TDb.SAMPLES.KEY_NITROGEN, point.getNitrogen());
        values.put(TDb.SAMPLES.KEY_POTASIUM, point.getPotasium());

        return values;
    }

    /**
     * Maps every session column except id; finished is copied unchanged, so a session inserted
     * with 2 already counts as finished.
     */
    public static ContentValues sessionToContent(ModelSoilSession session)
    {
        ContentValues values = new ContentValues();
        values.put(TDb.SESSIONS.KEY_FIELD_ID, session.getField_id());
        values.put(TDb.SESSIONS.KEY_START_TIME, session.getStart_date());
        values.put(TDb.SESSIONS.KEY_STOP_TIME, session.getEnd_date());
        values.put(TDb.SESSIONS.KEY_IS_FINISHED, session.getFinished());
        values.put(TDb.SESSIONS.KEY_RATE, session.getRate());
        values.put(TDb.SESSIONS.KEY_NOTE, session.getNote());
        values.put(TDb.SESSIONS.KEY_SESSION_KEY, session.getSession_key());
        return values;
    }


    /**
     * Reads by column name, so the cursor must hold every SESSIONS column; each session query here
     * passes a null column list, which returns all of them.
     */
    public static ModelSoilSession cursor2Session(Cursor c)
    {
        ModelSoilSession item = new ModelSoilSession();

        item.setId(c.getInt(c.getColumnIndex(TDb.SESSIONS.KEY_ID)));
        item.setField_id(c.getInt(c.getColumnIndex(TDb.SESSIONS.KEY_FIELD_ID)));
        item.setStart_date(c.getLong(c.getColumnIndex(TDb.SESSIONS.KEY_START_TIME)));
        item.setEnd_date(c.getLong(c.getColumnIndex(TDb.SESSIONS.KEY_STOP_TIME)));
        item.setFinished(c.getInt(c.getColumnIndex(TDb.SESSIONS.KEY_IS_FINISHED)));
        item.setRate(c.getDouble(c.getColumnIndex(TDb.SESSIONS.KEY_RATE)));
        item.setNote(c.getString(c.getColumnIndex(TDb.SESSIONS.KEY_NOTE)));
        item.setSession_key(c.getString(c.getColumnIndex(TDb.SESSIONS.KEY_SESSION_KEY)));
        return item;
    }

    /**
     * Reads by column name, so the cursor must hold every SAMPLES column; both getGridPoints
     * overloads query with a null column list.
     */
    public static GridPoint cursor2GridPoint(Cursor c)
    {
        GridPoint item = new GridPoint();

        item.setId(c.getInt(c.getColumnIndex(TDb.SAMPLES.KEY_ID)));
        item.setFieldId(c.getInt(c.getColumnIndex(TDb.SAMPLES.KEY_FIELD_ID)));
        item.setSessionId(c.getInt(c.getColumnIndex(TDb.SAMPLES.KEY_SESSION_ID)));
        item.setLattitude(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_LATITUDE)));
        item.setLongtitude(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_LONGTITUDE)));
        item.setLabel(c.getString(c.getColumnIndex(TDb.SAMPLES.KEY_POINT_LABEL)));
        item.setTakenAt(c.getLong(c.getColumnIndex(TDb.SAMPLES.KEY_TAKEN_TIME)));
        item.setPh(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_PH)));
        item.setPotasium(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_POTASIUM)));
        item.setNitrogen(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_NITROGEN)));
        item.setPhosphor(c.getDouble(c.getColumnIndex(TDb.SAMPLES.KEY_PHOSPHOR)));

        return item;
    }
}
