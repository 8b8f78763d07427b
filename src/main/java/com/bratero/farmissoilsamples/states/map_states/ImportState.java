/*
 * Map mode for reviewing imported fields. button1 and back both ask for confirmation; on OK they
 * drop the import by reloading the saved measures, clearing the GUI and returning to FreeMapState.
 * button2 saves the fields through ImportedFields.saveImported. The map keeps the toolbar-height
 * top padding with 50 dp at the bottom, and the margins match FreeMapState.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.import_fields.ImportedFields;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class ImportState implements MapState {

    private Data data = Data.getInstance();

    public ImportState() {

        data.getMapStatesController().getButton1().setVisible(true);
        data.getMapStatesController().getButton1().setIcon(R.drawable.x);
        data.getMapStatesController().getButton2().setVisible(true);
        data.getMapStatesController().getButton2().setIcon(R.drawable.done);
        data.getMapStatesController().getButton3().setVisible(false);
        data.getMap().setPadding(0, data.getToolbarheight(App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
        data.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(60, App.getContext()), true);
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(10, App.getContext()), true);

        ((ActivityDrawer) App.getContext()).setDrawerLocked(false);

    }

    @Override
    public void button1() {
        // Cancel uses the same confirmation path as the back key.
        onBackPressed();
    }

    @Override
    public void button2() {
        // The state is not changed here.
        ImportedFields.saveImported();
    }

    @Override
    public void button3() {
    }

    @Override
    public void buttonZoom() {
        // Needs a current measuring to be set; its points are passed on as they are.
        Camera.showMeasure(Data.getInstance().getCurrent_measuring().getPoints(), 2);
    }

    @Override
    public void buttonCenter() {
        LocationTracking.centerMyPosition(App.getContext(), true, true, false);
    }

    @Override
    public void onBackPressed() {
        // Nothing changes unless the user taps OK; No closes the dialog without any action.
        new AlertDialog.Builder(App.getContext()).setTitle(R.string.cancel_intersect_mode)
                .setMessage(R.string.all_imported_fields_will_be_removed)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloading the saved measures is what drops the imported ones; after that
                        // the GUI is cleared and FreeMapState takes over.
                        Data.getInstance().loadMeasures();
                        Data.getInstance().getGui().clearGui();
                        Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
                    }
                }).setNegativeButton(R.string.no, null).show();
    }
}
