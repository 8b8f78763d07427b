/*
 * Builds one shared catalogue of measurement units for time, temperature, count, length, area,
 * mass, volume and money, and lets callers look them up by id. The first getInstance call runs
 * initUnits, which constructs every Unit, stores it in a public field and then puts it into
 * hashMap under its getId() key. Later calls return that same object, so the fields and the map
 * act as process-wide shared state. Each Unit is given a factor and one of the BASE_ strings as
 * its fourth argument, which is the quantity it is measured against.
 */
package com.bratero.farmissoilsamples.utils.units;

import android.content.Context;

import java.util.HashMap;

public class Units {

    /**
     * Base keys passed as the fourth Unit argument; each one equals the first argument of the
     * factor-1 unit in its group, so BASE_METER and METER both use "m", and BASE_SECONDS and
     * SECONDS both use "s".
     */
    public static String BASE_UNIT = "unit";
    public static String BASE_LITERS = "l";
    public static String BASE_METER = "m";
    public static String BASE_SQUARED_METERS = "m2";
    public static String BASE_KILOGRAM = "kg";
    public static String BASE_SECONDS = "s";
    public static String BASE_KELVIN = "K";
    public static String BASE_EUR = "eur";

    /**
     * The single shared instance; it stays null until the first getInstance call fills it.
     */
    private static Units units;

    /**
     * Table from each unit's getId() value to its Unit, filled once by initUnits and read by
     * getUnit; being a public field, callers can also add or replace entries.
     */
    public HashMap<String, Unit> hashMap;

    /**
     * Creates the catalogue lazily on first use and returns the same object on every later call;
     * the context is only passed on to initUnits.
     */
    public static Units getInstance(Context context) {
        if (units == null) {
            initUnits(context);
        }
        return units;
    }

