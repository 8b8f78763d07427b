package com.bratero.farmissoilsamples.models;

import lt.aldeto.libraries.shape_import_android.models.share.ShareableGroupInterface;

/**
 * A row of the groups table. toString gives the name, as shown in spinners.
 */
public class GroupModel implements ShareableGroupInterface {
    private int id;
    private String name;

    public GroupModel() {
    }

    public GroupModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long shareableGetId() {
        return id;
    }

    /**
     * Groups have no colour of their own, so exports use their default.
     */
    @Override
    public String shareableGetColor() {
        return null;
    }

    @Override
    public String shareableGetName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
