/*
 * Keeps the on-screen distance, perimeter and area readouts of the current measurement in step
 * with the user's unit preferences. A single shared instance holds the TextViews and the current
 * units. iniDistance or iniArea must run first so the views are found. After that,
 * doDistanceCalculations and doAreaCalculations measure the points of Data's current measuring,
 * convert the meter-based results to the preferred units and write rounded text. updateUnits
 * re-reads the preferences and recalculates whichever readouts were set up.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.widget.TextView;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

import com.google.maps.android.SphericalUtil;

public class Calculations {

    /**
     * Created lazily by getInstance; being public and non-final, it can also be read or replaced
     * directly.
     */
    public static Calculations instance;

    private TextView distanceValue;
    private TextView perimeterValue;
    private TextView areaValue;

    private TextView distanceUnitView;
    private TextView perimeterUnitView;
    private TextView areaUnitView;

    private Unit distanceUnit;
    private Unit areaUnit;

    /**
     * Limit already converted into the current area unit; setAreaValue compares against it and
     * shows it after the slash.
     */
    private UnitVariable areaLimit;
    /**
     * Limit exactly as passed to iniArea, in square meters; each unit change reconverts from this
     * copy rather than from the already converted limit.
     */
    private UnitVariable areaLimit_origin;

    private Unit defaultDistanceUnit;
    private Unit defaultAreaUnit;

    /**
     * Synchronized so two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized Calculations getInstance() {
        if (instance == null)
            instance = new Calculations();
        return instance;
    }

    public void iniDistance(Context context) {
        distanceValue = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.distance);
        distanceUnitView = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.distance_unit);
        // setDistanceUnit writes to the unit label, so the two view lookups above must come before
        // it.
        setDistanceUnit(Preferences.Companion.getPreferences().getDistanceUnit());
        // SphericalUtil returns meters, so every raw distance is wrapped in this unit before it is
        // converted.
        defaultDistanceUnit = Units.getInstance(context).METER;
    }

    public void iniArea(Context context, double areaLimit) {
        perimeterValue = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.perimeter);
        perimeterUnitView = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.perimeter_unit);
        setPerimeterUnit(Preferences.Companion.getPreferences().getDistanceUnit());

        areaValue = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.area);
        areaUnitView = (TextView) Data.getInstance().getMainFrame().findViewById(R.id.area_unit);
        setAreaUnit(Preferences.Companion.getPreferences().getAreaUnit());

        this.areaLimit_origin = new UnitVariable(areaLimit, Units.getInstance(context).SQUARE_METERS);
        this.areaLimit = areaLimit_origin.convertTo(Preferences.Companion.getPreferences().getAreaUnit());

        defaultDistanceUnit = Units.getInstance(context).METER;
        defaultAreaUnit = Units.getInstance(context).SQUARE_METERS;
    }

    public void updateUnits(Context context) {
        // A null unit view means iniDistance never ran, so the distance readout is skipped; the
        // same test on areaUnitView guards the area block.
        if (distanceUnitView != null) {
            setDistanceUnit(Preferences.Companion.getPreferences().getDistanceUnit());
            doDistanceCalculations();
        }

        if (areaUnitView != null) {
            setPerimeterUnit(Preferences.Companion.getPreferences().getDistanceUnit());
            setAreaUnit(Preferences.Companion.getPreferences().getAreaUnit());
            // Converts from the square-meter origin each time, so the result does not depend on
            // earlier unit switches.
            this.areaLimit = areaLimit_origin.convertTo(areaUnit);
            doAreaCalculations();
        }
    }

    public void doDistanceCalculations() {
        if (Data.getInstance().getCurrent_measuring() != null) {
            // computeLength sums great-circle segment lengths along the open path in meters,
            // adding no segment from the last point back to the first.
            double distance = SphericalUtil.computeLength(Data.getInstance().getCurrent_measuring().getPoints());
            UnitVariable distance_trimmed = new UnitVariable(distance, defaultDistanceUnit).convertTo(distanceUnit);

            setDistanceValue(distance_trimmed);
        }
    }

    public void doAreaCalculations() {
        if (Data.getInstance().getCurrent_measuring() != null) {
            // Both values come from the same point list: perimeter (closed ring) in meters, area in
            // square meters.
            double border = Mathematics.calculatePerimeter(Data.getInstance().getCurrent_measuring().getPoints());
            double area = SphericalUtil.computeArea(Data.getInstance().getCurrent_measuring().getPoints());

            // Perimeter uses distanceUnit, the field that both setDistanceUnit and
            // setPerimeterUnit write.
            UnitVariable border_trimmed = new UnitVariable(border, defaultDistanceUnit).convertTo(distanceUnit);
            UnitVariable area_trimmed = new UnitVariable(area, defaultAreaUnit).convertTo(areaUnit);

            setPerimeterValue(border_trimmed);
            setAreaValue(area_trimmed);
        }
    }

    /**
     * Parses the label text back; Double.parseDouble throws NumberFormatException if the text is
     * not a plain number.
     */
    public double getDistanceValue() {
        return Double.parseDouble(distanceValue.getText().toString());
    }

    public void setDistanceValue(UnitVariable distanceVariable) {
        distanceValue.setText(distanceVariable.getRoundedValue());
    }

    public String getDistanceUnit() {
        return distanceUnitView.getText().toString();
    }

    public void setDistanceUnit(Unit distanceUnit) {
        distanceUnitView.setText(distanceUnit.getName());
        this.distanceUnit = distanceUnit;
    }

    public double getPerimeterValue() {
        return Double.parseDouble(perimeterValue.getText().toString());
    }

    public void setPerimeterValue(UnitVariable distanceVariable) {
        perimeterValue.setText(distanceVariable.getRoundedValue());
    }

    public String getPerimeterUnit() {
        return perimeterUnitView.getText().toString();
    }

    /**
     * Writes the same distanceUnit field as setDistanceUnit, so whichever setter runs last decides
     * the unit used for both distance and perimeter.
     */
    public void setPerimeterUnit(Unit distanceUnit) {
        perimeterUnitView.setText(distanceUnit.getName());
        this.distanceUnit = distanceUnit;
    }

    public double getAreaValue() {
        return Double.parseDouble(areaValue.getText().toString());
    }

    public void setAreaValue(UnitVariable areaVariable) {
        // Appends " / " and the rounded limit unless the original limit equals exactly 1E300, in
        // which case only the value is shown.
        this.areaValue.setText(areaVariable.getRoundedValue() + (1E300 == areaLimit_origin.getValue() ? "" : (" " + "/" + " " + this.areaLimit.getRoundedValue())));

        // Both values are in the current area unit: a limit of 1 and an area of 1.2 turn the value
        // and unit labels red, while an area equal to the limit stays white.
        if (this.areaLimit.getValue() < areaVariable.getValue()) {
            this.areaValue.setTextColor(areaValue.getResources().getColor(R.color.red_light));
            this.areaUnitView.setTextColor(areaUnitView.getResources().getColor(R.color.red_light));
        } else {
            this.areaValue.setTextColor(areaValue.getResources().getColor(android.R.color.white));
            this.areaUnitView.setTextColor(areaUnitView.getResources().getColor(android.R.color.white));
        }
    }

    public String getAreaUnit() {
        return areaUnitView.getText().toString();
    }

    public void setAreaUnit(Unit areaUnit) {
        areaUnitView.setText(areaUnit.getName());
        this.areaUnit = areaUnit;
    }

    /**
     * Writes raw doubles through String.valueOf, with no rounding, unit conversion or colour
     * change.
     */
    public void setAreaValues(double perimeterValue, double areaValue) {
        this.perimeterValue.setText(String.valueOf(perimeterValue));
        this.areaValue.setText(String.valueOf(areaValue));
    }
}
