/*
 * Builds the manual drawing screen. setGui inflates an action bar and, depending on the measuring
 * type, a path or area calculations bar. It runs the model's calculations, routes map taps to the
 * drawing click handler and wires the undo, delete, next and previous buttons. The delete button
 * acts through an add/delete state controller stored in Data, and the next and previous buttons
 * switch that state according to the snippet of the marker they move to. clearGui removes the
 * bars, drops the current measuring's markers, clears the measuring from Data and restores
 * free-mode map taps.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.states.add_delete_states.AddDeleteStatesController;
import com.bratero.farmissoilsamples.states.add_delete_states.AddState;
import com.bratero.farmissoilsamples.states.add_delete_states.DeleteState;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.Calculations;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

public class ManualGui implements Gui{

    private Context ctx;
    private View actionButtonsBar;
    private View calculationsBar;
    private FrameLayout rootView;

    @Override
    public int getType() {
        return GuiFactory.MANUAL_GUI;
    }

    /**
     * measuringModel must be non-null, since its type and calculations are used.
     * setButtonListeners runs last because it looks up buttons in the bar already added to the
     * frame.
     */
    public void setGui(Context ctx, FrameLayout layout, MeasuringModel measuringModel){

        this.ctx=ctx;

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView =  inflater.inflate(R.layout.gui_manual,null);

        rootView=layout;
        actionButtonsBar = inflatedView;

        layout.addView(inflatedView);



        addCalculationsBar(ctx,inflater,layout,measuringModel.getMeasuringType());

        Animations.bottomUp(ctx,actionButtonsBar);
        Animations.topDown(ctx,calculationsBar);

        measuringModel.doCalculations();

        Data.getInstance().getMap().setOnMapClickListener(MapClick.drawClick);
        setButtonListeners();

    }

    @Override
    public void clearGuiWithMeasure(){
        // remove must run before clearGui, because clearGui sets Data's current measuring to null
        // and the call would then hit null.
        Data.getInstance().getCurrent_measuring().remove();
        clearGui();
    }

    public void clearGui(){
        //clear buttons
        Animations.bottomDown(ctx,actionButtonsBar);
        Animations.topUp(ctx,calculationsBar);
        rootView.removeView(actionButtonsBar);

        rootView.removeView(calculationsBar);
        // clearGui only calls removeMarkers; the full remove happens solely in
        // clearGuiWithMeasure.
        if(Data.getInstance().getCurrent_measuring()!=null) {
            Data.getInstance().getCurrent_measuring().removeMarkers();
            Data.getInstance().setCurrent_measuring(null);

        }
        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        // Reads the orientation from ScreenHelper. Both branches pad the map by 50dp top and
        // bottom and differ only in the zoom-out and center button offsets: 105dp and 55dp in
        // portrait, 80dp and 40dp in landscape.
        Data data = Data.getInstance();

        if (ScreenHelper.getScreenOrientation(App.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(105, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(55, App.getContext()), true);
        } else {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(80, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(40, App.getContext()), true);
        }

    }

    private void setButtonListeners(){

            ImageButton back_button = (ImageButton) rootView.findViewById(R.id.undo);
            back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo acts on whatever measuring Data holds when the button is pressed.
                    Data.getInstance().getCurrent_measuring().undo();
                }
            });

            ImageButton delete_button = (ImageButton) actionButtonsBar.findViewById(R.id.delete);
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current add/delete state decides what happens to the selected marker,
                    // which is null if nothing is selected.
                    Data.getInstance().getAddDeleteState().getState().doAction(Data.getInstance().getSelectedMarker());

                }
            });


           ImageButton next_button = (ImageButton) rootView.findViewById(R.id.next);
           next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with marker A selected, next yields the following marker B. If B's
                    // snippet is marker_mid the controller switches to AddState, if it is marker
                    // it switches to DeleteState, and any other snippet keeps the current state;
                    // then B becomes the selection.
                    if(Data.getInstance().getSelectedMarker()!=null) {
                        Marker nextMarker = Data.getInstance().getCurrent_measuring().
                                getNextMarker(Data.getInstance().getSelectedMarker());
                        if(nextMarker.getSnippet().equals("marker_mid"))
                            Data.getInstance().getAddDeleteState().setState(new AddState());
                        else if(nextMarker.getSnippet().equals("marker"))
                            Data.getInstance().getAddDeleteState().setState(new DeleteState());
                        Drawing.deselectMarker();
                        Drawing.selectMarker(nextMarker);
                    }
                    else {
                        MegaToast.showTextLong(ctx, ctx.getString(R.string.no_point_selected));
                    }
                }
            });

            ImageButton back_point_button = (ImageButton) rootView.findViewById(R.id.back);
            back_point_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the next button but steps to the previous marker.
                    if(Data.getInstance().getSelectedMarker()!=null) {
                        Marker nextMarker = Data.getInstance().getCurrent_measuring().
                                getPreviousMarker(Data.getInstance().getSelectedMarker());
                        if(nextMarker.getSnippet().equals("marker_mid"))
                            Data.getInstance().getAddDeleteState().setState(new AddState());
                        else if(nextMarker.getSnippet().equals("marker"))
                            Data.getInstance().getAddDeleteState().setState(new DeleteState());
                        Drawing.deselectMarker();
                        Drawing.selectMarker(nextMarker);
                    }
                    else {
                        MegaToast.showTextLong(ctx, ctx.getString(R.string.no_point_selected));
                    }
                }
            });
            // A fresh controller bound to the delete button replaces any earlier one and starts in
            // DeleteState.
            Data.getInstance().setAddDeleteState(new AddDeleteStatesController(delete_button));
            Data.getInstance().getAddDeleteState().setState(new DeleteState());

    }

    /**
     * Type 1 gets the path bar and distance setup, and type 2 gets the area bar and area setup.
     * Any other type adds no bar and leaves calculationsBar null.
     */
    private void addCalculationsBar(Context ctx, LayoutInflater inflater, FrameLayout layout, int measuringType){
        if(measuringType==1) {
            calculationsBar=inflater.inflate(R.layout.manual_path_calculations,null);
            // Top padding equal to the toolbar height keeps the bar's content below the toolbar.
            calculationsBar.setPadding(0, Data.getInstance().getToolbarheight(ctx), 0, 0);
            layout.addView(calculationsBar);
            Calculations.getInstance().iniDistance(ctx);
        } else if(measuringType==2) {
            calculationsBar=inflater.inflate(R.layout.manual_area_calculations,null);
            calculationsBar.setPadding(0, Data.getInstance().getToolbarheight(ctx), 0, 0);
            layout.addView(calculationsBar);
            // True only when Data holds a measuring whose id is non-zero; a missing measuring or
            // an id of 0 both give false.
            boolean isMeasuring = !(Data.getInstance().getCurrent_measuring() == null || Data.getInstance().getCurrent_measuring().getId() == 0);
            // Only the first element of the array returned by getAvailableCount is passed to the
            // area setup.
            Calculations.getInstance().iniArea(ctx,FeaturesPreference.getAvailableCount(isMeasuring)[0]);
        }
    }

}
