/*
 * Builds and tears down the soil sampling screen. setGui stacks a full-size DrawingPanelView, an
 * action bar, a top navigation bar and a bottom status bar in the root layout, registers the
 * canvas and both bars in Data, turns off map clicks and switches the location provider to
 * navigation. clearGui removes the bars, moves the map zoom controls back, ends sampling, clears
 * the Data references and restores free-mode map clicks, the toolbar and free location. On
 * rotation the bars are rebuilt, and their last states and the top bar's grid point are carried
 * over in fields.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.canvas.DrawingPanelView;
import com.bratero.farmissoilsamples.utils.AnimatedViewSwitch;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar.BottomBar;
import com.bratero.farmissoilsamples.views.widgets.TopNavigationBar.TopRunningNavigationBar;

public class SoilGui implements Gui {
    private View actionButtonsBar;
    private FrameLayout rootView;
    private int lastState = 0; //topNavigationBar remembers last state
    private int lastBottState = 0; //bottomNavigationBar last state
    private GridPoint latGridPt = null; //last grid point, kept across screen rotation
    /**
     * Set by addNavigationBar and addStatusBar. clearGui calls remove on both without a null
     * check, so it must follow setGui.
     */
    TopRunningNavigationBar topNavigationBar;
    BottomBar bottNavigationBar;

    @Override
    public void setGui(Context ctx, FrameLayout rootView, MeasuringModel measuringModel) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionButtonsBar = inflater.inflate(R.layout.gui_measure_selected, null);
        this.rootView = rootView;
        this.actionButtonsBar = actionButtonsBar;

        // Added to the root before any bar, so the canvas lies beneath the action bar and both
        // navigation bars.
        DrawingPanelView paintgridCanvas = new DrawingPanelView(ctx);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(paintgridCanvas,layoutParams);
        Data.getInstance().soilControls.setPaintgridCanvas(paintgridCanvas);

        rootView.addView(actionButtonsBar);
        addNavigationBar(ctx);
        addStatusBar(ctx);
        Data.getInstance().getMap().setOnMapClickListener(null);
        App.getLocationProvider().startNavigation();
        // clearGui later makes the toolbar visible again and animates it back in with topDown.
        AnimatedViewSwitch.customAnimation(ctx, Data.getInstance().getToolbar(), null, 200, R.anim.top_down, R.anim.top_up);
    }

    @Override
    public void clearGuiWithMeasure() {
        // Any exception here, including the case where no measuring is current, is printed and
        // ignored so that clearGui still runs.
        try {
            Data.getInstance().getCurrent_measuring().unmarkMeasure();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearGui();
    }

    @Override
    public void clearGui() {
        bottNavigationBar.remove();
        topNavigationBar.remove();
        rootView.removeView(actionButtonsBar);
        // A zero extra margin puts the zoom controls back at three times the 10dp base margin from
        // the bottom.
        zoomControls(0, true);
        if( Data.getInstance().soilControls != null )
            Data.getInstance().soilControls.endSoilSampling();

        Data.getInstance().setNavigation(null);
        Data.getInstance().setNavigationTop(null);
        Data.getInstance().setNavigationBottom(null);

        Data.getInstance().setTool(0);
        if (Data.getInstance().getCurrent_measuring() != null) {
            Data.getInstance().setCurrent_measuring(null);
        }
        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
        Data.getInstance().getToolbar().setVisibility(View.VISIBLE);
        Animations.topDown(App.getContext(), Data.getInstance().getToolbar(), 200);
        // Data stops referring to this gui once teardown is done.
        Data.getInstance().setGui(null);
        try {
            // Wrapped so that a failure in the location provider cannot stop the rest of teardown.
            App.getLocationProvider().startFree();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addNavigationBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because rootView is given as the parent, the layout is attached at once and inflate
        // returns rootView itself. The navigation bar object therefore receives the whole root
        // layout, not just the bar.
        View bar = inflater.inflate(R.layout.top_navigation_bar, rootView);
        topNavigationBar = new TopRunningNavigationBar(context, bar);
        topNavigationBar.SetView();
        topNavigationBar.setState(0,latGridPt); // this sets the initial state
        // Reapplies the state and grid point saved by onOrientationChanged. On the first setGui
        // both are still 0 and null, so the same state is set twice.
        topNavigationBar.setState(lastState,latGridPt);
        Data.getInstance().setNavigationTop(topNavigationBar);
    }

    private void addStatusBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bar = inflater.inflate(R.layout.bottom_navigation_bar, rootView);
        // Lifts the zoom controls by the spray_start_dimen dimension, in pixels, so they clear the
        // bottom bar.
        zoomControls((int) App.getContext().getResources().getDimension(R.dimen.spray_start_dimen),false);
        bottNavigationBar = new BottomBar(context, bar, lastBottState);
        bottNavigationBar.setView();

        Data.getInstance().setNavigationBottom(bottNavigationBar);
    }

    // Moves the map's zoom controls (view id 1) to the bottom right, above the given margin
    private void zoomControls(int margin, boolean animate) {
        Context ctx = App.getContext();
        float layoutHeight =  ctx.getResources().getDimension(R.dimen.spray_options_height);
        View view = Data.getInstance().getMapFragment().getView().findViewById(1);

        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Example: at a density of 2, marg is 20px. With margin 0 the bottom margin is 60px,
            // and with a margin of 100px it is 160px.
            int marg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,ctx.getResources().getDisplayMetrics());
            lp.setMargins(marg,marg,marg,marg*3 + margin );

        }
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        if (bottNavigationBar != null) {
            lastBottState = bottNavigationBar.getState();
            bottNavigationBar.remove();
        }

        addStatusBar(App.getContext());

        if (topNavigationBar != null) {
            lastState = topNavigationBar.getState();
            latGridPt = topNavigationBar.getGridpoint();
            topNavigationBar.remove();
        }

        addNavigationBar(App.getContext());
    }

    @Override
    public int getType() {
        // Type code 4, the same value SoilGuiTest returns.
        return 4;
    }
}
