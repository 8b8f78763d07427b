package com.bratero.farmissoilsamples.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A saved measure as shown in lists. type 1 is a distance (parameter1 = length), type 2 an area
 * (parameter1 = perimeter, parameter2 = area in m²). toString gives the name, as shown in
 * spinners.
 */
public class MeasureListModel {
    private int id;
    private int type;
    private String name;
    private String group;
    private int groupId;
    private List<LatLng> points;
    private double parameter1;
    private double parameter2;
    private String uniqueId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup(String groupName) {
        this.group = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public void setParameter1(double parameter1) {
        this.parameter1 = parameter1;
    }

    public double getParameter2() {
        return parameter2;
    }

    public void setParameter2(double parameter2) {
        this.parameter2 = parameter2;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return name;
    }
}
