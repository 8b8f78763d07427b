/*
 * Shows a current area and an accumulated area, with an optional limit, in the main frame's
 * TextViews, keeping one shared instance. iniArea must run before any setter, because it stores
 * the limits in square metres, looks up the four views and picks the display unit from the user
 * preferences. Setters take square metres, convert them to the chosen unit and show the rounded
 * value. The accumulated line also shows " / limit" and turns red when its square-metre value
 * exceeds the limit.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.widget.TextView;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

public class ImportCalculations {

    /**
     * Created lazily by getInstance(); the views it holds come from whichever main frame was
     * current when iniArea ran.
     */
    public static ImportCalculations instance;
    private Unit areaUnit;
    /**
     * The *_origin limits stay in square metres for comparisons; the two fields below hold the
     * same limits converted to the display unit for text.
     */
    private UnitVariable areaLimit_origin;
    private UnitVariable areasLimit_origin;
    private UnitVariable areaLimit;
    private UnitVariable areasLimit;
    private TextView areaValue;
    private TextView areaUnitView;
    private TextView areasValue;
    private TextView areasUnitView;

    private Unit defaultAreaUnit;

    public static synchronized ImportCalculations getInstance() {
        if (instance == null) {
            instance = new ImportCalculations();
        }
        return instance;
    }

    public void iniArea(Context context, double areaLimit, double areasLimit) {
        // All values passed to this class, limits and setter arguments alike, are read as square
        // metres.
        defaultAreaUnit = Units.getInstance(context).SQUARE_METERS;
        areaLimit_origin = new UnitVariable(areaLimit, defaultAreaUnit);
        areasLimit_origin = new UnitVariable(areasLimit, defaultAreaUnit);

        areaValue = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.area);
        areaUnitView = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.area_unit);
        areasValue = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.areas);
        areasUnitView = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.areas_unit);

        // setAreaUnit both writes the unit labels and sets areaUnit, which setAreaValue and
        // setAreasValue need for conversion.
        setAreaUnit(Preferences.Companion.getPreferences().getAreaUnit());
        this.areaLimit = areaLimit_origin.convertTo(Preferences.Companion.getPreferences().getAreaUnit());
        this.areasLimit = areasLimit_origin.convertTo(Preferences.Companion.getPreferences().getAreaUnit());
    }

    /**
     * Parses whatever text the view shows, so the result is the rounded value in the display unit,
     * not square metres.
     */
    public double getAreaValue() {
        return Double.parseDouble(areaValue.getText().toString());
    }

    public double getAreasValue() {
        return Double.parseDouble(areasValue.getText().toString());
    }

    public void setAreaValue(double value) {
        // E.g. 25000 with hectares selected becomes 2.5 before rounding; the text colour is reset
        // to white because only the accumulated line ever turns red.
        UnitVariable areaValue = new UnitVariable(value, defaultAreaUnit).convertTo(areaUnit);
        this.areaValue.setText(areaValue.getRoundedValue());
        this.areaValue.setTextColor(this.areaValue.getResources().getColor(android.R.color.white));
        this.areaUnitView.setTextColor(this.areaValue.getResources().getColor(android.R.color.white));

    }

    /**
     * The shown value is converted, but the over-limit test below uses the unconverted
     * square-metre argument against the square-metre limit, so rounding in the display unit cannot
     * flip it.
     */
    public void setAreasValue(double value) {
        UnitVariable areasValue = new UnitVariable(value, defaultAreaUnit);
        areasValue = areasValue.convertTo(areaUnit);
        // 1E300 marks "no limit"
        this.areasValue.setText(areasValue.getRoundedValue() + (areasLimit_origin.getValue()!=1E300?" / " + areasLimit.getRoundedValue():""));
        // With the 1E300 "no limit" value this stays false for any realistic area, so the line
        // stays white.
        if(areasLimit_origin.getValue()<value){
            this.areasValue.setTextColor(this.areasValue.getResources().getColor(R.color.red_light));
            this.areasUnitView .setTextColor(this.areasUnitView.getResources().getColor(R.color.red_light));
        }else{
            this.areasValue.setTextColor(this.areasValue.getResources().getColor(android.R.color.white));
            this.areasUnitView.setTextColor(this.areasValue.getResources().getColor(android.R.color.white));
        }
    }

    public String getAreaUnit() {
        return areaUnitView.getText().toString();
    }

    /**
     * Only changes the labels and the unit for later setter calls; values already on screen are
     * not reconverted.
     */
    public void setAreaUnit(Unit distanceUnit) {
        this.areaUnitView.setText(distanceUnit.getId());
        this.areasUnitView.setText(distanceUnit.getId());
        areaUnit=distanceUnit;
    }

    public void setAreaValues(double areaValue, double areasValue) {
        this.setAreaValue(areaValue);
        this.setAreasValue(areasValue);
    }
    /**
     * Leaves the accumulated line and its colour as they are.
     */
    public void setOneAreaValue(double areaValue) {
        this.setAreaValue(areaValue);
    }



}
