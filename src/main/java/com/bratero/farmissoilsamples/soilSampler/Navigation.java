package com.bratero.farmissoilsamples.soilSampler;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.views.widgets.TopNavigationBar.TopRunningNavigationBar;

import java.util.Arrays;
import java.util.List;

/**
 * Guides the sampler to the nearest untaken grid point of SamplerData's map sites: the top bar gets
 * the distance and bearing to it and turns on-target within SOIL_SITE_RADIUS, and a line on the
 * map joins the position to the target.
 */
public class Navigation {
    private CoordinateCalculations calcs = new CoordinateCalculations();
    private double spacing;
    private int indexOfPoint = -1;
    private boolean onTarget;
    // True while the top bar may not show the navigation state (start, or the bar was rebuilt), so
    // the next fix sends it again.
    private boolean notDetermine = true;
    private Polyline poly;

    /**
     * Grid spacing in metres; the current target is kept unless another point is nearer by more
     * than half of it, so position jitter between two sites does not flip the target.
     */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public void setNotDetermine(boolean notDetermine) {
        this.notDetermine = notDetermine;
    }

    /**
     * Index into SamplerData.getMapSoilSites() of the current target, below 0 when there is none.
     */
    public int getIndexOfPoint() {
        return indexOfPoint;
    }

    /**
     * Returns false, with no target and no line, when no untaken point is left.
     */
    public boolean navigate(LatLng position) {
        List<GridPoint> sites = SamplerData.getInstance().getMapSoilSites();
        int nearest = -1;
        double distance = 0;
        for (int i = 0; sites != null && i < sites.size(); i++) {
            if (sites.get(i).isTaken()) continue;
            double d = calcs.distanceBetween(position, sites.get(i).getCoordinate());
            if (nearest < 0 || d < distance) {
                nearest = i;
                distance = d;
            }
        }
        if (nearest < 0) {
            indexOfPoint = -1;
            deletePoly();
            return false;
        }
        // Being on a site always makes it the target.
        if (indexOfPoint >= 0 && indexOfPoint < sites.size() && !sites.get(indexOfPoint).isTaken()
                && distance > SamplerData.SOIL_SITE_RADIUS) {
            double current = calcs.distanceBetween(position, sites.get(indexOfPoint).getCoordinate());
            if (current - distance <= spacing / 2) {
                nearest = indexOfPoint;
                distance = current;
            }
        }

        GridPoint target = sites.get(nearest);
        boolean nowOnTarget = distance <= SamplerData.SOIL_SITE_RADIUS;
        TopRunningNavigationBar bar = Data.getInstance().getNavigationTop();
        if (notDetermine || nearest != indexOfPoint || nowOnTarget != onTarget) {
            bar.setState(nowOnTarget ? TopRunningNavigationBar.STATE_ON_TARGET : TopRunningNavigationBar.STATE_NAVIGATING, target);
            notDetermine = false;
        }
        bar.setNavigationView(distance, calcs.lineSegmentBearing(position, target.getCoordinate()));
        indexOfPoint = nearest;
        onTarget = nowOnTarget;

        if (poly == null) {
            poly = Data.getInstance().getMap().addPolyline(new PolylineOptions()
                    .add(position).add(target.getCoordinate())
                    .color(Color.parseColor("#2EB82E"))
                    .width(3));
        } else {
            poly.setPoints(Arrays.asList(position, target.getCoordinate()));
        }
        return true;
    }

    /**
     * Removes the guide line from the map.
     */
    public void deletePoly() {
        if (poly != null) poly.remove();
        poly = null;
    }
}
