/*
 * Walks a UserCaseFlow one ModelCase at a time, showing each case as a MaterialShowcaseView. start
 * shows the first case and keeps the following one in next; onStateChanged shows that case only
 * when the reported state equals its condition, then pulls the case after it from the same
 * iterator. The iterator, current and next are state shared between these calls, so setUserFlow
 * (directly or through startFlowIfNotShownBefore) must come before reset or start. For cases A, B
 * (condition "x") and C ("y"), start shows A, state "x" shows B, state "y" shows C, and later
 * states are ignored because next is null.
 */
package com.bratero.farmissoilsamples.features.showcase.core.flow;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.showcase.core.ModelCase;
import com.bratero.farmissoilsamples.features.showcase.core.PrefsManager;
import com.bratero.farmissoilsamples.features.showcase.core.StateChangeObserver;

import java.util.Iterator;

import uk.co.deanwild.materialshowcaseview.CircleShape;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.RectangleShape;
import uk.co.deanwild.materialshowcaseview.Shape;
import uk.co.deanwild.materialshowcaseview.ViewTarget;

/**
 * Description: This class is using single step showcases - one showcase is shown after one action
 */

public class FlowController implements StateChangeObserver.OnStateChangedListener {

    UserCaseFlow userFlow = null;
    ModelCase current = null;
    ModelCase next = null;
    /**
     * Shared position in the flow; null makes start begin again from the first case.
     */
    Iterator<ModelCase> mIterator;

    public void setUserFlow(UserCaseFlow userFlow) {
        this.userFlow = userFlow;
    }


    /**
     * Rewinds to the first case; userFlow must be set first, or iterator() is called on null.
     */
    public void reset() {
        mIterator = userFlow.iterator();
    }

    public void startFlowIfNotShownBefore(Activity act, UserCaseFlow flow) {
        // Clearing the iterator makes start rewind instead of continuing a flow that was walked
        // partway.
        mIterator = null;
        PrefsManager prefs = new PrefsManager(act, flow.mId);
        // A flow whose id PrefsManager reports as fired is skipped entirely.
        if(prefs.hasFired()) {
            return;
        }
        setUserFlow(flow);
        start(act);
    }

    public void start(Activity activity) {
        // A missing or exhausted iterator is rewound, so calling start after the last case replays
        // the flow from its first case; otherwise start continues from where the iterator stands.
        if(mIterator == null || ! mIterator.hasNext()) {
            reset();
        }
        if(mIterator.hasNext()) {
            current = mIterator.next();
            next = null;
            showCase(current, activity);
            Log.d("CURRENT", current.getCondition());
            if(mIterator.hasNext()) {
                next = mIterator.next();
                Log.d("NEXT", next.getCondition());
            }
        }
    }


    public void showCase(ModelCase mc, Activity act) {
        View target = null;

        // With no view id, a detached zero-size view with fixed margins becomes the target; an id
        // that findViewById cannot find leaves target null and nothing is shown.
        if(mc.getTarget() != 0) {
            target = act.findViewById(mc.getTarget());
        } else {
            target = new View(act);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            params.setMargins(-100, -100, 100, 100);
            target.setLayoutParams(params);
        }

        if (target != null) {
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

            new MaterialShowcaseView.Builder(act)
                    .setTarget(target)
                    .setDismissText(act.getString(R.string.ok).toUpperCase())
                    .setContentText(mc.getContentText())
                    .setShape(shape)
                    .setDismissTextBackground(R.drawable.button_aldeto_login)
                    .setDelay(mc.getDelay())
                    .setMaskColour(act.getResources().getColor(R.color.transparent_black))
                    .setIllustration(mc.getDrawable(act))
                    .setPerformViewClickOnTouch(mc.isDispachClick())
                    .setShouldShowDissmiss(mc.isShowDissmiss())
                    .build()
                    .show(act);
        }
    }

    public void conditionWasMet(Activity act) {
        // Shows the pending case, then prefetches the following one so that the next matching
        // state can show it.
        if(next != null){
            current = next;
            Log.d("CURRENT", next.getCondition());
            showCase(current, act);
            next = null;
            Log.d("CURRENT_VALD", current.getCondition());
        }

        // Uses the iterator set up by start, so start must run before the first call.
        if(mIterator.hasNext()){
            next = mIterator.next();
            Log.d("NEXT", next.getCondition());
        }

    }

    @Override
    public void onStateChanged(String state, Activity act) {
        // Only the condition of the pending case matters; states for later cases are ignored until
        // that case is reached.
        if (next != null && next.getCondition().equals(state)) {
            conditionWasMet(act);
        }
    }

}
