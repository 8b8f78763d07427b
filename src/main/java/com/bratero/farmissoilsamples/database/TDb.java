/*
 * Holds the SQLite table and column names shared by the data-access code, with one nested class
 * per table. In each class, N is the table name and the KEY_ constants are column names. Some
 * classes add FULL_ constants that prefix a column with its table name and a dot, for statements
 * that name several tables. SESSIONS and SAMPLES both call the field column area_id, as GridData's
 * grid_points table does.
 */
package com.bratero.farmissoilsamples.database;

public class TDb
{
    /**
     * Apart from N, the names in SESSIONS and SAMPLES are plain static fields, not final
     * constants, so SoilsDatabase reads their current values each time it builds a selection or a
     * cursor lookup.
     */
    public static class SESSIONS
    {
        public static final String N = "sessions";
        public static String KEY_ID = "id";
        public static String KEY_FIELD_ID = "area_id";
        public static String KEY_START_TIME = "start_time";
        public static String KEY_STOP_TIME = "stop_time";
        /**
         * Holds an integer state; SoilsDatabase writes 2 when a session is finished and filters on
         * 2 when it hides finished sessions.
         */
        public static String KEY_IS_FINISHED = "finished";
        public static String KEY_RATE = "rate";
        public static String KEY_NOTE = "note";
        public static String KEY_SESSION_KEY = "session_key";


    }

    /**
     * One row per sample point; each row stores both session_id and area_id, so samples can be
     * selected by session or by field.
     */
    public static class SAMPLES
    {
        public static final String N = "samples";
        public static String KEY_ID = "id";
        public static String KEY_SESSION_ID = "session_id";
        public static String KEY_FIELD_ID = "area_id";
        public static String KEY_LATITUDE = "latitude";
        public static String KEY_LONGTITUDE = "longtitude";
        public static String KEY_POINT_LABEL = "label";
        public static String KEY_NITROGEN = "nitrogen_level";
        public static String KEY_PHOSPHOR = "phosphor_level";
        /**
         * This column is named potasium_level, while GridData's grid_points uses kalium_level, so
         * values cannot be moved between the two tables by column name.
         */
        public static String KEY_POTASIUM = "potasium_level";
        public static String KEY_PH = "ph_level";
        /**
         * A value above 0 marks the sample as taken in countGridPoints; 0 means not yet taken.
         */
        public static String KEY_TAKEN_TIME = "taken_time";

    }

    /**
     * The field column here is field_id, not area_id as in SESSIONS and SAMPLES.
     */
    public static class TRACKS
    {
        public static final String N = "tracks";
        public static final String KEY_ID = "id";
        public static final String KEY_FIELD_ID = "field_id";
        public static final String KEY_NAME = "name";
        public static final String KEY_COORDINATES = "coordinates";
        public static final String KEY_START_DATE = "start_date";
        public static final String KEY_END_DATE = "end_date";
        public static final String KEY_IMPLEMENT_WIDTH = "implement_width";
    }

    public static class GROUPS
    {
        public static final String N = "groups";
        public static final String KEY_NAME = "name";
        public static final String KEY_ID = "id";
        /**
         * FULL_ names qualify a column with its table; for example, FULL_ID is groups.id.
         */
        public static final String FULL_NAME = N + "." + KEY_NAME;
        public static final String FULL_ID = N + "." + KEY_ID;
    }

    public static class DISTANCES
    {
        public static final String N = "distances";
        public static final String KEY_ID = "id";
        public static final String KEY_UNIQUE = "unique_id";
        public static final String KEY_GROUP = "group_id";
        public static final String KEY_NAME = "name";
        public static final String KEY_COORDINATES = "coordinates";
        public static final String KEY_DISTANCE = "distance";
        public static final String FULL_ID = N + "." + KEY_ID;
        public static final String FULL_UNIQUE = N + "." + KEY_UNIQUE;
        public static final String FULL_GROUP = N + "." + KEY_GROUP;
        public static final String FULL_NAME = N + "." + KEY_NAME;
        public static final String FULL_COORDINATES = N + "." + KEY_COORDINATES;
        public static final String FULL_DISTANCE = N + "." + KEY_DISTANCE;
    }

    public static class AREAS
    {
        public static final String N = "areas";
        public static final String KEY_ID = "id";
        public static final String KEY_UNIQUE = "unique_id";
        public static final String KEY_GROUP = "group_id";
        public static final String KEY_NAME = "name";
        public static final String KEY_COORDINATES = "coordinates";
        public static final String KEY_AREA = "area";
        public static final String KEY_PERIMETER = "perimeter";
        public static final String FULL_ID = N + "." + KEY_ID;
        public static final String FULL_UNIQUE = N + "." + KEY_UNIQUE;
        public static final String FULL_GROUP = N + "." + KEY_GROUP;
        public static final String FULL_NAME = N + "." + KEY_NAME;
        public static final String FULL_COORDINATES = N + "." + KEY_COORDINATES;
        public static final String FULL_AREA = N + "." + KEY_AREA;
        public static final String FULL_PERIMETER = N + "." + KEY_PERIMETER;
    }
}
