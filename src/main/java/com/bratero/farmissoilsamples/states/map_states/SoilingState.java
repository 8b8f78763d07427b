/*
 * Map state for active soil sampling. It creates a SoilSampler from the last saved sample rate and
 * the given mode, stores it in the shared Data instance, builds GUI layout 4 and sets tool 4. It
 * hides the three action buttons, layers and center, keeps zoom visible, and locks the drawer.
 * Sampling on the given session starts as the final step, after the GUI and controls are set. Only
 * zoom and back do anything.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.content.Context;
import android.view.View;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.gui.GuiFactory;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.soilSampler.SoilSampler;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.LastPickPrefrences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class SoilingState implements MapState {

    public SoilingState(MeasuringModel current_measuring, int mode, ModelSoilSession session) {
        Data instance = Data.getInstance();
        Context context = App.getContext();
        // This replaces any sampler already held in Data, so each entry into this state starts
        // with a fresh one.
        instance.soilControls = new SoilSampler(context,
                LastPickPrefrences.getLastSampleRate(context), mode);
        GuiFactory guiFactory = new GuiFactory();
        guiFactory.buildGui(4,current_measuring);

        current_measuring.markMeasure();
        instance.setTool(4);
        instance.getMapStatesController().getButton1().setVisible(false);
        instance.getMapStatesController().getButton2().setVisible(false);
        instance.getMapStatesController().getButton3().setVisible(false);
        instance.getMapStatesController().getLayersButton().setVisible(false);
        instance.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        instance.getMapStatesController().getCenter().setVisibility(View.GONE);

        ((ActivityDrawer)App.getContext()).setDrawerLocked(true);
        Data.getInstance().soilControls.startSoilSampling(session);
    }

    @Override
    public void button1() {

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

    }

    @Override
    public void onBackPressed() {
        // Back does not switch state directly. It delegates to the bottom navigation's stop
        // action.
        Data.getInstance().getNavigationBottom().stopClick();
    }
}
