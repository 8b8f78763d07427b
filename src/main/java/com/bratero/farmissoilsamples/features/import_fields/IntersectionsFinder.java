/*
 * Recomputes overlaps among all fields behind a non-cancelable progress dialog. Every field is
 * reset to inactive first, the pairwise tests run in the background, and afterwards the results
 * are applied, the next flagged field is selected, the dialog closes and the total imported area
 * is recalculated.
 */
package com.bratero.farmissoilsamples.features.import_fields;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;

public class IntersectionsFinder extends AsyncTask<Void, Void, String> {
    private ProgressDialog dialog;
    private Context ctx;
    private Intersection intersection;

    public IntersectionsFinder(Context ctx){
        this.ctx = ctx;
        this.intersection = new Intersection(Data.getInstance().getAreas());
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        intersection.setAllAreasInactive();
    }

    @Override
    protected String doInBackground(Void... params) {
        intersection.showIntersections();
        return "Done";
    }

    @Override
    protected void onPostExecute(String result) {
        // showActives sorts the list and sets the map listener, so it runs here on the UI thread
        // after the background pass.
        intersection.showActives();
        intersection.nextMeasure();
        dialog.dismiss();
        intersection.recalculate();
    }
}
