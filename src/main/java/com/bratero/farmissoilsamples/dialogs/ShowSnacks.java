/*
 * Shows a warning snackbar with an OK action that dismisses it; it stays up indefinitely unless a
 * length is passed.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;

public class ShowSnacks {

    /**
     * Holds the latest snackbar made by this instance, and the OK action dismisses whatever it
     * holds at click time.
     */
    Snackbar warrning;

    public void warningSnackBar(String text, Activity act, int greatParentId) {
        warningSnackBar(text, act, greatParentId, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * greatParentId must name a view inside act, because Snackbar.make attaches to the layout
     * found from that view.
     */
    public void warningSnackBar(String text, Activity act, int greatParentId, int length) {
        warrning = Snackbar.make(act.findViewById(greatParentId), text, length);
        warrning.setAction(App.getContext().getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                warrning.dismiss();
            }
        });
        warrning.setActionTextColor(App.getContext().getResources().getColor(R.color.spray_stats_AB_points_text));

        warrning.getView();
        warrning.show();

    }

}
