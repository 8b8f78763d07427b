/*
 * Map mode for a measure whose points come from GPS rather than taps. It shows only the cancel
 * icon on button1 and hides button2 and button3. It sets 50 dp padding and the 105 and 55 dp
 * margins, and removes the map click listener. There is no save button, so this mode can only be
 * left through the end-measuring dialog.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import java.util.List;

public class GpsDrawingState implements MapState {

    private Data data = Data.getInstance();

    public GpsDrawingState() {

        // Only the icon is set; button1 keeps whatever visibility the previous state left.
        data.getMapStatesController().getButton1().setIcon(R.drawable.x);

        data.getMapStatesController().getButton2().setVisible(false);

        data.getMapStatesController().getButton3().setVisible(false);
        data.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        // The later call below wins, so the layers button ends up visible.
        data.getMapStatesController().getLayersButton().setVisible(false);
        data.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
        data.getMapStatesController().getLayersButton().setVisible(true);

        data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(105, App.getContext()), true);
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(55, App.getContext()), true);

        // points come from GPS, so map taps must not add points
        Data.getInstance().getMap().setOnMapClickListener(null);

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
    }

    @Override
    public void buttonZoom() {
        // Frames the points gathered so far; with none, the camera does not move.
        List<LatLng> points = data.getCurrent_measuring().getPoints();
        if (points.size() > 0) {
            Camera.showMeasure(points, 2);
        }

    }

    @Override
    public void buttonCenter() {
        LocationTracking.centerMyPosition(App.getContext(), true, true, false);
    }


    @Override
    public void onBackPressed() {

        // Back and button1 both end the measuring.
        MeasuresDialogs.endMeasuring();
    }
}