    /**
     * Every Unit is constructed before any put, because each put calls getId() on a field set
     * earlier; putting a field that is still null would throw NullPointerException.
     */
    private static void initUnits(Context context) {
        units = new Units();
        units.hashMap = new HashMap<>();

        //Time
        units.MILISECONDS = new Unit("ms", "ms", 0.001, BASE_SECONDS);
        // Time factors are seconds per unit: MINUTES is 60 and HOURS is 60 × 60 = 3600, while
        // MILISECONDS is 1 / 1000 = 0.001.
        units.SECONDS = new Unit("s", "s", 1, BASE_SECONDS);
        units.MINUTES = new Unit("min", "min", 60, BASE_SECONDS);
        units.HOURS = new Unit("h", "h", 3600, BASE_SECONDS);

        //Temperature
        units.KELVIN = new Unit("K", "Kelvins", 1, BASE_KELVIN);

        //Quantity
        units.UNIT = new Unit("unit", "unit", 1, BASE_UNIT);

        //Length
        units.METER = new Unit("m", "m", 1, BASE_METER);
        // Length factors are metres per unit; 2 ft, for instance, gives 2 × 0.3048 = 0.6096
        // against BASE_METER.
        units.CENTIMETER = new Unit("cm", "cm", 0.01, BASE_METER);
        units.INCH = new Unit("in", "in", 0.0254, BASE_METER);
        units.FEET = new Unit("ft", "ft", 0.3048, BASE_METER);
        units.KILOMETER = new Unit("km", "km", 1000, BASE_METER);
        units.LEAGUE = new Unit("league", "league", 4828.0417, BASE_METER);
        units.LEAGUE_NAUTICAL = new Unit("league(nautical)", "league(nautical)", 5556, BASE_METER);
        units.MILE = new Unit("mile", "mi", 1609.344, BASE_METER);
        units.YARD = new Unit("yd", "yd", 0.9144, BASE_METER);

        //Area
        units.SQUARED_METERS = new Unit("m2", "squared meters", 1, BASE_SQUARED_METERS);
        // Area factors are the squares of the matching length factors, e.g. SQUARE_INCH is 0.0254²
        // = 0.00064516 and SQUARE_FOOT is 0.3048² = 0.09290304.
        units.SQUARE_CENTIMETERS = new Unit("cm2", "cm\u00B2", 0.0001, BASE_SQUARED_METERS);
        // Built with the same first argument "m2" and factor 1 as SQUARED_METERS just above, but
        // with a different display string.
        units.SQUARE_METERS = new Unit("m2", "m\u00B2", 1, BASE_SQUARED_METERS);
        units.ARES = new Unit("a", "a", 100, BASE_SQUARED_METERS);
        units.HECTARES = new Unit("ha", "ha", 10000, BASE_SQUARED_METERS);
        units.SQUARE_INCH = new Unit("in2", "in\u00B2", 0.00064516, BASE_SQUARED_METERS);
        units.SQUARE_FOOT = new Unit("ft2", "ft\u00B2", 0.09290304, BASE_SQUARED_METERS);
        units.ACRE = new Unit("ac", "ac", 4046.8564224, BASE_SQUARED_METERS);
        units.SQUARE_YARDS = new Unit("yd2", "yd\u00B2", 0.83612736, BASE_SQUARED_METERS);
        units.SQUARE_KILOMETERS = new Unit("km2", "km\u00B2", 1000000, BASE_SQUARED_METERS);
        units.SQUARE_MILES = new Unit("mi2", "mi\u00B2", 2589988.1103, BASE_SQUARED_METERS);

        //Mass
        units.GRAM = new Unit("g", "g", 0.001, BASE_KILOGRAM);
        units.KILOGRAM = new Unit("kg", "kg", 1, BASE_KILOGRAM);
        units.METRIC_TONNE = new Unit("t", "t", 1000, BASE_KILOGRAM);
        // Mass factors are kilograms per unit, and the imperial ones derive from POUND: OUNCE is
        // 0.45359237 / 16, STONE is 14 lb, QUARTER 25 lb, HUNDREDWEIGHT_US 100 lb and TON_US 2000
        // lb = 907.18474.
        units.POUND = new Unit("lb", "lb", 0.45359237, BASE_KILOGRAM);
        units.GRAIN = new Unit("gr", "gr", 0.00006479891, BASE_KILOGRAM);
        units.HUNDREDWEIGHT_US = new Unit("hundredweight", "cwt", 45.359237, BASE_KILOGRAM);
        units.OUNCE = new Unit("oz", "oz", 0.028349523125, BASE_KILOGRAM);
        units.QUARTER = new Unit("quarter", "qr", 11.33980925, BASE_KILOGRAM);
        units.STONE = new Unit("stone", "stone", 6.35029318, BASE_KILOGRAM);
        units.TON_UK = new Unit("ton_uk", "long ton", 1016.0469088, BASE_KILOGRAM);
        // Shares the second string "t" with METRIC_TONNE, so that string alone does not tell the
        // two apart; they differ in first argument and factor.
        units.TON_US = new Unit("ton_us", "t", 907.18474, BASE_KILOGRAM);

        //Liquid capacity/volume
        units.LITRE = new Unit("l", "l", 1, BASE_LITERS);
        // Volume factors are litres per unit: CUBIC_METERS is 1000 and CUBIC_DECIMETER equals
        // LITRE at 1, while CUBIC_FEET is 0.3048³ m³ × 1000 = 28.316846592.
        units.BOARD_FEET = new Unit("bf", "board feet", 2.3597372159992, BASE_LITERS);
        units.BUSHELS = new Unit("bu", "bushel", 35.2390701696, BASE_LITERS);
        units.CENTILITERS = new Unit("cl", "centiliter", 0.01, BASE_LITERS);
        units.CUBIC_CENTIMETERS = new Unit("cm3", "cubic centimeter", 0.001, BASE_LITERS);
        units.CUBIC_DECIMETER = new Unit("dm3", "cubic decimeter", 1, BASE_LITERS);
        units.CUBIC_FEET = new Unit("ft3", "ft\u00B3", 28.316846592, BASE_LITERS);
        units.CUBIC_INCH = new Unit("in3", "in\u00B3", 0.016387064, BASE_LITERS);
        units.CUBIC_METERS = new Unit("m3", "m\u00B3", 1000, BASE_LITERS);
        units.CUBIC_YARDS = new Unit("yd3", "yd\u00B3", 764.554857984, BASE_LITERS);
        units.DECILITERS = new Unit("dl", "deciliter", 0.1, BASE_LITERS);
        units.DEKALITERS = new Unit("dal", "dekaliter", 10, BASE_LITERS);
        units.DRAM = new Unit("dr", "dram", 0.0036966911953126, BASE_LITERS);
        units.FLUID_OUNCES = new Unit("fl oz", "fl oz", 0.0295735295625, BASE_LITERS);
        // GALLONS, QUARTS and PINTS keep a 4-to-1 and 2-to-1 split: 3.785411784 / 4 = 0.946352946
        // and half of that is 0.473176473; FLUID_OUNCES is a pint / 16.
        units.GALLONS = new Unit("gallon", "gal", 3.785411784, BASE_LITERS);
        units.GILLS = new Unit("gi", "gill", 0.14206532131234, BASE_LITERS);
        units.HECTOLITERS = new Unit("hl", "hectoliter", 100, BASE_LITERS);
        units.KILOLITERS = new Unit("kl", "kiloliter", 1000, BASE_LITERS);
        units.MILLILITERS = new Unit("ml", "ml", 0.001, BASE_LITERS);
        units.PECK = new Unit("pk", "peck", 8.809767600209, BASE_LITERS);
        units.QUARTS = new Unit("qt", "qt", 0.946352946, BASE_LITERS);
        units.PINTS = new Unit("pt", "pt", 0.473176473, BASE_LITERS);

        //Money
        units.EUROS = new Unit("eur", "eur", 1, BASE_EUR);
        // A fixed factor set here; nothing in this class changes it later, so by this factor 10
        // usd stands for 10 × 0.89 = 8.9 eur for as long as the instance lives.
        units.USD = new Unit("usd", "$", 0.89, BASE_EUR);

        // The map holds one entry per distinct getId() value; when two units report the same id,
        // HashMap keeps the one put last, so the order of these puts decides what getUnit returns.
        units.hashMap.put(units.MILISECONDS.getId(), units.MILISECONDS);
        units.hashMap.put(units.SECONDS.getId(), units.SECONDS);
        units.hashMap.put(units.MINUTES.getId(), units.MINUTES);
        units.hashMap.put(units.HOURS.getId(), units.HOURS);
        units.hashMap.put(units.KELVIN.getId(), units.KELVIN);
        units.hashMap.put(units.UNIT.getId(), units.UNIT);
        units.hashMap.put(units.SQUARED_METERS.getId(), units.SQUARED_METERS);
        units.hashMap.put(units.CENTIMETER.getId(), units.CENTIMETER);
        units.hashMap.put(units.INCH.getId(), units.INCH);
        units.hashMap.put(units.FEET.getId(), units.FEET);
        units.hashMap.put(units.KILOMETER.getId(), units.KILOMETER);
        units.hashMap.put(units.LEAGUE.getId(), units.LEAGUE);
        units.hashMap.put(units.LEAGUE_NAUTICAL.getId(), units.LEAGUE_NAUTICAL);
        units.hashMap.put(units.MILE.getId(), units.MILE);
        units.hashMap.put(units.YARD.getId(), units.YARD);
        units.hashMap.put(units.METER.getId(), units.METER);

        units.hashMap.put(units.SQUARE_CENTIMETERS.getId(), units.SQUARE_CENTIMETERS);
        // Put after SQUARED_METERS although both were built with "m2" as first argument; if getId
        // returns that value, this entry replaces the earlier one and getUnit("m2") yields
        // SQUARE_METERS.
        units.hashMap.put(units.SQUARE_METERS.getId(), units.SQUARE_METERS);
        units.hashMap.put(units.ARES.getId(), units.ARES);
        units.hashMap.put(units.HECTARES.getId(), units.HECTARES);
        units.hashMap.put(units.SQUARE_INCH.getId(), units.SQUARE_INCH);
        units.hashMap.put(units.SQUARE_FOOT.getId(), units.SQUARE_FOOT);
        units.hashMap.put(units.ACRE.getId(), units.ACRE);
        units.hashMap.put(units.SQUARE_YARDS.getId(), units.SQUARE_YARDS);
        units.hashMap.put(units.SQUARE_KILOMETERS.getId(), units.SQUARE_KILOMETERS);
        units.hashMap.put(units.SQUARE_MILES.getId(), units.SQUARE_MILES);

        units.hashMap.put(units.GRAM.getId(), units.GRAM);
        units.hashMap.put(units.KILOGRAM.getId(), units.KILOGRAM);
        units.hashMap.put(units.METRIC_TONNE.getId(), units.METRIC_TONNE);
        units.hashMap.put(units.POUND.getId(), units.POUND);
        units.hashMap.put(units.GRAIN.getId(), units.GRAIN);
        units.hashMap.put(units.HUNDREDWEIGHT_US.getId(), units.HUNDREDWEIGHT_US);
        units.hashMap.put(units.OUNCE.getId(), units.OUNCE);
        units.hashMap.put(units.QUARTER.getId(), units.QUARTER);
        units.hashMap.put(units.STONE.getId(), units.STONE);
        units.hashMap.put(units.TON_UK.getId(), units.TON_UK);
        units.hashMap.put(units.TON_US.getId(), units.TON_US);

        units.hashMap.put(units.LITRE.getId(), units.LITRE);
        units.hashMap.put(units.BOARD_FEET.getId(), units.BOARD_FEET);
        units.hashMap.put(units.BUSHELS.getId(), units.BUSHELS);
        units.hashMap.put(units.CENTILITERS.getId(), units.CENTILITERS);
        units.hashMap.put(units.CUBIC_CENTIMETERS.getId(), units.CUBIC_CENTIMETERS);
        units.hashMap.put(units.CUBIC_DECIMETER.getId(), units.CUBIC_DECIMETER);
        units.hashMap.put(units.CUBIC_FEET.getId(), units.CUBIC_FEET);
        units.hashMap.put(units.CUBIC_INCH.getId(), units.CUBIC_INCH);
        units.hashMap.put(units.CUBIC_METERS.getId(), units.CUBIC_METERS);
        units.hashMap.put(units.CUBIC_YARDS.getId(), units.CUBIC_YARDS);
        units.hashMap.put(units.DECILITERS.getId(), units.DECILITERS);
        units.hashMap.put(units.DEKALITERS.getId(), units.DEKALITERS);
        units.hashMap.put(units.DRAM.getId(), units.DRAM);
        units.hashMap.put(units.FLUID_OUNCES.getId(), units.FLUID_OUNCES);
        units.hashMap.put(units.GALLONS.getId(), units.GALLONS);
        units.hashMap.put(units.GILLS.getId(), units.GILLS);
        units.hashMap.put(units.HECTOLITERS.getId(), units.HECTOLITERS);
        units.hashMap.put(units.KILOLITERS.getId(), units.KILOLITERS);
        units.hashMap.put(units.MILLILITERS.getId(), units.MILLILITERS);
        units.hashMap.put(units.PECK.getId(), units.PECK);
        units.hashMap.put(units.QUARTS.getId(), units.QUARTS);
        units.hashMap.put(units.PINTS.getId(), units.PINTS);

        units.hashMap.put(units.EUROS.getId(), units.EUROS);
        units.hashMap.put(units.USD.getId(), units.USD);
    }

