/*
 * Walks a MultiUserCaseFlow step by step, where each step is a ModelMultiCase whose cases are
 * shown together as one MaterialShowcaseSequence. start shows the first step and holds the
 * following one in next, and onStateChanged advances only when the reported state equals that
 * step's condition. A target can be a view found by id, the toolbar's second child, a temporary
 * view laid over a map marker, or a detached zero-size view. Temporary views are kept in
 * extraViews and removed when the flow ends or advances. The ended flag, set by end (also reached
 * through the skip-all button), stops advancing until start runs again.
 */
package com.bratero.farmissoilsamples.features.showcase.core.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.showcase.core.ModelCase;
import com.bratero.farmissoilsamples.features.showcase.core.ModelMultiCase;
import com.bratero.farmissoilsamples.features.showcase.core.PrefsManager;
import com.bratero.farmissoilsamples.features.showcase.core.StateChangeObserver;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.GetToolbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.CircleShape;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.RectangleShape;
import uk.co.deanwild.materialshowcaseview.Shape;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.ViewTarget;

/**
 * Description:This Controller is able to show both - multiple showcases at once, single showcases and single showcase target created manualy
 */

public class MixedFlowController implements StateChangeObserver.OnStateChangedListener {

    MultiUserCaseFlow userFlow = null;
    ModelMultiCase current = null;
    ModelMultiCase next = null;
    Iterator<ModelMultiCase> mIterator;
    /**
     * Set by end and cleared by start; while it is true, onStateChanged does nothing.
     */
    private boolean ended = false;
    /**
     * Temporary marker views added to the container; deleteUnusedViews removes them.
     */
    List<View> extraViews = new ArrayList<>();

    public void setUserFlow(MultiUserCaseFlow userFlow) {
        this.userFlow = userFlow;
    }


    public void reset() {
        mIterator = userFlow.iterator();
    }

    public void startFlowIfNotShownBefore(Activity act, MultiUserCaseFlow flow) {
        mIterator = null;
        PrefsManager prefs = new PrefsManager(act, flow.mId);
        if (prefs.hasFired()) {
            return;
        }
        setUserFlow(flow);
        start(act);
        // The flow is marked fired right after its first step is started, not when the flow
        // finishes.
        prefs.setFired();
    }

    public void start(Activity activity) {
        // Clearing ended and next lets a flow stopped by end be started again.
        ended = false;
        next = null;
        if (mIterator == null || !mIterator.hasNext()) {
            reset();
        }
        if (mIterator.hasNext()) {
            current = mIterator.next();
            showCase(current, activity);
            Log.d("CURRENT", current.getCondition());
            if (mIterator.hasNext()) {
                next = mIterator.next();
                Log.d("NEXT", next.getCondition());
            }
        }
    }


    public void showCase(ModelMultiCase mmc, Activity act) {

        // Hides the soft keyboard and clears focus before the overlay appears.
        View currentFocus = act.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        }

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(act);

        ShowcaseConfig config = new ShowcaseConfig();
        config.setMaskColor(act.getResources().getColor(R.color.transparent_black_darker));
        config.setDelay(10);

        for (ModelCase mc : mmc) {
            View target = null;

            if (mc.getTarget() != 0) {
                // -10 selects the second child of the toolbar taken from App.getContext(), which
                // must implement GetToolbar or the cast throws.
                if (mc.getTarget() == -10) {
                    target = ((GetToolbar) App.getContext()).getToolbar().getChildAt(1);
                } else
                    target = act.findViewById(mc.getTarget());
            } else if (mc.getHighlightMarker() != -1) {

                // Any failure while building a marker view, such as fewer than two markers, ends
                // the whole flow and drops this step. The sequence is never started, and end
                // removes the marker views already added.
                try {
                    target = buildViewFromMarker(mc, act);
                    extraViews.add(target);

                } catch (Exception e) {
                    end();
                    return;
                }


            } else {
                // Detached zero-size view with fixed margins, used when a case has neither a view
                // id nor a marker.
                target = new View(act);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                params.setMargins(-100, -100, 100, 100);
                target.setLayoutParams(params);
            }

            // A view id that is not found on screen adds no item for that case, while the other
            // cases in the step still appear.
            if (target != null) {
                sequence.addSequenceItem(buildLastStepOfCase(mc, act, target));

            }

        }


