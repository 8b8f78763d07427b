/*
 * Switches the app between screen modes. buildGui tears down whatever Gui Data currently holds,
 * then creates the Gui for the requested mode and records in Data the measuring model it works on.
 * It then lets the Gui build its views and finally registers it as Data's current Gui. The GPS and
 * shapefile-import modes also switch the map state controller into a drawing or import state
 * first.
 */
package com.bratero.farmissoilsamples.gui;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.models.GpsModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.GpsDrawingState;
import com.bratero.farmissoilsamples.states.map_states.ImportState;

public class GuiFactory {

    /**
     * Holds the most recently built Gui; Data keeps the reference the rest of the app reads.
     */
    private Gui gui;

    public static final int MANUAL_GUI =1;
    public static final int GPS_GUI =2;
    public static final int MEASURE_SELECTED_GUI =3;
    public static final int SOIL_SAMPLER_GUI =4;
    public static final int IMPORT_SHP_FILE =5;
    public static final int SOIL_TRACK_GUI =7;

    /**
     * An action matching none of the constants leaves Data with no Gui at all, since the old one
     * has already been cleared.
     */
    public void buildGui(int action, MeasuringModel measuringModel){


        //clear gui if was any gui
        if(Data.getInstance().getGui()!=null) {
            // Uses clearGui rather than clearGuiWithMeasure, so the previous mode's
            // remove-measuring step is skipped.
            Data.getInstance().getGui().clearGui();
            Data.getInstance().setGui(null);
        }

            switch (action){
                case MANUAL_GUI:
                    LocationTracking.setMapNotFollowing(App.getContext());
                    gui = new ManualGui();
                    // The measuring is stored before setGui because Gui setup reads it back from
                    // Data; for example, ManualGui's area bar checks its id.
                    Data.getInstance().setCurrent_measuring(measuringModel);
                    gui.setGui(App.getContext(),Data.getInstance().getMainFrame(),measuringModel);
                    Data.getInstance().setGui(gui);
                    break;

                case GPS_GUI:
                    LocationTracking.setMapNotFollowing(App.getContext());
                    gui = new GpsGui();
                    // measuringModel must be non-null here, as its measuring type is reused; the
                    // GPS screen always starts from a new GpsModel.
                    MeasuringModel newModel = new MeasuringModel(new GpsModel(), measuringModel.getMeasuringType());
                    Data.getInstance().setCurrent_measuring(newModel);
                    Data.getInstance().getMapStatesController().setCurrentState(new GpsDrawingState());
                    gui.setGui(App.getContext(), Data.getInstance().getMainFrame(), newModel);
                    Data.getInstance().setGui(gui);
                    break;

                // Unlike the other modes, viewing a selected measure does not call
                // setMapNotFollowing.
                case MEASURE_SELECTED_GUI:
                    gui = new MeasureSelectedGui();
                    Data.getInstance().setCurrent_measuring(measuringModel);
                    gui.setGui(App.getContext(), Data.getInstance().getMainFrame(), Data.getInstance().getCurrent_measuring());
                    Data.getInstance().setGui(gui);
                    break;

                case SOIL_SAMPLER_GUI:
                    LocationTracking.setMapNotFollowing(App.getContext());
                    gui = new SoilGui();
                    Data.getInstance().setCurrent_measuring(measuringModel);
                    gui.setGui(App.getContext(), Data.getInstance().getMainFrame(), Data.getInstance().getCurrent_measuring());
                    Data.getInstance().setGui(gui);
                    break;

                case IMPORT_SHP_FILE:
                    LocationTracking.setMapNotFollowing(App.getContext());
                    gui = new ShpImportGui();
                    Data.getInstance().getMapStatesController().setCurrentState(new ImportState());
                    // Shapefile import works without a measuring model, so null is passed and
                    // Data's current measuring is left as it was.
                    gui.setGui(App.getContext(), Data.getInstance().getMainFrame(), null);
                    Data.getInstance().setGui(gui);
                    break;

                case SOIL_TRACK_GUI:
                    LocationTracking.setMapNotFollowing(App.getContext());
                    gui = new SoilTrackGui();
                    Data.getInstance().setCurrent_measuring(measuringModel);
                    gui.setGui(App.getContext(), Data.getInstance().getMainFrame(), Data.getInstance().getCurrent_measuring());
                    Data.getInstance().setGui(gui);
                    break;

            }

    }
}
