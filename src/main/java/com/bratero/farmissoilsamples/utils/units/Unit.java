package com.bratero.farmissoilsamples.utils.units;

/**
 * A unit of measure: value is how many baseUnit one of it makes (e.g. km: 1000, base "m"). Stored
 * in preferences through Gson, field by field.
 */
public class Unit {
    private String id;
    private String name;
    private double value;
    String baseUnit;

    public Unit(String id, String name, double value, String baseUnit) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.baseUnit = baseUnit;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getBaseUnit() {
        return baseUnit;
    }
}
