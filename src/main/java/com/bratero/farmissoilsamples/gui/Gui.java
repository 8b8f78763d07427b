/*
 * Screen-mode contract: GuiFactory builds each mode with setGui, tears it down with clearGui or
 * clearGuiWithMeasure, and forwards rotation.
 */
package com.bratero.farmissoilsamples.gui;

import android.content.Context;
import android.widget.FrameLayout;

import com.bratero.farmissoilsamples.models.MeasuringModel;

public interface Gui {

    public int getType();

    public void setGui(Context ctx, FrameLayout mainFrame, MeasuringModel measuringModel);

    void clearGuiWithMeasure();

    public void onOrientationChanged(boolean landscape);

    public void clearGui();
}
