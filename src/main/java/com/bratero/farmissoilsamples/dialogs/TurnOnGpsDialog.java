/*
 * Offers to open the system location settings for better accuracy, with a checkbox that lets the
 * user suppress this prompt in future. Either button stores the skip flag in Preferences when the
 * box is ticked. The dialog is built on each call but shown only while that flag is unset.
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

public class TurnOnGpsDialog {
    public static void show(Context ctx){
        final Context context = ctx;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The null parent is fine because the inflated view is handed to the dialog through
        // setView, which supplies its own container.
        final View dialogView = inflater.inflate(R.layout.turn_on_gps_dialog, null);
        final CheckBox dontShowAgain = dialogView.findViewById(R.id.skip);

        alert.setView(dialogView);
        alert.setTitle(context.getString(R.string.attention));
        alert.setMessage(context.getString(R.string.get_better_accuracy));
        alert.setPositiveButton(context.getString(R.string.turn_on_gps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A ticked box takes effect whichever button is pressed; here it is saved before
                // the settings screen is started.
                if (dontShowAgain.isChecked()) {
                    Preferences.Companion.getPreferences().setSkipTurnOnGpsDialog(context);
                }
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dontShowAgain.isChecked()) {
                    Preferences.Companion.getPreferences().setSkipTurnOnGpsDialog(context);
                }
            }
        });
        // The check happens after building, so callers need not read the preference themselves
        // before calling show.
        if (!Preferences.Companion.getPreferences().isSkipTurnOnGpsDialog(context)) {
            alert.show();
        }
    }
}
