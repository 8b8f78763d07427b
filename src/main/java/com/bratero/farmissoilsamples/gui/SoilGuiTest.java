/*
 * Sets up a soil sampling screen like SoilGui, but without a drawing canvas. setGui adds an action
 * bar, a top navigation bar and a bottom status bar to the root layout, registers the bars in
 * Data, turns off map clicks, animates the toolbar and switches the location provider to
 * navigation. clearGui undoes these steps without calling soilControls. On rotation it keeps only
 * the bars' states, rebuilds both bars and then passes the new orientation to Data's soilControls.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.AnimatedViewSwitch;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar.BottomBar;
import com.bratero.farmissoilsamples.views.widgets.TopNavigationBar.TopRunningNavigationBar;

public class SoilGuiTest implements Gui {
    private View actionButtonsBar;
    private FrameLayout rootView;
    private int lastState = 0; //topNavigationBar remembers last state
    private int lastBottState = 0; //bottomNavigationBar last state
    TopRunningNavigationBar topNavigationBar;
    /**
     * Assigned only in addNavigationBar and addStatusBar; clearGui dereferences both without a
     * null check, so it needs setGui to have run.
     */
    BottomBar bottNavigationBar;

    @Override
    public void setGui(Context ctx, FrameLayout rootView, MeasuringModel measuringModel) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionButtonsBar = inflater.inflate(R.layout.gui_measure_selected, null);
        this.rootView = rootView;
        this.actionButtonsBar = actionButtonsBar;
        // Nothing goes under the action bar here, so it is the lowest view this class adds to the
        // root.
        rootView.addView(actionButtonsBar);
        addNavigationBar(ctx);
        addStatusBar(ctx);
        Data.getInstance().getMap().setOnMapClickListener(null);
        AnimatedViewSwitch.customAnimation(ctx, Data.getInstance().getToolbar(), null, 200, R.anim.top_down, R.anim.top_up);
        App.getLocationProvider().startNavigation();
    }

    @Override
    public void clearGuiWithMeasure() {
        try {
            // Any exception, including one from having no current measuring, is printed and
            // swallowed so the rest of teardown runs.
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
        // Resets the zoom controls to a bottom margin of three base margins, 30dp, with no extra
        // offset.
        zoomControls(0, true);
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
        // Clears Data's gui reference before the location provider is switched back to free mode.
        Data.getInstance().setGui(null);
        try {
            App.getLocationProvider().startFree();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addNavigationBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Since a parent is passed, the layout is attached to rootView and rootView itself is
        // returned as bar.
        View bar = inflater.inflate(R.layout.top_navigation_bar, rootView);
        topNavigationBar = new TopRunningNavigationBar(context, bar);
        topNavigationBar.SetView();
        // Unlike SoilGui, no grid point is kept, so only the saved state number is restored.
        topNavigationBar.setState(lastState, null);
        Data.getInstance().setNavigationTop(topNavigationBar);
    }

    private void addStatusBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bar = inflater.inflate(R.layout.bottom_navigation_bar, rootView);
        // getDimension returns pixels, which are cast to int and added to the zoom controls'
        // bottom margin.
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
            // Example: at a density of 3, marg is 30px, so with margin 0 the bottom margin becomes
            // 90px.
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

            topNavigationBar.remove();
        }

        addNavigationBar(App.getContext());

        Data.getInstance().soilControls.orientationChamged(isPortrait);
    }

    @Override
    public int getType() {
        // Returns 4, the same type code as SoilGui.
        return 4;
    }
}
