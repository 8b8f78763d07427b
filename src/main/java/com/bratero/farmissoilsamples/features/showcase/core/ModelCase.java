/*
 * Holds the settings for one showcase step: the view id to highlight, the text, the delay, an
 * optional illustration, the highlight shape, the state string that triggers it, and click and
 * dismiss flags. FlowController reads one instance per step, and MixedFlowController reads several
 * per step. Every setter returns the same instance, so calls can be chained. Each constructor
 * fills the fields it does not take with the same defaults: delay 200, no drawable, empty
 * condition, click dispatched, circle shape and dismiss shown.
 */
package com.bratero.farmissoilsamples.features.showcase.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Description: Model for Presents one case ( only one step in flow)
 */

public class ModelCase {

    /**
     * Values accepted by the controllers' shape switch; any other shapeType makes them throw
     * IllegalArgumentException.
     */
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECTANGLE = 2;
    /**
     * -1 means no marker. MixedFlowController checks only whether this differs from -1, and when
     * the target is 0 it then builds a highlight view over a map marker.
     */
    private int highlightMarker = -1;
    /**
     * View id looked up with findViewById; 0 means no view, and the controllers then use a view
     * they create.
     */
    private int target;
    private String contentText;
    /**
     * Passed to the showcase builder's setDelay by both controllers.
     */
    private int delay;
    private String showCase_id;
    private int drawableId;
    /**
     * State string that onStateChanged compares with equals. A pending step is shown when the
     * reported state matches its condition, except the first step, which start shows right away.
     */
    private String condition;
    /**
     * Passed to the showcase builder's setPerformViewClickOnTouch.
     */
    private boolean dispachClick;
    private int shapeType;
    private boolean showDissmiss;

    public ModelCase() {
        this.target = 0;
        this.contentText = "";
        this.delay = 200;
        this.showCase_id = "no_id";
        this.drawableId = 0;
        this.condition = "";
        this.dispachClick = true;
        this.shapeType = SHAPE_CIRCLE;
        this.showDissmiss = true;
    }

    public ModelCase(int target, String contentText, String showCase_id, String condition) {
        this.target = target;
        this.contentText = contentText;
        this.delay = 200;
        this.showCase_id = showCase_id;
        this.drawableId = 0;
        this.condition = condition;
        this.dispachClick = true;
        this.shapeType = SHAPE_CIRCLE;
        this.showDissmiss = true;
    }

    public ModelCase(int target, String contentText, int delay, String showCase_id) {
        this.target = target;
        this.contentText = contentText;
        this.delay = delay;
        this.showCase_id = showCase_id;
        this.drawableId = 0;
        this.condition = "";
        this.dispachClick = true;
        this.shapeType = SHAPE_CIRCLE;
        this.showDissmiss = true;
    }

    public ModelCase(int target, String contentText, int delay, String showCase_id, int drawableId) {
        this.target = target;
        this.contentText = contentText;
        this.delay = delay;
        this.showCase_id = showCase_id;
        this.drawableId = drawableId;
        this.condition = "";
        this.dispachClick = true;
        this.shapeType = SHAPE_CIRCLE;
        this.showDissmiss = true;
    }

    public ModelCase(int target, String contentText, int delay, String showCase_id, int drawableId, String condition, boolean dispachClick) {
        this.target = target;
        this.contentText = contentText;
        this.delay = delay;
        this.showCase_id = showCase_id;
        this.drawableId = drawableId;
        this.condition = condition;
        this.dispachClick = dispachClick;
        this.shapeType = SHAPE_CIRCLE;
        this.showDissmiss = true;
    }

    /**
     * A drawableId of 0 means no illustration and yields null, which the controllers pass straight
     * to setIllustration; any other id is resolved through the context's resources.
     */
    public Drawable getDrawable(Context context) {
        if (drawableId != 0) {
            return context.getResources().getDrawable(drawableId);
        } else {
            return null;
        }
    }

    public String getCondition() {
        return condition;
    }

    public ModelCase setCondition(String condition) {
        this.condition = condition;
        return this;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public ModelCase setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    public int getTarget() {
        return target;
    }

    public ModelCase setTarget(int target) {
        this.target = target;
        return this;
    }

    public String getContentText() {
        return contentText;
    }

    public ModelCase setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public ModelCase setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public String getShowCase_id() {
        return showCase_id;
    }

    public ModelCase setShowCase_id(String showCase_id) {
        this.showCase_id = showCase_id;
        return this;
    }

    public boolean isDispachClick() {
        return dispachClick;
    }

    public ModelCase setDispachClick(boolean dispachClick) {
        this.dispachClick = dispachClick;
        return this;
    }

    public int getShapeType() {
        return shapeType;
    }

    public ModelCase setShapeType(int shapeType) {
        this.shapeType = shapeType;
        return this;
    }

    public boolean isShowDissmiss() {
        return showDissmiss;
    }

    public ModelCase setShowDissmiss(boolean showDissmiss) {
        this.showDissmiss = showDissmiss;
        return this;
    }

    public int getHighlightMarker() {
        return highlightMarker;
    }

    public ModelCase setHighlightMarker(int highlightMarker) {
        this.highlightMarker = highlightMarker;
        return this;
    }
}
