/*
 * Handles actions on fields imported onto the map: removing the selected field, clearing the
 * selection, checking imported areas against limits from FeaturesPreference, and saving all
 * imported fields. Removing a field that is not from import first asks for confirmation and
 * deletes it from the database by id; imported ones skip both steps. Either path then clears the
 * selection and starts an IntersectionsFinder to recompute overlaps. Saving writes to the database
 * on a background thread, then returns to the ActivityDrawer's UI thread to reload measures, reset
 * the map state and close the progress dialog.
 */
package com.bratero.farmissoilsamples.features.import_fields;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class ImportedFields {
    public static final int FIELD_MARKED_COLOR = 0x3f00ff00;
    public static final int FIELD_INTERSECTION_COLOR = 0x8fffff00;
    public static final int FIELD_TOO_BIG_COLOR = 0x3fff0000;
    public static final int FIELD_INACTIVE_COLOR = 0x8fa3a3a3;

    public static void removeSelectedFromMap(final boolean clearGui) {
        Data data = Data.getInstance();
        if (!data.getCurrent_measuring().isFromImport()) {
            MeasuresDialogs.deleteMeasure(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DB.getDB().deleteArea(Data.getInstance().getCurrent_measuring().getId());
                    Data.getInstance().getCurrent_measuring().remove();
                    ImportedFields.deselectMeasure(clearGui);
                    // Overlaps are recomputed because the removed field may have been one of those
                    // intersecting others.
                    new IntersectionsFinder(App.getContext()).execute();
                }
            });
        } else {
            data.getCurrent_measuring().remove();
            ImportedFields.deselectMeasure(clearGui);
            new IntersectionsFinder(App.getContext()).execute();
        }
    }

    public static void deselectMeasure(boolean clearGui){
        Data data = Data.getInstance();
        // With no current measure this does nothing; clearGui false keeps the panel and map state,
        // which is how Intersection uses it when moving between fields.
        if (data.getCurrent_measuring() != null) {
            data.getCurrent_measuring().unmarkMeasure();
            if (clearGui && data.getGui() != null) {
                data.getGui().clearGui();
                data.getMapStatesController().setCurrentState(new FreeMapState());
            }
        }
    }

    public static boolean validateArea(){
        Data data = Data.getInstance();
        // The flag is true only when a measure is selected and its id is non-zero; values[0]
        // serves as the limit for one imported field and values[1] as the limit for their running
        // total.
        double[] values = FeaturesPreference.getAvailableCount(!(data.getCurrent_measuring() == null || data.getCurrent_measuring().getId() == 0));
        double importedAreaValueSum = 0;
        for (MeasuringModel m : data.getAreas()) {
            if (m.isFromImport()) {
                double currentValue = Mathematics.calculateArea(m.getPoints());
                importedAreaValueSum += currentValue;
                // The check runs inside the loop, so the first field that breaks either limit
                // fails validation; e.g. with limits 10 and 25 and imported areas 8, 9, 9, it
                // fails at the third field because the sum reaches 26.
                if (currentValue > values[0] || importedAreaValueSum > values[1]) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void saveImported(){
        // A failed check shows the limit-exceeded error and nothing is saved.
        if (!validateArea()) {
            ErrorDialogs.freeVersionFieldsCountExceeded(App.getContext());
            return;
        }
        final ProgressDialog progress = new ProgressDialog(App.getContext());
        progress.setTitle(R.string.please_wait);
        progress.setMessage(App.getContext().getString(R.string.fields_saving_to_db));
        progress.show();

        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread: measures are reloaded so the list reflects what was just
                // saved, then the GUI and map state are reset.
                Data.getInstance().loadMeasures();
                if (Data.getInstance().getGui() != null) Data.getInstance().getGui().clearGui();
                Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
                // Any exception from dismissing is only printed, so the reload and state reset
                // above still stand.
                try{
                    if (progress.isShowing()) progress.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        new Thread(){
            @Override
            public void run() {
                for (MeasuringModel m : Data.getInstance().getAreas()){
                    if (m.isFromImport()) {
                        DB.getDB().saveMeasure(m);
                    }
                }
                ((ActivityDrawer) App.getContext()).runOnUiThread(dismiss);
            }
        }.start();
    }
}
