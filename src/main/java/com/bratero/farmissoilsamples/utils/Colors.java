/*
 * Packed ARGB colour ints; GREEN is Drawing's default polygon fill.
 */
package com.bratero.farmissoilsamples.utils;

public class Colors {
    public static final int TRANSPARENT = 0x00000000;
    public static final int GREEN = 0x3F00FF00;
}
