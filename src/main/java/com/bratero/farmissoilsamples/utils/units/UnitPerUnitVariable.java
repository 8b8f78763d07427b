/*
 * Holds a value in a compound unit, one unit per another, and converts it to another pair whose
 * base units match. Conversion scales the numerator by unit one's factor and the denominator by
 * unit two's factor. It returns a new object and leaves this one unchanged. Rounding and naming
 * helpers format the value for display.
 */
package com.bratero.farmissoilsamples.utils.units;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressWarnings("unused")
public class UnitPerUnitVariable {

    private double value;
    private Unit unitOne;
    private Unit unitTwo;


    public UnitPerUnitVariable(double value, Unit unitOne, Unit unitTwo) {
        this.value = value;
        this.unitOne = unitOne;
        this.unitTwo = unitTwo;
    }

    public UnitPerUnitVariable(double value, UnitPerUnit units) {
        this.value = value;
        this.unitOne = units.getUnitOne();
        this.unitTwo = units.getUnitTwo();
    }

    /**
     * Method to convert to other units with the same base units
     *
     * @param newUnitOne target unit one with the same base unit as unit one
     * @param newUnitTwo target unit two with the same base unit as unit two
     * @return new value expressed in the target units
     */
    public UnitPerUnitVariable convertTo(Unit newUnitOne, Unit newUnitTwo) {

        // Each half must share its base unit with its target; the base units are compared by
        // string content.
        if (
                unitOne.getBaseUnit().contentEquals(newUnitOne.getBaseUnit())
                        && unitTwo.getBaseUnit().contentEquals(newUnitTwo.getBaseUnit())
                ) {

            // Evaluated left to right. Example: value 2 with factors 1000 over 10000, converted to
            // factors 1 over 4046.86, gives 2 × 1000 / 10000 / 1 × 4046.86 ≈ 809.37.
            double newValue = value * unitOne.getValue() / unitTwo.getValue() / newUnitOne.getValue() * newUnitTwo.getValue();
            return (new UnitPerUnitVariable(newValue, newUnitOne, newUnitTwo));

        } else {
            throw new IllegalArgumentException("cannot convert units wih different bases. tried to convert {" +
                    unitOne.baseUnit + ", " + unitTwo.baseUnit + "}  to {" +
                    newUnitOne.baseUnit + ", " + newUnitTwo.baseUnit + "}");
        }
    }

    /**
     * Unpacks the target pair and applies the same base-unit check and formula.
     */
    public UnitPerUnitVariable convertTo(UnitPerUnit targetUnit) {

        return convertTo(targetUnit.getUnitOne(), targetUnit.getUnitTwo());
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Unit getUnitOne() {
        return unitOne;
    }

    public void setUnitOne(Unit unitOne) {
        this.unitOne = unitOne;
    }

    public Unit getUnitTwo() {
        return unitTwo;
    }

    public void setUnitTwo(Unit unitTwo) {
        this.unitTwo = unitTwo;
    }

    @SuppressWarnings("unused")
    public String getRoundedValue() {

        // CEILING rounds toward positive infinity at three decimals, so 1.2341 shows as "1.235"
        // and -1.2349 as "-1.234". Trailing zeros are dropped, values below 1 lose the leading
        // zero (0.5 shows as ".5"), and Locale.US forces a "." separator.
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(sym);
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(value);
    }

    public String getCompositeUnitName() {

        // Joins the two names with "/", so names "kg" and "ha" give "kg/ha".
        return unitOne.getName() + "/" + unitTwo.getName();

    }
}
