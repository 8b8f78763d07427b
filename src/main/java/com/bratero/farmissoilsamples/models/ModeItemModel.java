package com.bratero.farmissoilsamples.models;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.gui.GuiFactory;

/**
 * A row of the mode chooser. gui_type is a GuiFactory constant: MANUAL_GUI (1), GPS_GUI (2) or
 * IMPORT_SHP_FILE (5). Rows made without the paid flag are always available.
 */
public class ModeItemModel {
    private final int gui_type;
    private final int drawableID;
    private final boolean paid;

    public ModeItemModel(int guiType, int drawableID) {
        this(guiType, drawableID, true);
    }

    public ModeItemModel(int guiType, int drawableID, boolean isPaid) {
        this.gui_type = guiType;
        this.drawableID = drawableID;
        this.paid = isPaid;
    }

    public int getGui_type() {
        return gui_type;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * @return the string resource naming this mode
     */
    public int getMode_name() {
        switch (gui_type) {
            case GuiFactory.MANUAL_GUI:
                return R.string.manual_marking;
            case GuiFactory.GPS_GUI:
                return R.string.gps_marking;
            default:
                return R.string.import_shape;
        }
    }

    /**
     * Starts measuring a new distance (tool 1) or area (tool 2) in this row's mode. By hand the
     * empty measure is put into editing, which sets the drawing state; by GPS the factory sets the
     * GPS state and the measure's type is all it takes.
     */
    public void showGui(int tool) {
        MeasuringModel model = new MeasuringModel(tool == 1 ? new LineModel() : new PolygonModel(), tool);
        new GuiFactory().buildGui(gui_type, model);
        if (gui_type == GuiFactory.MANUAL_GUI) {
            model.setForEditing();
        }
    }
}
