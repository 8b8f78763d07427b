/*
 * Map state for one selected measure. It builds GUI layout 3, highlights the measure, shows edit,
 * share and delete actions plus layers, zoom and center, and unlocks the drawer. The second
 * constructor also removes the markers and circles of any soil grid already on the map. For a
 * non-zero session id it loads that session and redraws its grid points asynchronously. The button
 * handlers act on Data's current measuring rather than on the model passed in. Back unmarks that
 * measure, clears the GUI and returns to FreeMapState.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.view.View;

import com.bratero.farmissoilsamples.Analytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.gui.GuiFactory;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.GridPointsToMapAsync;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasToMarkers;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import java.util.ArrayList;
import java.util.List;

public class MeasureSelectedState implements MapState{
    /**
     * Shared setup for both constructors. It writes to the singleton controller's buttons, so that
     * controller and its menu items must already exist.
     */
    private void construct(MeasuringModel model) {
        Data instance = Data.getInstance();
        GuiFactory guiFactory = new GuiFactory();
        guiFactory.buildGui(3,model);

        model.markMeasure();
        instance.getMapStatesController().getButton1().setVisible(true);
        instance.getMapStatesController().getButton1().setIcon(R.drawable.edit);
        instance.getMapStatesController().getButton2().setVisible(true);
        instance.getMapStatesController().getButton2().setIcon(R.drawable.share);
        instance.getMapStatesController().getButton3().setVisible(true);
        instance.getMapStatesController().getButton3().setIcon(R.drawable.delete);
        instance.getMapStatesController().getLayersButton().setVisible(true);
        instance.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        instance.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
        ((ActivityDrawer)App.getContext()).setDrawerLocked(false);
    }

    public MeasureSelectedState(MeasuringModel measuring) {
        construct(measuring);
    }


    public MeasureSelectedState(MeasuringModel current_measuring, int session_id) {
        construct(current_measuring);

        // Skipped when no grid is loaded. Each point's marker and circle are removed separately
        // because either one may be null.
        if(SamplerData.getInstance().getMapSoilSites()!=null) {
            for (GridPoint gp : SamplerData.getInstance().getMapSoilSites()) {
                if (gp.getMarker() != null) {
                    gp.getMarker().remove();
                }
                if (gp.getCircle() != null) {
                    gp.getCircle().remove();
                }
            }
        }

        // A session id of 0 skips loading, so only the measure itself is shown.
        if (session_id != 0) {

            final ModelSoilSession item = SoilsDatabase.getSession(session_id);
            // If the database has no such session, nothing is loaded and the current session stays
            // as it was.
            if (item != null) {
                Data.getInstance().setCurrentSession(item);
                new GridPointsToMapAsync(SoilsDatabase.getGridPoints(item.getId()), new CanvasToMarkers.OnCanvasConveredListener() {
                    @Override
                    public void canvasConverted() {
                        // The session is set again once the points are drawn, and it is then used
                        // to restore the navigation options.
                        Data.getInstance().setCurrentSession(item);
                        Data.getInstance().getNaviOptions().setOptionsBySession(item);
                    }

                }).start();
            }
        }
     }


    @Override
    public void button1() {
        MeasuresDialogs.chooseEditMode(Data.getInstance().getCurrent_measuring());
    }

    @Override
    public void button2() {
        // Sharing takes a list, so the single selected measure is wrapped in a one-element list.
        List<MeasuringModel> measures = new ArrayList<>();
        measures.add(Data.getInstance().getCurrent_measuring());
        Data.getInstance().onShare(measures);
        Analytics.sendShareUsage(App.getContext());
    }

    @Override
    public void button3() {
        MeasuresDialogs.deleteMeasureConfirm();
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
        // The measure is unmarked before the GUI is cleared and the state is replaced, so it no
        // longer shows as selected.
        Data.getInstance().getCurrent_measuring().unmarkMeasure();
        Data.getInstance().getGui().clearGui();
        Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
    }
}
