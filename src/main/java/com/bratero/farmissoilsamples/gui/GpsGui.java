/*
 * Builds the GPS-tracking screen on top of the main frame. It inflates an action bar and a path
 * calculations bar, wires a start/stop button to a freshly created state controller stored in
 * Data, and switches the location provider into measuring mode. Teardown reverses this: it removes
 * both bars, restores the free-mode map click, drops the my-location listener and returns the
 * provider to free mode. clearGuiWithMeasure additionally removes the current measuring.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.start_stop_gps_states.StartGps;
import com.bratero.farmissoilsamples.states.start_stop_gps_states.StartStopGpsController;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.Calculations;

public class GpsGui implements Gui{

    private Context ctx;
    private View actionButtonsBar;
    private View calculationsBar;
    private FrameLayout rootView;

    @Override
    public int getType() {
        return GuiFactory.GPS_GUI;
    }

    /**
     * The bar must be added to layout before setButtonListeners, because the buttons are looked up
     * through rootView. startMeasuring runs last, once the controls exist.
     */
    public void setGui(Context ctx, FrameLayout layout, MeasuringModel measuringModel){

        this.ctx=ctx;

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView =  inflater.inflate(R.layout.gui_gps,null);

        rootView=layout;
        actionButtonsBar = inflatedView;

        layout.addView(inflatedView);

        setButtonListeners();

        addCalculationsBar(ctx,inflater,layout);

        Animations.bottomUp(ctx,actionButtonsBar);
        Animations.topDown(ctx,calculationsBar);

        App.getLocationProvider().startMeasuring();
    }

    @Override
    public void clearGuiWithMeasure(){
        // clearGui leaves the current measuring in Data, so it can still be removed afterwards; a
        // null measuring is simply skipped.
        clearGui();
        if(Data.getInstance().getCurrent_measuring()!=null)
            Data.getInstance().getCurrent_measuring().remove();
    }

    public void clearGui(){
        //clear buttons
        Animations.bottomDown(ctx,actionButtonsBar);
        Animations.topUp(ctx,calculationsBar);
        rootView.removeView(actionButtonsBar);

        rootView.removeView(calculationsBar);

        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
        Data.getInstance().getMap().setOnMyLocationChangeListener(null);

        // A failure while switching the provider back is printed and swallowed so the teardown
        // still finishes.
        try {
            App.getLocationProvider().startFree();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setButtonListeners(){

        LinearLayout start_stop_button = (LinearLayout) rootView.findViewById(R.id.start_stop);
        start_stop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at click time, so whatever state the controller has switched
                // to by then handles the press.
                Data.getInstance().getStartStopGpsController().getState().doAction();
            }
        });
        ImageView start_stop_image = (ImageView) rootView.findViewById(R.id.start_stop_icon);
        TextView start_stop_text =(TextView) rootView.findViewById(R.id.start_stop_text);
        // A new controller replaces any previous one on every setGui call, and it always starts in
        // the StartGps state.
        Data.getInstance().setStartStopGpsController(
                new StartStopGpsController(start_stop_image,start_stop_text) );
        Data.getInstance().getStartStopGpsController().setState(
                new StartGps());
    }

    private void addCalculationsBar(Context ctx, LayoutInflater inflater, FrameLayout layout){
            calculationsBar=inflater.inflate(R.layout.manual_path_calculations,null);
            layout.addView(calculationsBar);
            Calculations.getInstance().iniDistance(ctx);
            // addView has already given the bar FrameLayout params, so the cast holds; the top
            // margin pushes the bar below the toolbar.
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) calculationsBar.getLayoutParams();
            layoutParams.topMargin= Data.getInstance().getToolbarheight(App.getContext());
    }


    @Override
    public void onOrientationChanged(boolean isLandScape) {

    }
}
