/*
 * Runs the tracking-only soil sampling screen. setGui inflates a tracking layout below the
 * toolbar, stores a new SoilSamplerOnlyTracking in Data and has it build its view and start
 * sampling. It then moves the zoom-out and center buttons down and switches the location provider
 * to navigation. clearGui reaches the same controller through Data to end sampling and remove it,
 * resets the shared tool, measuring and gui, restores free-mode map clicks and free location, and
 * finally clears the current session.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.SoilSamplerOnlyTracking;
import com.bratero.farmissoilsamples.utils.ScreenHelper;

public class SoilTrackGui implements Gui {
    private View actionButtonsBar;
    private FrameLayout rootView;

    @Override
    public void setGui(Context ctx, FrameLayout rootView, MeasuringModel measuringModel) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionButtonsBar = inflater.inflate(R.layout.gui_measure_selected, null);
        this.rootView = rootView;
        this.actionButtonsBar = actionButtonsBar;
        setSoilTracking(ctx);
        // Offsets of 100dp for the zoom-out button and 50dp for the center button make room for
        // the tracking layout under the toolbar.
        ScreenHelper.setTopMargins(App.getContext(), Data.getInstance().getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(100, App.getContext()), true);
        ScreenHelper.setTopMargins(App.getContext(), Data.getInstance().getMapStatesController().getCenter(), ScreenHelper.dpToPx(50, App.getContext()), true);
        App.getLocationProvider().startNavigation();
    }

    @Override
    public void clearGuiWithMeasure() {
        try {
            Data.getInstance().getCurrent_measuring().unmarkMeasure();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearGui();
    }

    @Override
    public void clearGui() {
        // Sampling is ended before the controller's views are removed. Both calls read the
        // controller from Data, so it must still be set there.
        Data.getInstance().getSoilTrackingStateController().endSoilSampling();
        Data.getInstance().getSoilTrackingStateController().remove();
        rootView.removeView(actionButtonsBar);
        Data.getInstance().setTool(0);
        if (Data.getInstance().getCurrent_measuring() != null) {
            Data.getInstance().setCurrent_measuring(null);
        }

        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
        Data.getInstance().setGui(null);
        try {
            App.getLocationProvider().startFree();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The session is cleared last, after the location provider has been returned to free mode.
        Data.getInstance().setCurrentSession(null);
    }

    private void setSoilTracking(Context ctx) {
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view = (View) li.inflate(com.bratero.farmissoilsamples.R.layout.soil_tracking_gui, null);
        // Top padding equal to the toolbar height keeps the tracking controls from sitting under
        // the toolbar.
        view.setPadding(0, Data.getInstance().getToolbarheight(ctx), 0, 0);
        rootView.addView(view);

        // The controller is stored in Data before SetView and startSoilSampling are called, and
        // clearGui finds it there later. It is built with the application context, while SetView
        // gets the context passed to setGui.
        Data.getInstance().setSoilTrackingStateController(new SoilSamplerOnlyTracking(App.getContext(),view));
        Data.getInstance().getSoilTrackingStateController().SetView(ctx);
        Data.getInstance().getSoilTrackingStateController().startSoilSampling();
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {

    }
}
