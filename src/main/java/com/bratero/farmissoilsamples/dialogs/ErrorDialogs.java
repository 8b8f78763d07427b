package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.Errors;

/**
 * The app's error messages, each a plain dialog.
 */
public class ErrorDialogs {

    public static void noPlayServicesDialog(Context ctx) {
        Errors.error(ctx, ctx.getString(R.string.update_title), ctx.getString(R.string.update_message));
    }

    public static void gpsNotEnabled(Context ctx) {
        show(ctx, R.string.gps_is_disabled_turn_it_on);
    }

    public static void noSoilPoints(Context ctx) {
        show(ctx, R.string.no_points_generated);
    }

    public static void notEnoughPoints(Context ctx) {
        show(ctx, R.string.not_enough_points_to_save);
    }

    public static void freeVersionFieldsCountExceeded(Context ctx) {
        Errors.error(ctx, ctx.getString(R.string.exceeded_area_limitations), ctx.getString(R.string.expanding_area_limitations_requires_plan));
    }

    public static void shpImportNotActivated(Context ctx) {
        show(ctx, R.string.shp_import_not_enabled);
    }

    private static void show(Context ctx, int message) {
        Errors.error(ctx, ctx.getString(R.string.error), ctx.getString(message));
    }
}