    /**
     * Reads the map through the static units rather than this object's own field, so it works on
     * any Units once getInstance has run; before that units is null and the call throws
     * NullPointerException, and an unknown or null id returns null.
     */
    public Unit getUnit(String unit) {
        return units.hashMap.get(unit);
    }


    //Time units
    public Unit MILISECONDS;
    /**
     * These fields are set only by initUnits; on a Units created with new rather than getInstance
     * they all stay null.
     */
    public Unit SECONDS;
    public Unit MINUTES;
    public Unit HOURS;

    //Temperature units
    public Unit KELVIN;

    //Quantity units
    public Unit UNIT;

    //Length units
    public Unit METER;
    public Unit CENTIMETER;
    public Unit INCH;
    public Unit FEET;
    public Unit KILOMETER;
    public Unit LEAGUE;
    public Unit LEAGUE_NAUTICAL;
    public Unit MILE;
    public Unit YARD;

    //Area units
    public Unit SQUARED_METERS;
    /**
     * SQUARED_METERS and SQUARE_METERS are separate objects with the same factor, so a reference
     * comparison between them is false.
     */
    public Unit SQUARE_CENTIMETERS;
    public Unit SQUARE_METERS;
    public Unit ARES;
    public Unit HECTARES;
    public Unit SQUARE_INCH;
    public Unit SQUARE_FOOT;
    public Unit ACRE;
    public Unit SQUARE_YARDS;
    public Unit SQUARE_KILOMETERS;
    public Unit SQUARE_MILES;

