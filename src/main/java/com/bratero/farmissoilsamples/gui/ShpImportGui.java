/*
 * Shows the controls for stepping through imported areas on the map. setGui inflates an action
 * button bar and a calculations bar into the given root layout, slides them in, turns off map
 * clicks and wires the delete, next and back buttons to an Intersection over the shared Data
 * areas. clearGui reverses this: it slides the bars out, drops and unmarks any current measuring,
 * and puts back the free-mode map click handler. clearGui and the button handlers use the context,
 * root view and bars stored by setGui, so setGui must run first.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.import_fields.Intersection;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.ImportCalculations;
import com.bratero.farmissoilsamples.utils.ScreenHelper;

public class ShpImportGui implements Gui {
    private View actionButtonsBar;
    private View calculationsBar;
    private FrameLayout rootView;
    private Context ctx;
    /**
     * Built when the object is constructed, before setGui runs, from whatever Data.getAreas
     * returns at that moment; every button handler acts through this one instance.
     */
    private Intersection intersection = new Intersection(Data.getInstance().getAreas());

    @Override
    public void setGui(Context ctx, FrameLayout rootView, MeasuringModel measuringModel) {
        this.ctx = ctx;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied; addView then gives it default FrameLayout params.
        View actionButtonsBar = inflater.inflate(R.layout.gui_manual, null);
        this.rootView = rootView;
        this.actionButtonsBar = actionButtonsBar;
        rootView.addView(actionButtonsBar);
        // Added after the action bar, so the calculations bar is drawn above it in the
        // FrameLayout's z-order.
        addCalculationsBar(ctx, inflater, rootView);
        Animations.bottomUp(this.ctx, this.actionButtonsBar);
        Animations.topDown(this.ctx, this.calculationsBar);
        // With no listener set, map taps do nothing in this mode; clearGui restores
        // MapClick.freeModeClick.
        Data.getInstance().getMap().setOnMapClickListener(null);
        setButtonListeners();
    }

    @Override
    public void clearGuiWithMeasure() {
        clearGui();
    }

    @Override
    public void clearGui() {
        Animations.bottomDown(ctx, this.actionButtonsBar);
        rootView.removeView(actionButtonsBar);
        Animations.topUp(ctx, this.calculationsBar);
        rootView.removeView(calculationsBar);
        // Markers and highlighting are removed before the reference is dropped; once the measuring
        // is set to null, nothing here could reach them.
        if (Data.getInstance().getCurrent_measuring() != null) {
            Data.getInstance().getCurrent_measuring().removeMarkers();
            Data.getInstance().getCurrent_measuring().unmarkMeasure();
            Data.getInstance().setCurrent_measuring(null);
        }

        Data.getInstance().getMap().setOnMapClickListener(MapClick.freeModeClick);
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        Data data = Data.getInstance();
        if (ScreenHelper.getScreenOrientation(App.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(50, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(105, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(55, App.getContext()), true);
        } else {
            data.getMap().setPadding(0, ScreenHelper.dpToPx(90, App.getContext()), 0, ScreenHelper.dpToPx(50, App.getContext()));
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getZoomOutButton(), ScreenHelper.dpToPx(80, App.getContext()), true);
            ScreenHelper.setTopMargins(App.getContext(), data.getMapStatesController().getCenter(), ScreenHelper.dpToPx(40, App.getContext()), true);
        }
    }

    private void setButtonListeners() {
        // Undo only gets its disabled icon and no click listener, so tapping it has no effect in
        // this mode.
        ImageButton undo = ((ImageButton) rootView.findViewById(R.id.undo));
        undo.setImageResource(R.drawable.undo_disabled);
        ImageButton delete = ((ImageButton) rootView.findViewById(R.id.delete));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete acts only when a measuring is selected; otherwise the tap is ignored.
                if (Data.getInstance().getCurrent_measuring() != null) {
                    intersection.deleteMeasure();
                }
            }
        });

        ImageButton next = ((ImageButton) rootView.findViewById(R.id.next));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intersection.nextMeasure();
            }
        });
        ImageButton back = ((ImageButton) rootView.findViewById(R.id.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intersection.previousMeasure();
            }
        });
    }

    /**
     * Must run after the action bar is added. It stores calculationsBar, which setGui then
     * animates and clearGui removes.
     */
    private void addCalculationsBar(Context ctx, LayoutInflater inflater, FrameLayout rootView) {
        calculationsBar = inflater.inflate(R.layout.import_area_calculations, null);
        // Top padding equal to the toolbar height keeps the bar's content below the toolbar.
        calculationsBar.setPadding(0, Data.getInstance().getToolbarheight(ctx), 0, 0);
        rootView.addView(calculationsBar);
        // The flag is true only for a current measuring with a nonzero id. Only the first two
        // entries of the returned array are used, and they go straight to iniArea.
        double[] params = FeaturesPreference.getAvailableCount( Data.getInstance().getCurrent_measuring() != null && Data.getInstance().getCurrent_measuring().getId() != 0);
        ImportCalculations.getInstance().iniArea(ctx, params[0], params[1]);
    }

    @Override
    public int getType() {
        // Fixed type code 5 identifies this mode among the Gui implementations.
        return 5;
    }
}
