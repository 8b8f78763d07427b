/*
 * A mutable record of one unit: its id, display symbol, factor to its type's base unit, and the
 * type tag that ConversionsUtil compares.
 */
package com.bratero.farmissoilsamples.utils.units;

public class MeasureUnit {

    public int id;
    public String name;
    public double value;
    public int type;

    public MeasureUnit(int id, String name, double value, int type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public static MeasureUnit newInstance(int id,String name, double value, int type){
        return new MeasureUnit(id,name,value,type);
    }
}
