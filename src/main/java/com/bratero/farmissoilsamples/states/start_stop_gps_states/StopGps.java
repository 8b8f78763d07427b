/*
 * Recording state of the GPS toggle; constructing it shows the stop icon and label. Its action
 * needs more than three recorded points, otherwise it shows a not-enough-points error and leaves
 * recording running. With enough points it detaches the location listener and turns the track into
 * a line for tool 1 or a polygon for tool 2. It then switches to the matching drawing state,
 * clears the GUI and builds layout 1 for the new measure.
 */
package com.bratero.farmissoilsamples.states.start_stop_gps_states;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.gui.GuiFactory;
import com.bratero.farmissoilsamples.models.LineModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.states.map_states.AreaDrawingState;
import com.bratero.farmissoilsamples.states.map_states.DistanceDrawingState;
import com.bratero.farmissoilsamples.utils.Mathematics;

import java.util.List;

public class StopGps implements StartStopGps {

        public StopGps() {
            Data.getInstance().getStartStopGpsController().getButton().setImageResource(R.drawable.stop);
            Data.getInstance().getStartStopGpsController().getText().setText(App.getContext().getString(R.string.stop_measuring));
        }

    @Override
    public void doAction() {
        // The test is strictly greater than 3, so four points is the minimum and exactly three
        // points shows the error.
        if (Data.getInstance().getCurrent_measuring().getPoints().size() > 3) {
            GoogleMap map = Data.getInstance().getMap();
            MeasuringModel newMeasuring = null;
            map.setOnMyLocationChangeListener(null);
            GuiFactory guiFactory = new GuiFactory();

            switch (Data.getInstance().getTool()) {
                case 1: {
                    newMeasuring = new MeasuringModel(new LineModel(Data.getInstance().getCurrent_measuring().getPoints()), 1, true);
                    Data.getInstance().getMapStatesController().setCurrentState(new DistanceDrawingState());
                    break;
                }

                case 2: {
                    List<LatLng> toSave = Data.getInstance().getCurrent_measuring().getPoints();
                    // An odd point count gets one extra vertex halfway between the last and first
                    // points, so five points become six. The polygon is therefore always built
                    // from an even count.
                    if (toSave.size() % 2 != 0) {
                        LatLng previous = toSave.get(toSave.size() - 1);
                        LatLng first = toSave.get(0);
                        LatLng midPoint = Mathematics.getMidPoint(previous, first);
                        toSave.add(midPoint);
                    }
                    newMeasuring = new MeasuringModel(new PolygonModel(toSave), 2, true);
                    Data.getInstance().getMapStatesController().setCurrentState(new AreaDrawingState());
                    break;
                }
            }

            Data.getInstance().getGui().clearGuiWithMeasure();
            // Any tool other than 1 or 2 leaves newMeasuring null, so the GUI is cleared but
            // nothing is rebuilt.
            if (newMeasuring != null)
                guiFactory.buildGui(1, newMeasuring);


        } else {
            ErrorDialogs.notEnoughPoints(App.getContext());
        }
    }
}
