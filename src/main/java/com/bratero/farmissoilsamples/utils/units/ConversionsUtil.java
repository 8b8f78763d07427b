/*
 * Converts quantities between units of one kind by scaling through a base unit per type. Each
 * MeasureUnit value is its size in that base: square meters, kilograms, meters, a plain count
 * (factor 1) or euros. A conversion first checks that both units share a type, throwing
 * IllegalUnitConvertion otherwise, then multiplies by the source factor and divides by the target
 * factor. unitsArray gathers the predefined units for lookup by id.
 */
package com.bratero.farmissoilsamples.utils.units;

public class ConversionsUtil {

    public static final int SYSTEM_SI = 0;
    public static final int SYSTEM_IMPERIAL = 1;

    /**
     * These type tags are what runTimeUnitValidation compares; units convert only within a single
     * tag.
     */
    public static final int UNIT_TYPE_AREA =  1;
    public static final int UNIT_TYPE_WEIGHT =  2;
    public static final int UNIT_TYPE_LENGHT =  3;
    public static final int UNIT_TYPE_UNCONVERTABLE =  4;
    public static final int UNIT_TYPE_CURRANCY =  5;

    /**
     * Area factors are expressed in square meters, so 1 cm² is 0.0001 m².
     */
    public static final MeasureUnit SQUARE_CENTIMETERS = MeasureUnit.newInstance(0,"cm\u00B2", 0.0001, UNIT_TYPE_AREA);
    public static final MeasureUnit SQUARE_METERS = MeasureUnit.newInstance(1,"m\u00B2", 1, UNIT_TYPE_AREA);
    public static final MeasureUnit ARES = MeasureUnit.newInstance(2,"a", 100, UNIT_TYPE_AREA);
    public static final MeasureUnit HECTARES = MeasureUnit.newInstance(3,"ha",10000,UNIT_TYPE_AREA);
    public static final MeasureUnit SQUARE_INCH = MeasureUnit.newInstance(4,"in\u00B2",0.00064516,UNIT_TYPE_AREA);
    public static final MeasureUnit SQUARE_FOOT = MeasureUnit.newInstance(5,"ft\u00B2",0.09290304,UNIT_TYPE_AREA);
    /**
     * Declared among the area units but given id 26, which matches its late position in
     * unitsArray.
     */
    public static final MeasureUnit SQUARE_YARDS = MeasureUnit.newInstance(26,"yd\u00B2",0.83612736,UNIT_TYPE_AREA);
    public static final MeasureUnit ACRE = MeasureUnit.newInstance(6,"ac", 4046.8564224d,UNIT_TYPE_AREA);
    public static final MeasureUnit SQUARE_KILIMETERS = MeasureUnit.newInstance(27,"km\u00B2",1000000d,UNIT_TYPE_AREA);
    public static final MeasureUnit SQUARE_MILES = MeasureUnit.newInstance(28,"mi\u00B2", 2589988.1103d,UNIT_TYPE_AREA);

    /**
     * Weight factors are expressed in kilograms, so 1 g is 0.001 Kg.
     */
    public static final MeasureUnit GRAM = MeasureUnit.newInstance(7,"g",0.001,UNIT_TYPE_WEIGHT);
    public static final MeasureUnit KILOGRAM = MeasureUnit.newInstance(8,"Kg",1,UNIT_TYPE_WEIGHT);
    public static final MeasureUnit TONNE = MeasureUnit.newInstance(9,"t",1000d,UNIT_TYPE_WEIGHT);
    public static final MeasureUnit POUND = MeasureUnit.newInstance(10,"lb",0.454,UNIT_TYPE_WEIGHT);
    public static final MeasureUnit GRAIN = MeasureUnit.newInstance(25,"gr",0.0006479891,UNIT_TYPE_WEIGHT);

    /**
     * Length factors are expressed in meters, so 1 ft is 0.3048 m.
     */
    public static final MeasureUnit CENTIMETERS = MeasureUnit.newInstance(11,"cm", 0.01,UNIT_TYPE_LENGHT);
    public static final MeasureUnit INCHES = MeasureUnit.newInstance(12,"in", 0.0254,UNIT_TYPE_LENGHT);
    public static final MeasureUnit FEET = MeasureUnit.newInstance(13,"ft", 0.3048,UNIT_TYPE_LENGHT);
    public static final MeasureUnit KILOMETERS = MeasureUnit.newInstance(14,"km",1000d,UNIT_TYPE_LENGHT);
    public static final MeasureUnit LEAGUE = MeasureUnit.newInstance(15,"league", 4828.0417,UNIT_TYPE_LENGHT);
    public static final MeasureUnit LEAGUE_NAUTICAL = MeasureUnit.newInstance(16,"league(nautical)", 5556d,UNIT_TYPE_LENGHT);
    public static final MeasureUnit METERS = MeasureUnit.newInstance(17,"m",1d,UNIT_TYPE_LENGHT);
    public static final MeasureUnit MILE = MeasureUnit.newInstance(18,"mile", 1609.344, UNIT_TYPE_LENGHT);
    public static final MeasureUnit YARDS = MeasureUnit.newInstance(19,"yd",0.9144, UNIT_TYPE_LENGHT);