        sequence.start();
    }


    /**
     * Places an empty view inside the layout with id container, over a marker on the map held by
     * Data. The base point is the second-to-last marker of the current measuring, converted to
     * screen pixels through the map projection.
     */
    private View buildViewFromMarker(ModelCase mc, Activity act) {

        // create target
        View fakeView = new View(act);
        MeasuringModel measuringModel = Data.getInstance().getCurrent_measuring();
        Marker pointerMarker = (Marker) measuringModel.getMarkers().get(measuringModel.getMarkers().size() - 2);

        Projection pro = Data.getInstance().getMap().getProjection();
        Point p = pro.toScreenLocation(pointerMarker.getPosition());

        FrameLayout container = (FrameLayout) act.findViewById(R.id.container);

        ScreenHelper helper = new ScreenHelper(act);
        FrameLayout.LayoutParams params;


        // if is some marker selectd
        if (Data.getInstance().getSelectedMarker() != null) {

            Point p1 = pro.toScreenLocation(Data.getInstance().getSelectedMarker().getPosition());

            params = new FrameLayout.LayoutParams(helper.getXdpi(), helper.getYdpi() / 2);
            params.leftMargin = p1.x - (helper.getXdpi() / 2);
            params.topMargin = p1.y;

        } else {
            // Otherwise a 40 by 40 box is centred on the second-to-last marker, so a point at
            // (300, 500) gives margins 280 and 480.
            params = new FrameLayout.LayoutParams(40, 40);
            params.leftMargin = p.x - 20;
            params.topMargin = p.y - 20;
        }

        container.addView(fakeView, params);

        return fakeView;
    }

    /**
     * Builds one sequence item for a case; the shape is fitted to the target's bounds, and an
     * unknown shape type throws IllegalArgumentException.
     */
    private MaterialShowcaseView buildLastStepOfCase(ModelCase mc, Activity act, View target) {
        Shape shape;
        switch (mc.getShapeType()) {
            case ModelCase.SHAPE_CIRCLE:
                shape = new CircleShape(new ViewTarget(target).getBounds());
                break;
            case ModelCase.SHAPE_RECTANGLE:
                shape = new RectangleShape(new ViewTarget(target).getBounds());
                break;
            default:
                throw new IllegalArgumentException("Show case shape type is unknown (this should be either ModelCase.SHAPE_CIRCLE or ModelCase.SHAPE_RECTANGLE)");
        }

        return new MaterialShowcaseView.Builder(act)
                .setTarget(target)
                .setDismissText(act.getString(R.string.next).toUpperCase())
                .setContentText(mc.getContentText())
                .setShape(shape)
                .setDismissTextBackground(R.drawable.button_aldeto_login)
                .setDelay(mc.getDelay())
                .setFadeDuration(200)
                .setMaskColour(act.getResources().getColor(R.color.transparent_black_darker))
                .setShouldShowDissmiss(mc.isShowDissmiss())
                .setIllustration(mc.getDrawable(act))
                .setPerformViewClickOnTouch(mc.isDispachClick())
                .setDissmissAllButtonVisibility(View.VISIBLE)
                .setOnDissmisAllBackground(R.drawable.button_transparent)
                .setOnDissmissAllText(act.getString(R.string.tut_skip_tutorial))
                .setOnDissmissAllTouch(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skip-all calls end on the controller that App.getShowCaseController()
                        // returns, ending that flow and removing its marker views.
                        App.getShowCaseController().end();
                    }
                })
                .build();
    }


    public void conditionWasMet(Activity act) {
        // Shows the pending step, then prefetches the one after it; mIterator must already have
        // been set by start.
        if (next != null) {
            current = next;
            Log.d("CURRENT", next.getCondition());
            showCase(current, act);
            next = null;
            Log.d("CURRENT_VALD", current.getCondition());
        }

        if (mIterator.hasNext()) {
            next = mIterator.next();
            Log.d("NEXT", next.getCondition());
        }

    }

    public void end() {
        ended = true;
        deleteUnusedViews();
    }

    /**
     * Each removal is attempted separately, so a view with no parent, or any failing removal, is
     * logged without stopping the others. The list is emptied afterwards in either case.
     */
    public void deleteUnusedViews() {
        if (extraViews.size() > 0) {
            for (View v : extraViews) {
                try {
                    ((ViewGroup) v.getParent()).removeView(v);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        extraViews.clear();
    }

    @Override
    public void onStateChanged(String state, Activity act) {
        // Marker views from the step on screen are removed before the next step builds its own.
        if (next != null && next.getCondition().equals(state) && !ended) {
            deleteUnusedViews();
            conditionWasMet(act);
        }
    }

}
