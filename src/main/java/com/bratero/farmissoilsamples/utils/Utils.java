package com.bratero.farmissoilsamples.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratero.farmissoilsamples.utils.wkt.WKTReader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {

    public static boolean checkPlayServices(Context ctx) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    /**
     * Keeps 6 significant digits whatever the size, e.g. 12345.678 m gives 12345.7 and 0.01234567
     * gives 0.0123457.
     */
    public static double smartRounding(double value) {
        return new BigDecimal(value).round(new MathContext(6)).doubleValue();
    }

    /**
     * A LINESTRING gives its points; a POLYGON gives its outer ring, still closed (the last point
     * repeats the first). Null or an empty shape gives an empty list. The list is mutable.
     */
    public static List<LatLng> WKT2Points(String wkt) {
        List<LatLng> points = new ArrayList<>();
        if (wkt == null) {
            return points;
        }
        if (wkt.trim().startsWith(WKTReader.LINESTRING)) {
            points.addAll(MapUtils.wkt2Polyline(wkt));
        } else {
            List<List<LatLng>> rings = MapUtils.WKT2Polygon(wkt);
            if (!rings.isEmpty()) {
                points.addAll(rings.get(0));
            }
        }
        return points;
    }

    public static String linePoints2WKT(List<LatLng> points) {
        return MapUtils.polyline2WKT(points);
    }

    public static String parseLongTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String longToDate(long millis) {
        return Methods.longToDate(millis);
    }

    /**
     * @return {maxLat, minLat, maxLng, minLng}
     */
    public static double[] getFieldbounds(List<LatLng> points) {
        double[] b = {-Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE};
        for (LatLng p : points) {
            b[0] = Math.max(b[0], p.latitude);
            b[1] = Math.min(b[1], p.latitude);
            b[2] = Math.max(b[2], p.longitude);
            b[3] = Math.min(b[3], p.longitude);
        }
        return b;
    }

    /**
     * Null, "" and blanks only count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Starts the launcher activity in a new task, clearing the old one, so every screen is built
     * again (e.g. in a new language).
     */
    public static void restartApp(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
        activity.finish();
    }

    /**
     * Works in place on the given list.
     */
    public static void pointsReduction(List<LatLng> points) {
        MapUtils.pointsReduction(points);
    }

    public static String generateRandom() {
        return UUID.randomUUID().toString();
    }
}
