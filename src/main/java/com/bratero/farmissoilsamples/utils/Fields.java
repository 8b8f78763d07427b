/*
 * Packed ARGB colour ints for drawing fields in several states, plus a default area stroke width
 * of 2.
 */
package com.bratero.farmissoilsamples.utils;

public class Fields {
    public static final int FIELD_STROKE_COLOR = 0xF0F2F2F2;
    public static final int FIELD_COLOR = 0x8FFFFFFF;
    public static final int FIELD_FROM_LAST_SEASOM_COLOR = 0x6F000000;
    public static final int FIELD_NO_CULTURE_COLOR = 0x8FFFFFFF;

    public static final int DEFAULT_AREA_STROKE = 2;
}
