/*
 * Holds a value in a single unit and converts it to another unit with the same base, or to the
 * base unit found through Units for a context. It also rounds the value to three decimals, either
 * as text or as a double.
 */
package com.bratero.farmissoilsamples.utils.units;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressWarnings("unused")
public class UnitVariable {

    private double value;
    private Unit unit;

    public UnitVariable(double value, Unit units) {
        this.value = value;
        this.unit = units;
    }


    /**
     * Method to convert to another unit with the same base unit
     *
     * @param targetUnit target unit with the same base unit
     * @return new value expressed in the target unit
     */
    public UnitVariable convertTo(Unit targetUnit) {
        // The check compares base unit strings by content. A mismatch throws
        // IllegalArgumentException and leaves this object unchanged.
        if (unit.getBaseUnit().contentEquals(targetUnit.getBaseUnit())) {
            // Example: 1500 in a unit of factor 1, converted to a unit of factor 1000, gives 1500
            // × 1 / 1000 = 1.5.
            double newValue = value * unit.getValue() / targetUnit.getValue();
            return (new UnitVariable(newValue, targetUnit));

        } else {
            throw new IllegalArgumentException("cannot convert units wih different bases");
        }
    }

    public UnitVariable convertToBaseUnit(Context context) {

        String TARGET_UNIT = unit.getBaseUnit();
        // Looks up the base unit by its name through the Units instance. If the unit found has a
        // different base, convertTo throws IllegalArgumentException.
        Unit targetUnit = Units.getInstance(context).getUnit(TARGET_UNIT);
        return convertTo(targetUnit);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Unit getUnit() {
        return unit;
    }

    @SuppressWarnings("unused")
    public void setUnit(Unit unit) {
        this.unit = unit;
    }


    public String getRoundedValue() {

        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(sym);
        // HALF_UP rounds exact halves away from zero, so 0.0625 shows as ".063". Unlike the
        // CEILING formatting in UnitPerUnitVariable, 1.2341 shows as "1.234" here.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }


    public double roundValueAsIs(){

        // new BigDecimal(double) keeps the exact binary value of the double. So 0.0625, which is
        // exact, becomes 0.063, while a decimal half that is stored slightly low rounds down.
        return   new BigDecimal(value)
                .setScale(3, RoundingMode.HALF_UP)
                .doubleValue();

    }
}
