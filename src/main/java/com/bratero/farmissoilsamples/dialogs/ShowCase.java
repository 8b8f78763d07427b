/*
 * Asks the user to turn on location for better accuracy, unless an earlier answer ticked the skip
 * checkbox. Both buttons save the skip preference when the box is checked. The positive button
 * then opens the system location settings, and the negative one only closes the dialog.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.Preferences;

public class ShowCase {

    public static void show(final Context ctx) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View mView = LayoutInflater.from(ctx).inflate(R.layout.turn_on_gps_dialog, null);
        // The box is read inside both button handlers at click time, so its state when a button is
        // pressed is what gets saved.
        final CheckBox dontShowAgain = (CheckBox) mView.findViewById(R.id.skip);

        builder.setView(mView);
        builder.setTitle(ctx.getString(R.string.attention));
        builder.setMessage(ctx.getString(R.string.get_better_accuracy));
        builder.setPositiveButton(ctx.getString(R.string.turn_on_gps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dontShowAgain.isChecked()) {
                    Preferences.Companion.getPreferences().setSkipTurnOnGpsDialog(ctx);
                }
                ctx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dontShowAgain.isChecked()) {
                    Preferences.Companion.getPreferences().setSkipTurnOnGpsDialog(ctx);
                }
            }
        });

        // The builder is always configured, but the dialog appears only while the skip preference
        // is unset; once either button has saved it, later calls show nothing.
        if (!Preferences.Companion.getPreferences().isSkipTurnOnGpsDialog(ctx)) {

            builder.show();
        }
    }
}
