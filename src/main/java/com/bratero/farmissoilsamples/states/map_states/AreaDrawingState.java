/*
 * Map mode for drawing a field area by hand. The constructor sets up the controls: button1
 * cancels, button2 is hidden, button3 saves, and zoom, center and layers are shown. It also gives
 * the map 50 dp padding at top and bottom, sets the control margins by orientation, unlocks the
 * drawer and sends a manual_measuring_started event. Saving first checks the area against a
 * free-version limit. It then either stores an existing measure or opens the save screen for a new
 * one.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.ActivitySave;

import java.util.List;

public class AreaDrawingState implements MapState {

    private Data data = Data.getInstance();

    public AreaDrawingState() {
        data.getMapStatesController().getButton1().setVisible(true);
        data.getMapStatesController().getButton1().setIcon(R.drawable.x);
        data.getMapStatesController().getButton2().setVisible(false);
        data.getMapStatesController().getButton2().setIcon(R.drawable.share);

        data.getMapStatesController().getButton3().setVisible(true);
        data.getMapStatesController().getButton3().setIcon(R.drawable.save);
        data.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        data.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
        data.getMapStatesController().getLayersButton().setVisible(true);

        // Both branches use the same padding; only the margins differ, 105 and 55 dp in portrait
        // against 80 and 40 dp in landscape.
        if (ScreenHelper.getScreenOrientation(App.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(105, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(55, App.getContext()), true);
        } else {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(80, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(40, App.getContext()), true);
        }

        ((ActivityDrawer) App.getContext()).setDrawerLocked(false);

        App.stateChanged("manual_measuring_started", App.getContext());
    }

    @Override
    public void button1() {
        Log.e("measures size", "measures size before:" + Data.getInstance().getAreas().size());
        MeasuresDialogs.endMeasuring();
    }

    @Override
    public void button2() {
    }

    @Override
    public void button3() {

        // The area of the current points, checked against the limit before either save path can
        // run.
        double area = Mathematics.calculateArea(data.getCurrent_measuring().getPoints());

        // The limit is the first entry returned by FeaturesPreference.getAvailableCount, called
        // with true when a current measuring exists with a non-zero id. If the area is above it,
        // only the free-version error shows and nothing is saved.
        if (area > FeaturesPreference.getAvailableCount(Data.getInstance().getCurrent_measuring() != null && Data.getInstance().getCurrent_measuring().getId() != 0)[0]) {
            ErrorDialogs.freeVersionFieldsCountExceeded(App.getContext());
        } else {

            // A positive id is saved directly, after which the GUI is cleared and the map returns
            // to FreeMapState. Each save branch needs at least four points, so with three points
            // the not-enough-points dialog shows.
            if (data.getCurrent_measuring().getId() > 0 && data.getCurrent_measuring().getPoints().size() > 3) {
                DB.getDB().saveMeasure(data.getCurrent_measuring());
                data.getGui().clearGui();
                data.getMapStatesController().setCurrentState(new FreeMapState());
            } else if (data.getCurrent_measuring().getPoints().size() > 3) {

                // A new area opens the save screen with request code 2 and leaves this state
                // active; distance drawing uses code 1.
                Intent i = new Intent(App.getContext(), ActivitySave.class);
                ((ActivityDrawer) App.getContext()).startActivityForResult(i, 2);
            }

            else ErrorDialogs.notEnoughPoints(App.getContext());

        }
    }

    @Override
    public void buttonZoom() {
        List<LatLng> points = data.getCurrent_measuring().getPoints();
        // With no points there is nothing to frame, so the camera does not move.
        if (points.size() > 0) {
            Camera.showMeasure(points, 2);
        }

    }

    @Override
    public void buttonCenter() {
        // FreeMapState passes true as the last flag; the drawing modes pass false.
        LocationTracking.centerMyPosition(App.getContext(), true, true, false);
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button.
        MeasuresDialogs.endMeasuring();
    }

}
