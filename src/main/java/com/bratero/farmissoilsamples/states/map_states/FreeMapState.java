/*
 * Default map mode, used when no measure is being drawn. Entering it hides button1 and button3 and
 * shows the area button. It also clears the selected marker, unmarks and drops the current
 * measuring, sets the top padding to the toolbar height and sets the control margins to 60 and 10
 * dp. Its buttons either open the mode picker or zoom to all saved measures.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.view.View;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.dialogs.ModeSelectDialog;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

public class FreeMapState implements MapState {

    private Data data = Data.getInstance();

    public FreeMapState() {

        data.getMapStatesController().getButton1().setIcon(R.drawable.distance);
        data.getMapStatesController().getButton2().setIcon(R.drawable.area);

        data.getMapStatesController().getButton1().setVisible(false);
        data.getMapStatesController().getButton2().setVisible(true);
        data.getMapStatesController().getButton3().setVisible(false);
        data.getMapStatesController().getLayersButton().setVisible(true);
        data.getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        data.getMapStatesController().getCenter().setVisibility(View.VISIBLE);
        data.setSelectedMarker(null);

        // The null check lets this state be entered when no measure is open.
        if (data.getCurrent_measuring() != null) {
            data.getCurrent_measuring().unmarkMeasure();
        }
        // Any state that later reads getCurrent_measuring needs a new measure set before it is
        // entered.
        data.setCurrent_measuring(null); //"unmark" current_measuring


        int toolbarheight = data.getToolbarheight(App.getContext());

        // Padding is skipped when no map is set yet.
        if (data.getMap() != null) data.getMap().setPadding(0, toolbarheight, 0, 0);

        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(60, App.getContext()), true);
        ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(10, App.getContext()), true);

        ((ActivityDrawer) App.getContext()).setDrawerLocked(false);
    }

    @Override
    public void button1() {
        //distance button
        ModeSelectDialog.show(App.getContext(), 1);
    }

    @Override
    public void button2() {
        //area button
        ModeSelectDialog.show(App.getContext(), 2);
    }

    @Override
    public void button3() {
    }

    @Override
    public void buttonZoom() {
        // Zooms to all areas and distances when at least one exists; otherwise a long toast says
        // there is nothing to show.
        if (data.getAreas().size() > 0 || data.getDistances().size() > 0) {
            Camera.zoomToMeasures(2);
        } else {
            MegaToast.showTextLong(App.getContext(), App.getContext().getString(R.string.no_measures_to_show));
        }
    }

    @Override
    public void buttonCenter() {
        // The last flag is true here, unlike in the drawing modes.
        LocationTracking.centerMyPosition(App.getContext(), true, true, true);
    }

    /**
     * Back does nothing in this mode.
     */
    @Override
    public void onBackPressed() {
    }
}
