/*
 * Holds screen-space sampling state that GridBuilder, HeatCanvas and MapViewActivity share through
 * one lazily created instance. The values are plain fields with getters and setters, so readers
 * see whatever the last writer stored. The list and array setters keep the caller's object rather
 * than a copy.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.graphics.Point;

import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasPoint;

import java.util.List;

public class SamplerData {

    private static SamplerData instance = null;
    public static  final double SOIL_SITE_RADIUS = 5;


    private List<CanvasPoint> screenSoilSites = null;
    private List<Point> screenFieldCoordinates = null;
    /**
     * Screen extent of the field polygon; GridBuilder reads [0] and [1] as the x range and [2] and
     * [3] as the y range. It is null until set.
     */
    private double[] screenFieldBounds;
    /**
     * Used as the heat bitmap size; MapViewActivity overwrites both sizes with the display size in
     * onCreate.
     */
    private int screenHeight = 1080;
    private int screenWidth = 1920;
    private List<GridPoint> mapSoilSites = null;
    /**
     * Site spacing in pixels at the zoom GridBuilder used, while spacing holds the same distance
     * in meters.
     */
    private double screenPointSpacing;
    private double spacing;
    private int sessionId;





    public static SamplerData getInstance() {
        // The instance is created on the first call and reused afterwards, so every caller shares
        // one state object for the process.
        if(instance == null) {
            instance = new SamplerData();
        }
        return instance;
    }

    public List<CanvasPoint> getScreenSoilSites() {
        return screenSoilSites;
    }

    public void setScreenSoilSites(List<CanvasPoint> screenSoilSites) {
        this.screenSoilSites = screenSoilSites;
    }

    public List<Point> getScreenFieldCoordinates() {
        return screenFieldCoordinates;
    }

    public void setScreenFieldCoordinates(List<Point> screenFieldCoordinates) {
        this.screenFieldCoordinates = screenFieldCoordinates;
    }

    public double[] getScreenFieldBounds() {
        return screenFieldBounds;
    }

    public void setScreenFieldBounds(double[] screenFieldBounds) {
        this.screenFieldBounds = screenFieldBounds;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public List<GridPoint> getMapSoilSites() {
        return mapSoilSites;
    }

    public void setMapSoilSites(List<GridPoint> mapSoilSites) {
        this.mapSoilSites = mapSoilSites;
    }

    public double getScreenPointSpacing() {
        return screenPointSpacing;
    }

    public void setScreenPointSpacing(double screenPointSpacing) {
        this.screenPointSpacing = screenPointSpacing;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }
}
