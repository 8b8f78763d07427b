/*
 * Imports fields from a JSON string in the background while a non-cancelable horizontal progress
 * dialog is shown. JsonReader parses the string and saves any missing groups. Each parsed field is
 * copied into a new model, inserted into the shared area list from Data at the position
 * Intersection picks, and published so the UI thread draws it and refreshes the area display. When
 * nothing was parsed, the GUI is cleared and the map returns to its free state; otherwise
 * IntersectionsFinder runs next.
 */
package com.bratero.farmissoilsamples.features.import_fields.aldeto_import.from_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.import_fields.Intersection;
import com.bratero.farmissoilsamples.features.import_fields.IntersectionsFinder;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.utils.Errors;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.List;

public class FieldsLoading extends AsyncTask<Void, Object, String> {

    private Context ctx;
    private GoogleMap mMap;
    private List<MeasuringModel> areas;

    private ProgressDialog dialog;
    private String activityResponse;
    private JsonReader parser;
    /**
     * Starts at 1 so that the first drawn field sets progress to 1 of the parsed count.
     */
    private int loadedCount = 1;
    private int nr = 0;
    private double area;
    private Intersection intersection;

    public FieldsLoading(Context ctx, String activityResult, GoogleMap mMap) {
        super();
        this.ctx = ctx;
        activityResponse = activityResult;
        this.mMap = mMap;
        areas = Data.getInstance().getAreas();
        intersection = new Intersection(areas);

        parser = new JsonReader();
    }

    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(ctx.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.show();
    }


    @Override
    protected String doInBackground(Void... aVoid) {
        //convert
        parser.fromJsonArrayTodb(ctx, activityResponse);

        // Sum of calculateArea over the fields handled so far, shown next to the current
        // measuring's area.
        area = 0;
        dialog.setMax(parser.getShapesCount());
        for (MeasuringModel polygon : parser.getPolygons()) {

            area += Mathematics.calculateArea(polygon.getPoints());

            int intersection;
            // With an empty list, no intersection lookup is done and index 0 adds the field as the
            // first element. Otherwise an index above -1 inserts the field there, and -1 appends
            // it.
            if (areas.size() > 0) {
                intersection = this.intersection.intersections(polygon.getPoints());
            } else {
                intersection = 0;
            }

            MeasuringModel measuringModel = new MeasuringModel(new PolygonModel(), 2);

            measuringModel.setName(polygon.getName());
            // A new random id replaces the one JsonReader set, so every imported copy gets a fresh
            // id.
            measuringModel.setUniqueId(Utils.generateRandom());
            measuringModel.setPoints(polygon.getPoints());
            measuringModel.setGroup(polygon.getGroup());
            measuringModel.setFromImport(true);

            if (intersection > -1) {
                areas.add(intersection, measuringModel);
            } else {
                areas.add(measuringModel);
            }

            publishProgress(measuringModel);

        }

        return "Done";
    }


    protected void onProgressUpdate(Object... objects) {
        dialog.setProgress(loadedCount++);

        MeasuringModel measuringModel = (MeasuringModel) objects[0];
        // Runs on the UI thread, where the published model is drawn.
        measuringModel.draw();
        if (Data.getInstance().getCurrent_measuring() != null) {
            intersection.display(Mathematics.calculateArea(Data.getInstance().getCurrent_measuring().getPoints()), area);
        } else {
            intersection.display(0, area);
        }

    }

    protected void onPostExecute(String result) {
        dialog.dismiss();

        // JsonReader's list is never null, so this branch runs when no element parsed, including
        // when the whole string is not a JSON array.
        if (parser.getPolygons() == null || parser.getPolygons().size() < 1) {
            try {
                Data.getInstance().getGui().clearGui();
                Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
            } catch (Exception e) {
            }
        } else if (!Errors.showError(ctx, result)) {
            // Errors.showError gets the result string first; the string is only checked here when
            // that call returns false.
            if (result.equals("error")) {
                Errors.error(ctx, ctx.getString(R.string.error), ctx.getString(R.string.error_reading_file));
            } else
                (new IntersectionsFinder(ctx)).execute();
        }


    }


}
