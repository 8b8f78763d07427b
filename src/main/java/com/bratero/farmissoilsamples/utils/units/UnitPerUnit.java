package com.bratero.farmissoilsamples.utils.units;

/**
 * A composite unit such as km/h. Stored in preferences through Gson.
 */
public class UnitPerUnit {
    private Unit unitOne;
    private Unit unitTwo;

    public UnitPerUnit(Unit unitOne, Unit unitTwo) {
        this.unitOne = unitOne;
        this.unitTwo = unitTwo;
    }

    public Unit getUnitOne() {
        return unitOne;
    }

    public Unit getUnitTwo() {
        return unitTwo;
    }

    public String getCompositeUnitName() {
        return unitOne.getName() + "/" + unitTwo.getName();
    }
}