    //Mass units
    public Unit GRAM;
    public Unit KILOGRAM;
    public Unit METRIC_TONNE;
    public Unit POUND;
    public Unit GRAIN;
    public Unit HUNDREDWEIGHT_US;
    public Unit OUNCE;
    public Unit QUARTER;
    public Unit STONE;
    public Unit TON_UK;
    public Unit TON_US;

    //Volume (liquid capacity) units
    public Unit LITRE;
    /**
     * Every field in the volume group is also put into hashMap, so each can be fetched through
     * getUnit by its id as well as read here.
     */
    public Unit BOARD_FEET;
    public Unit BUSHELS;
    public Unit CENTILITERS;
    public Unit CUBIC_CENTIMETERS;
    public Unit CUBIC_DECIMETER;
    public Unit CUBIC_FEET;
    public Unit CUBIC_INCH;
    public Unit CUBIC_METERS;
    public Unit CUBIC_YARDS;
    public Unit DECILITERS;
    public Unit DEKALITERS;
    public Unit DRAM;
    public Unit FLUID_OUNCES;
    public Unit GALLONS;
    public Unit GILLS;
    public Unit HECTOLITERS;
    public Unit KILOLITERS;
    public Unit MILLILITERS;
    public Unit PECK;
    public Unit QUARTS;
    public Unit PINTS;

    //Money units
    public Unit EUROS;
    /**
     * Money has only two units, and EUROS at factor 1 is the reference that USD's 0.89 is measured
     * against.
     */
    public Unit USD;
}
