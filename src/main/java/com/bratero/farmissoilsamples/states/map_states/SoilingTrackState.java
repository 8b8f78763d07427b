/*
 * Map state for tracked soil sampling. It builds GUI layout 7, highlights the measure and sets
 * tool 5. The close button and back both open a yes/no dialog. Confirming clears the GUI together
 * with the measure and returns to FreeMapState. Declining leaves everything unchanged. Unlike
 * SoilingState, it neither changes the drawer lock nor creates a sampler.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.gui.GuiFactory;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.Camera;

public class SoilingTrackState implements MapState{

    public SoilingTrackState(MeasuringModel current_measuring, int mode) {
        Data instance = Data.getInstance();
        App.getContext();
        GuiFactory guiFactory = new GuiFactory();
        guiFactory.buildGui(7,current_measuring);

        current_measuring.markMeasure();
        instance.setTool(5);
        // Button1 becomes a close action with the x icon. Button2, button3 and layers are hidden,
        // so no other toolbar action is offered during tracking, while zoom and center stay
        // visible.
        instance.getMapStatesController().getButton1().setVisible(true);
        instance.getMapStatesController().getButton1().setIcon(R.drawable.x);
        instance.getMapStatesController().getButton2().setVisible(false);
        instance.getMapStatesController().getButton3().setVisible(false);
        instance.getMapStatesController().getLayersButton().setVisible(false);
        instance.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        instance.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
    }

    @Override
    public void button1() {
        AlertDialog.Builder b = new AlertDialog.Builder(App.getContext());
        b.setTitle(R.string.end_soil_sampling);
        b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Data.getInstance().getGui().clearGuiWithMeasure();
                Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
            }
        });
        // A null listener on No simply dismisses the dialog.
        b.setNegativeButton(R.string.no, null);
        b.create().show();
    }

    @Override
    public void button2() {

    }

    @Override
    public void button3() {

    }

    @Override
    public void buttonZoom() {
        Camera.showMeasure(Data.getInstance().getCurrent_measuring().getPoints(), 2);
    }

    @Override
    public void buttonCenter() {
        LocationTracking.centerMyPosition(App.getContext(),true,true,true);
    }

    @Override
    public void onBackPressed() {
        // Back reuses the close button, so both paths ask for confirmation.
        button1();
    }
}
