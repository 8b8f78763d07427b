/*
 * Shows a selected measure. setGui adds an action bar, an info card under the toolbar and a bottom
 * start-navigation bar stored in Data. It then lifts the map's zoom controls above that bar and
 * sets map padding and button offsets for the current orientation. Rotation rebuilds the card and
 * redoes the padding and zoom-control checks. clearGui undoes all of this, also removing soil-site
 * markers and circles from SamplerData and clearing the current measuring and session in Data;
 * clearGuiWithMeasure first removes the measuring itself.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.content.res.Configuration;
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
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.widgets.BottomStartNavigationBar;
import com.bratero.farmissoilsamples.views.widgets.MeasureInfoCard;

public class MeasureSelectedGui implements Gui {

    private FrameLayout rootView;
    private View actionButtonsBar;
    private MeasureInfoCard infoCard;

    @Override
    public int getType() {
        return GuiFactory.MEASURE_SELECTED_GUI;
    }

    @Override
    public void setGui(Context ctx, FrameLayout layout, MeasuringModel measuringModel) {
        requestOrientationIfScreenTooSmall(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.gui_measure_selected, null);

        rootView = layout;
        actionButtonsBar = inflatedView;

        layout.addView(inflatedView);

        addInfoCard(ctx, measuringModel);
        addNavigation(ctx, measuringModel);

        invalidateMapPaddings();
    }

    @Override
    public void clearGuiWithMeasure() {
        // Must run before clearGui, which sets Data's current measuring to null.
        Data.getInstance().getCurrent_measuring().remove();
        clearGui();
    }

    @Override
    public void clearGui() {
        //clear buttons
        rootView.removeView(actionButtonsBar);

        infoCard.remove();

        if(Data.getInstance().getNaviOptions() != null) Data.getInstance().getNaviOptions().remove();
        Data.getInstance().setNaviOptions(null);

        // Passing 0 with hideOption true sets the bottom margin to three times the 10dp step,
        // undoing the lift that addNavigation applied.
        zoomControls(0, true);
        if (Data.getInstance().getCurrent_measuring() != null) {
            Data.getInstance().setCurrent_measuring(null);
        }
        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
        Data.getInstance().getMap().getUiSettings().setZoomControlsEnabled(true);
        Data.getInstance().getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);

        // A null site list skips the loop, and sites without a marker or circle are skipped
        // individually.
        if (SamplerData.getInstance().getMapSoilSites() != null){
            for (GridPoint point : SamplerData.getInstance().getMapSoilSites()) {
                if (point.getMarker() != null) point.getMarker().remove();
                if (point.getCircle() != null) point.getCircle().remove();
            }
        }
        Data.getInstance().setCurrentSession(null);
    }

    private void addInfoCard(Context ctx, MeasuringModel measuringModel) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, the inflater attaches the card to rootView and returns rootView
        // itself, so the lookups below search the whole frame for measureCard.
        View view = inflater.inflate(R.layout.measure_info_card, rootView);

        FrameLayout.LayoutParams params;

        // Landscape sizes the card to its content, while portrait stretches it to the full width;
        // either way its top margin equals the toolbar height.
        if (ScreenHelper.getScreenOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.setMargins(0, Data.getInstance().getToolbarheight(ctx), 0, 0);
        view.findViewById(R.id.measureCard).setLayoutParams(params);

        Animations.topDownTrans(ctx, view.findViewById(R.id.measureCard), 200);

        infoCard = new MeasureInfoCard(ctx, view, measuringModel);
    }

    private void addNavigation(Context ctx, MeasuringModel measuringModel) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As with the card, the bar is attached to rootView, and view is rootView.
        View view = inflater.inflate(R.layout.bottom_start_bar, rootView);

        Data.getInstance().setNaviOptions(new BottomStartNavigationBar(ctx, view, measuringModel, Data.getInstance().getCurrentSession()));

        // Lifts the zoom controls by spray_start_dimen minus spray_options_height; setView is then
        // called through Data after the bar is registered there.
        zoomControls((int) App.getContext().getResources().getDimension(R.dimen.spray_start_dimen), false);

        Data.getInstance().getNaviOptions().setView();
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        // Without a current measuring, for instance after clearGui, rotation changes nothing.
        if (Data.getInstance().getCurrent_measuring() != null) {
            infoCard.remove();
            addInfoCard(App.getContext(), Data.getInstance().getCurrent_measuring());
            invalidateMapPaddings();
            requestOrientationIfScreenTooSmall(App.getContext());
        }
    }

    private void requestOrientationIfScreenTooSmall(Context ctx) {
        int orient = ScreenHelper.getScreenOrientation(ctx);
        int height = ScreenHelper.getScreenHeight(ctx);
        // Kept as a float so fractional densities such as 2.75 are used exactly. A zero density
        // makes the method return without touching the zoom controls.
        float density = ctx.getResources().getDisplayMetrics().density;

        // avoid dividing by a zero density
        if (Math.abs(density) < 0.00000001) { return; }

        // Example: a reported height of 1920px at density 2.75 gives 698.18, truncated to 698dp.
        // That is below 700, so in landscape the map's zoom controls are disabled; in portrait
        // they are always enabled.
        int heightDp = (int) (height / density);

        // The zoom-out button is made visible whatever the outcome.
        Data.getInstance().getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);

        Data.getInstance().getMap().getUiSettings().setZoomControlsEnabled(heightDp >= 700 || orient != Configuration.ORIENTATION_LANDSCAPE);
    }

    private void zoomControls(int adjust, boolean hideOption) {
        Context context = App.getContext();
        int barSize = (int) App.getContext().getResources().getDimension(R.dimen.spray_options_height);
        // Looks up the child with id 1 inside the map fragment's view; if it is missing or its
        // params are not RelativeLayout params, nothing is changed.
        View mapView = Data.getInstance().getMapFragment().getView().findViewById(1);

        if (mapView != null && mapView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();

            // A subject of 0 clears the left alignment, so the view ends up pinned to the
            // bottom-right corner.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int adj = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            // The bottom margin is 3 * adj + adjust, minus barSize when hideOption is false.
            // Example at density 2: adj is 20px, so with adjust 0 and hideOption true the bottom
            // margin is 60px.
            layoutParams.setMargins(adj, adj, adj, adj * 3 + adjust - (hideOption ? 0 : barSize));
        }
    }

    private void invalidateMapPaddings() {
        Data data = Data.getInstance();

        int barSize = (int) App.getContext().getResources().getDimension(R.dimen.spray_options_height);
        int height = data.getToolbarheight(App.getContext());

        // Landscape pads the map by the toolbar height at the top and the option-bar height at the
        // bottom. Portrait adds another 85dp to the top padding and places the zoom-out and center
        // buttons at 140dp and 85dp instead of 60dp and 10dp.
        if (ScreenHelper.getScreenOrientation(App.getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            data.getMap().setPadding(0, height, 0, barSize);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(60, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(10, App.getContext()), true);
        } else {
            ScreenHelper.getViewHeight(infoCard.getView());
            data.getMap().setPadding(0, height + ScreenHelper.dpToPx(85, App.getContext()), 0, (barSize));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(140, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(85, App.getContext()), true);
        }
    }
}
