/*
 * Tracks free soil sampling without a grid. As the user walks, the track length is shown in the
 * preferred distance unit, and each press of the take-sample button stores the current GPS fix as
 * a new point with a marker. startSoilSampling must run first: it creates the session row, resets
 * the counter, makes a base-36 tag from the current second and gives SamplerData an empty site
 * list. takeSample relies on that session and that list. endSoilSampling finishes the session if
 * samples exist or deletes it otherwise, then removes markers and clears the shared lists.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.SoilInfo;
import com.bratero.farmissoilsamples.dialogs.SoilsDialogs;
import com.bratero.farmissoilsamples.gps.AppLocationProvider;
import com.bratero.farmissoilsamples.soilSampler.track.ModelTrack;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class SoilSamplerOnlyTracking {

    private ModelTrack track;
    private View v;
    private LinearLayout top;
    private LinearLayout bottom;
    private Context ctx;

    private TextView distanceUnit;
    private TextView distance;
    private TextView samples;

    private Location location;
    private LinearLayout takeSample;
    private Unit distunit;
    private String hex;
    /**
     * Counts samples in the current session and numbers the labels. The label uses the count plus
     * one before the increment, so the first label ends in "-1".
     */
    private int takenSamples = 0;
    private LatLng lastLock = null;
    ModelSoilSession oldSession;
    private Format df;

    private boolean taken = false;
    CoordinateCalculations calcs;
    SoilsDialogs soilsDialogs;
    private AppLocationProvider.AppCustomLocationSource locationSource;

    /**
     * The view must contain the distance, distance_unit, soils, take_sample, bottom and top ids.
     * The distance unit is read from preferences once, here. The location source is activated now
     * but joins the provider only in startSoilSampling.
     */
    public SoilSamplerOnlyTracking( Context ctx, View view){

        v = view;
        this.ctx  = ctx;
        soilsDialogs = new SoilsDialogs();
        track = new ModelTrack();
        distunit = (Preferences.Companion.getPreferences().getDistanceUnit());
        distance = (TextView)view.findViewById(R.id.distance);
        distanceUnit = (TextView)view.findViewById(R.id.distance_unit);
        distanceUnit.setText(distunit.getName());
        samples = (TextView)view.findViewById(R.id.soils);
        takeSample = (LinearLayout)view.findViewById(R.id.take_sample);
        takeSample.setOnClickListener(onTakeSampleClicked);
        bottom = (LinearLayout)view.findViewById(R.id.bottom);
        top = (LinearLayout)view.findViewById(R.id.top);
        df = new DecimalFormat("#######0.000");
        calcs = new CoordinateCalculations();
        locationSource = new AppLocationProvider.AppCustomLocationSource();
        locationSource.activate(onLocationChanged);
    }

    public static final long AUTO_TIME = 30 * 1000;
    public static final double AUTO_RADIUS = 1.5 * 3;

    View.OnClickListener onTakeSampleClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A null list means startSoilSampling has not run or endSoilSampling has cleared it. A
            // false result from takeSample means no fix has arrived yet.
            if (SamplerData.getInstance().getMapSoilSites() == null){
                MegaToast.showTextLong(App.getContext(),ctx.getString(R.string.error_try_again));
               return;
            }
            if (!takeSample())
                MegaToast.showTextLong(App.getContext(),ctx.getString(R.string.location_not_available));
        }
    };

    /**
     * Returns false until a fix exists. oldSession must be set, since its id is stored on the
     * point. The row is inserted before the marker is made, so the point carries its database id.
     * The point is added to the shared list so that endSoilSampling can remove its marker.
     */
    public boolean takeSample(){
        if (location == null)
            return false;
        GridPoint gridPoint = new GridPoint();



        gridPoint.setLongtitude(location.getLongitude());
        gridPoint.setLattitude(location.getLatitude());
        gridPoint.setSessionId(oldSession.getId());
        gridPoint.setTakenAt(System.currentTimeMillis());
        gridPoint.setFieldId(Data.getInstance().getCurrent_measuring().getId());
        // For example, field 12 at the third sample gives "12-" + hex + "-3".
        gridPoint.setLabel(Data.getInstance().getCurrent_measuring().getId() +"-" + hex  + "-" + String.valueOf(takenSamples+1));
        takenSamples++;

        gridPoint.setId(SoilsDatabase.insertGridItem(gridPoint));

        gridPoint.setMarkerToMap(Data.getInstance().getMap(),new MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mid)).anchor(0.5f,0.5f).snippet("marker_soil").position(gridPoint.getCoordinate()));


        SamplerData.getInstance().getMapSoilSites().add(gridPoint);

        samples.setText(String.valueOf(takenSamples));
        new SoilInfo(App.getContext(),gridPoint).show();
        return true;
    }

    public void startSoilSampling(){

        takenSamples = 0;
        samples.setText(String.valueOf(takenSamples));
        App.getLocationProvider().getLocationsources().remove(locationSource);
        App.getLocationProvider().getLocationsources().add(locationSource);
        App.getLocationProvider().startNavigation();

        // The current time in whole seconds, written in base 36; for example, 36 seconds would
        // become "10".
        hex = Integer.toString((int)(System.currentTimeMillis()/1000), 36);

        ModelSoilSession newSession = new ModelSoilSession();
        newSession.setFinished(1);
        newSession.setStart_date(System.currentTimeMillis());
        newSession.setRate(0);
        newSession.setField_id(Data.getInstance().getCurrent_measuring().getId());

        // The row id is stored on the session so that takeSample can attach points to it.
        newSession.setId(SoilsDatabase.insertSession(newSession));
        this.oldSession = newSession;
        SamplerData.getInstance().setMapSoilSites(new ArrayList<GridPoint>());
    }

   /**
    * With no samples the row is deleted and no save dialog appears. Otherwise the session is
    * marked finished in both the object and the database, and saving is offered. Markers and
    * circles are removed before the list is nulled, because afterwards they are no longer
    * reachable.
    */
   public void endSoilSampling(){

        if (takenSamples > 0){
            oldSession.setEnd_date(System.currentTimeMillis());
            oldSession.setFinished(2);
            SoilsDatabase.setSessionFinished(oldSession.getId(),System.currentTimeMillis());
            soilsDialogs.saveSoilSampling(App.getContext(),oldSession);
        }else {
            SoilsDatabase.deleteSession(oldSession.getId());
        }
       locationSource.deactivate();
       App.getLocationProvider().getLocationsources().remove(locationSource);
       App.getLocationProvider().startFree();
        if (track != null)
            track.removePath();

        if (SamplerData.getInstance().getMapSoilSites() != null){
            for(GridPoint gp :SamplerData.getInstance().getMapSoilSites()){
                if (gp.getMarker() != null)
                    gp.getMarker().remove();
                if (gp.getCircle() != null)
                    gp.getCircle().remove();

            }
        }
       SamplerData.getInstance().setMapSoilSites(null);
       SamplerData.getInstance().setScreenSoilSites(null);

    }

    public void reactivateLocationListener(){
        App.getLocationProvider().getLocationsources().remove(locationSource);
        App.getLocationProvider().getLocationsources().add(locationSource);
        locationSource.activate(onLocationChanged);
    }

    /**
     * Returns early if any view is missing. The bars start animating out, and the view is detached
     * from its parent at once; that parent must be a FrameLayout.
     */
    public void remove(){
        if (top == null || bottom == null || v == null)
            return;

        Animations.topUp(ctx,top,200);
        Animations.bottomDown(ctx,bottom,200);
        ((FrameLayout)v.getParent()).removeView(v);
    }

    LocationSource.OnLocationChangedListener onLocationChanged = new LocationSource.OnLocationChangedListener() {

        @Override
        public void onLocationChanged(Location loc) {
            // Every fix extends the track. The total path is converted from metres to the unit
            // chosen in the constructor and shown rounded.
            location = loc;
            LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
            track.addPoint(point, true);
            double path = track.getPath();
            UnitVariable variable = new UnitVariable(path, Units.getInstance(ctx).METER).convertTo(distunit);
            distance.setText(variable.getRoundedValue());
            lastLock = point;

        }
    };

    /**
     * Animates the top and bottom bars in, using the given context rather than the stored one.
     */
    public void  SetView(Context ctx){
        Animations.topDown(ctx,top,200);
        Animations.bottomUp(ctx,bottom,200);
    }
}
