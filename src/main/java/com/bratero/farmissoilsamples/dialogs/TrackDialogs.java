/*
 * Asks for a name for a track in a modal text dialog and, once the input passes the validator's
 * empty check, sets that name on the track and inserts it through TracksData. The OK button's
 * handler is attached after the dialog is shown, so a failed check keeps the dialog open.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.TracksData;
import com.bratero.farmissoilsamples.soilSampler.track.ModelTrack;
import com.bratero.farmissoilsamples.utils.Validator;

public class TrackDialogs {
    public static void saveTrack(final Context context, final ModelTrack track) {
        final Validator validator = new Validator(context);
        final EditText input = new EditText(context);
        // A null positive listener still creates the OK button, which onShow below rewires;
        // setCancelable(false) means only Cancel or an accepted OK can close the dialog.
        final AlertDialog trackdialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.enter_new_group_name))
                .setCancelable(false)
                .setView(input)
                .setPositiveButton(context.getString(R.string.ok), null)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        // The OK handler is set after the dialog is shown because the builder's listener would
        // close it on every click, even when the name is empty.
        trackdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = trackdialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Editable value = input.getText();
                        // The name is set before insertion so the stored track carries it, and
                        // dismiss is reached only on this path.
                        if (!validator.isEmpty(input)) {
                            track.setName(value.toString());
                            TracksData.insertTrack(track);
                            trackdialog.dismiss();
                        }
                    }
                });
            }
        });
        trackdialog.show();
    }
}