    /**
     * The only unit of its type, so it converts only to itself, with factor 1.
     */
    public static final MeasureUnit UNITS = MeasureUnit.newInstance(20,"pt",1,UNIT_TYPE_UNCONVERTABLE);

    /**
     * Currency factors are fixed relative to EURO at 1. For example, 10 $ converts to 10 ×
     * 0.840336134 / 1 = 8.40336134 €.
     */
    public static final MeasureUnit DOLLAR = MeasureUnit.newInstance(21,"$",0.840336134, UNIT_TYPE_CURRANCY);
    public static final MeasureUnit EURO = MeasureUnit.newInstance(22,"\u20AC",1, UNIT_TYPE_CURRANCY);
    public static final MeasureUnit GB_POUND = MeasureUnit.newInstance(23,"\u00A3",1.27596639, UNIT_TYPE_CURRANCY);
    public static final MeasureUnit CDOLLAR = MeasureUnit.newInstance(24,"CAD", 0.713770588,UNIT_TYPE_CURRANCY);


    /**
     * 20 is both the id of UNITS and its index in unitsArray.
     */
    public int UNITS_PLACE_IN_ARRAY = 20;

    /**
     * Each unit sits at the index equal to its id, from 0 to 28, so unitsArray[id] finds a unit. A
     * new unit must be appended with the next id to keep this true.
     */
    public static MeasureUnit[] unitsArray = new MeasureUnit[]{
            SQUARE_CENTIMETERS,
            SQUARE_METERS,
            ARES,
            HECTARES,
            SQUARE_INCH,
            SQUARE_FOOT,
            ACRE,
            GRAM,
            KILOGRAM,
            TONNE,
            POUND,
            CENTIMETERS,
            INCHES,
            FEET,
            KILOMETERS,
            LEAGUE,
            LEAGUE_NAUTICAL,
            METERS,
            MILE,
            YARDS,
            UNITS,
            DOLLAR,
            EURO,
            GB_POUND,
            CDOLLAR,
            GRAIN,
            SQUARE_YARDS,
            SQUARE_KILIMETERS,
            SQUARE_MILES
    };

    /**
     * Convertuję wsystko do jednostki si i mnoże przez stosunek, stosunek urażamy, dzielą przez wartość jednostki w si doceolowej,
     * to co mam staje się w.si a dzięki ilorazovu znajdę stosunek.
     */

    public static double convertUnits(double value, MeasureUnit from, MeasureUnit to) {
        // The type check runs first, so mismatched units throw before any arithmetic. Example: 2.5
        // ha to ACRE gives 2.5 × 10000 / 4046.8564224 ≈ 6.1776.
        runTimeUnitValidation(from, to);
        return (value * from.value) / to.value;

    }

    /**
     * Computes value * fromArea/to * toWeight/fromWeight. fromArea must share a type with
     * to, and fromWeight with toWeight, otherwise IllegalUnitConvertion is thrown before any
     * arithmetic.
     */
    public static double convertWeightInArea(double value, MeasureUnit fromArea, MeasureUnit to, MeasureUnit fromWeight, MeasureUnit toWeight)
    {
        runTimeUnitValidation(fromArea, to);
        runTimeUnitValidation(fromWeight, toWeight);
        // Example: value 100 with fromArea ACRE, to HECTARES, fromWeight POUND and toWeight
        // KILOGRAM gives 100 × 4046.8564224 / 10000 × 1 / 0.454 ≈ 89.14.
        return ((value * fromArea.value) / to.value) * toWeight.value / fromWeight.value;
    }

    /**
     * Only the type tags are compared. The name fields appear only in the exception message.
     */
    private static void runTimeUnitValidation(MeasureUnit from, MeasureUnit to) throws ConversionsUtil.IllegalUnitConvertion {
        if(from.type != to.type)
        {
            throw new IllegalUnitConvertion("Unit " + from.name + " and unit " + to.name + " is not the same type");
        }
    }

    /**
     * Unchecked, so callers of the conversion methods are not forced to catch or declare it.
     */
    public static class IllegalUnitConvertion extends RuntimeException {
        public IllegalUnitConvertion(String detailMessage) {
            super(detailMessage);
        }
    }
}
