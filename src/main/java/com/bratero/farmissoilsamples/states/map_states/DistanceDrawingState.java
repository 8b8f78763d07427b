/*
 * Map mode for drawing a distance line by hand. It uses the same cancel and save controls as area
 * drawing, but hides the layers button. It always applies the 105 and 55 dp margins, whatever the
 * orientation. Saving needs at least two points and has no area-limit check.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.ActivitySave;

import java.util.List;

public class DistanceDrawingState implements MapState {

    private Data data = Data.getInstance();

    public DistanceDrawingState() {

        data.getMapStatesController().getButton1().setVisible(true);
        data.getMapStatesController().getButton1().setIcon(R.drawable.x);

        data.getMapStatesController().getButton2().setVisible(false);
        data.getMapStatesController().getButton2().setIcon(R.drawable.share);

        data.getMapStatesController().getButton3().setVisible(true);
        data.getMapStatesController().getButton3().setIcon(R.drawable.save);
        data.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        // Unlike area drawing, layers are hidden in this mode.
        data.getMapStatesController().getLayersButton().setVisible(false);
        data.getMapStatesController().getCenter().setVisibility(View.VISIBLE);

        data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(105, App.getContext()), true);
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(55, App.getContext()), true);

        ((ActivityDrawer) App.getContext()).setDrawerLocked(false);

    }

    @Override
    public void button1() {
        MeasuresDialogs.endMeasuring();
    }

    @Override
    public void button2() {
    }

    @Override
    public void button3() {

        // A positive id with two or more points is saved at once, and the map goes back to
        // FreeMapState. A single point falls through to the not-enough-points dialog.
        if (data.getCurrent_measuring().getId() > 0 && data.getCurrent_measuring().getPoints().size() > 1) {
            DB.getDB().saveMeasure(data.getCurrent_measuring());
            data.getGui().clearGui();
            data.getMapStatesController().setCurrentState(new FreeMapState());
        }
            else if (data.getCurrent_measuring().getPoints().size() > 1) {

                // A new line opens the save screen with request code 1 and leaves this state
                // active.
                Intent i = new Intent(App.getContext(), ActivitySave.class);
                ((ActivityDrawer) App.getContext()).startActivityForResult(i, 1);
            }
        else
        {
            ErrorDialogs.notEnoughPoints(App.getContext());
        }
    }

    @Override
    public void buttonZoom() {
        List<LatLng> points = data.getCurrent_measuring().getPoints();
        // When there are no points, the camera stays where it is.
        if (points.size() > 0) {
            Camera.showMeasure(points, 2);
        }

    }

    @Override
    public void buttonCenter() {
        // Same centering call as the other drawing modes.
        LocationTracking.centerMyPosition(App.getContext(), true, true, false);
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button.
        MeasuresDialogs.endMeasuring();
    }
}
