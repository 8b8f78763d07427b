/*
 * Runs a grid-based soil sampling session on the map. It picks sample sites, either drawn on a
 * canvas or loaded from a stored session, and turns them into map markers. It then guides the user
 * from site to site with location updates and records each sample in the database. The mode field
 * chooses the path: mode 1 builds a grid on the canvas and enters point selection, while modes 2
 * and 3 load a stored session's grid points. startNavigation creates or reuses the session row and
 * shows a progress dialog, and the marker converter's callback dismisses it and switches to
 * STATE_SOILING. That state registers the location source and starts the bottom bar timer. Much of
 * the state lives in the SamplerData and Data singletons, which endSoilSampling clears.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.GridData;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.dialogs.SoilInfo;
import com.bratero.farmissoilsamples.dialogs.SoilsDialogs;
import com.bratero.farmissoilsamples.gps.AppLocationProvider;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMaker;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMover;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasToMarkers;
import com.bratero.farmissoilsamples.soilSampler.canvas.DrawingPanelView;
import com.bratero.farmissoilsamples.soilSampler.track.ModelTrack;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar.BarUpdater;

import java.util.ArrayList;

public class SoilSampler implements BarUpdater.RunnableTimeListener {


    /**
     * setState acts only on the first two values. The state field starts at 0, so the first switch
     * to either one is never skipped as a repeat.
     */
    public static int STATE_POINTS_SELECTION = 1;
    public static int STATE_SOILING = 2;
    public static int STATE_SELECT_LAST_SESSION = 3;

    private Navigation navigation;

    private int state;
    /**
     * 1 draws a new grid on the canvas, 2 copies a stored session's points into a new session, and
     * 3 continues the stored session with its existing points and ids.
     */
    private int mode;
    private Context ctx;

    private double rateToHectarte;

    private GridData db;
    private CanvasGridMaker mCanvasGridMaker;
    private CanvasGridMover mCanvasGridMover;
    private BarUpdater bottUpdater;
    private ModelTrack track;
    private ProgressDialog dialog;
    private DrawingPanelView paintgridCanvas;
    private Location location;
    private ModelSoilSession newSession;
    SoilsDialogs soilsDialogs;
    ModelSoilSession oldSession;
    private AppLocationProvider.AppCustomLocationSource locationSource;

    /**
     * Database id of the session being sampled. It is set in startNavigation and used to attach
     * points, mark the session finished or delete it.
     */
    private int sesionId;
    /**
     * The location source is activated here but joins the provider's source list only when
     * STATE_SOILING starts or reactivateLocationListener runs. paintgridCanvas is not set here; it
     * comes from setPaintgridCanvas.
     */
    public SoilSampler(Context ctx, double rateToHectarte,int mode) {
        this.ctx = ctx;
        this.rateToHectarte = rateToHectarte;
        this.mode = mode;
        mCanvasGridMaker = new CanvasGridMaker();
        mCanvasGridMover = new CanvasGridMover();
        db = new GridData(ctx);
        navigation = new Navigation();
        bottUpdater = new BarUpdater(this);
        track = new ModelTrack();
        soilsDialogs = new SoilsDialogs();
        locationSource = new AppLocationProvider.AppCustomLocationSource();
        locationSource.activate(onLocationChanged);

    }

    /**
     * In mode 1 the argument is ignored. In modes 2 and 3 it must be non-null, because setSession
     * reads its id. Any other mode does nothing.
     */
    public void startSoilSampling(ModelSoilSession newSession){
        if (mode == 1){

            setState(STATE_POINTS_SELECTION);
        }else if (mode==2 || mode == 3){
            deleteCanvas();
            Data.getInstance().getNavigationTop().setState(1, null);
            setSession(newSession);
        }

    }

    /**
     * The session is kept as oldSession. startNavigation reads its rate, and in mode 3 its id, so
     * it must be stored before that call.
     */
    public void setSession(ModelSoilSession session){
        oldSession = session;
        startNavigation(SoilsDatabase.getGridPoints(session.getId()));
    }

    /**
     * A call with the current state returns at once. If site validation fails, the method returns
     * before this.state is assigned, so the old state stays and the same call can run again later.
     */
    public void setState(int state) {

        if (state == this.state)
            return;

        if (state  == STATE_POINTS_SELECTION){
            Data.getInstance().getNavigationTop().setState(1,null);
            Data.getInstance().getNavigationBottom().setState(3);
             GridBuilder.build(rateToHectarte,mCanvasGridMaker, mCanvasGridMover, paintgridCanvas);
            // This reads the screen sites from SamplerData after the build; on failure the map is
            // reset to the free state.
            if (!validateIsSitesExist(false))
                return;
            navigation.setSpacing(SamplerData.getInstance().getSpacing());
            // Gestures, zoom controls and the zoom-out button stay off during point selection.
            // STATE_SOILING and endSoilSampling turn them back on.
            Data.getInstance().getMap().getUiSettings().setAllGesturesEnabled(false);
            Data.getInstance().getMap().getUiSettings().setZoomControlsEnabled(false);
            Data.getInstance().getMapStatesController().getZoomOutButton().setVisibility(View.GONE);

            App.stateChanged("grid_selection_started",App.getContext());
        }

        if (state == STATE_SOILING){

            Data.getInstance().getNavigationTop().setState(2,null);
            Data.getInstance().getNavigationBottom().setState(1);
            Data.getInstance().getMap().getUiSettings().setAllGesturesEnabled(true);
            Data.getInstance().getMap().getUiSettings().setZoomControlsEnabled(true);
            Data.getInstance().getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
            Data.getInstance().getMap().setOnMarkerClickListener(MapClick.markerClickListener);
            // The canvas is removed before validation, so it is gone even when no map sites exist
            // and the state change is abandoned.
            deleteCanvas();
            if (!validateIsSitesExist(true))
                return;
            // Removing before adding keeps the source in the provider's list once, even if it was
            // already registered.
            App.getLocationProvider().getLocationsources().remove(locationSource);
            App.getLocationProvider().getLocationsources().add(locationSource);
            App.getLocationProvider().startNavigation();
            bottUpdater.run();
            bottUpdater.startTimer();
            App.stateChanged("navigation_started",App.getContext());
        }

        this.state = state;
    }

    /**
     * Trace with map_points false: the map term is (anything & false), so the result is true only
     * when screen sites exist. With map_points true, show stays false, so the result is true only
     * when map sites exist; for example, 3 map sites gives !(false & true) && !false, which is
     * true. On failure the top bar, the GUI and the map state are reset and an error dialog
     * appears.
     */
    public boolean validateIsSitesExist(boolean map_points){
        boolean show =false;
        if (!map_points){
            show = SamplerData.getInstance().getScreenSoilSites() == null || SamplerData.getInstance().getScreenSoilSites().size() < 1;
        }

        if (!( (SamplerData.getInstance().getMapSoilSites() == null || SamplerData.getInstance().getMapSoilSites().size() < 1 )& map_points) && !show){
            return true;
        }

        Data.getInstance().getNavigationTop().setState(0,null);
        Data.getInstance().getGui().clearGuiWithMeasure();
        Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());

        ErrorDialogs.noSoilPoints(ctx);
        return false;
    }

    /**
     * cheched may be null only outside mode 2, since mode 2 loops over it; null sends the canvas
     * grid through canvasTomarkers. Mode 3 needs oldSession set.
     */
    public void startNavigation(ArrayList<GridPoint> cheched){

        final ModelSoilSession newSession =  new ModelSoilSession();
        newSession.setFinished(1);
        newSession.setStart_date(System.currentTimeMillis());
        // A copied or resumed session keeps its stored rate, otherwise the constructor's rate is
        // used. For example, rate 4 gives a spacing of sqrt(10000 / 4) = 50.
        newSession.setRate(oldSession!=null?oldSession.getRate():rateToHectarte);
        // The current measuring must be set, as its id becomes the session's field id.
        newSession.setField_id(Data.getInstance().getCurrent_measuring().getId());

        // The grid spacing in metres for this rate (samples per hectare), as GridBuilder sets it.
        navigation.setSpacing(Math.sqrt(10000 / newSession.getRate()));

        // In mode 2 each loaded point is reset to untaken, tied to the new session and inserted
        // again. Its new row id is written back into the list, which then becomes the map sites.
        if (mode == 2){
            sesionId = SoilsDatabase.insertSession(newSession);

            for (int i=0; i < cheched.size(); i++){

                GridPoint gp = cheched.get(i);
                gp.setTakenAt(0);
                gp.setSessionId(sesionId);
                gp.setId(SoilsDatabase.insertGridItem(gp));
                cheched.set(i,gp);
            }
            SamplerData.getInstance().setMapSoilSites(cheched);
        }
        // In mode 3 the points keep their stored ids and taken times, and the session built above
        // is never inserted.
        if (mode == 3){
            SamplerData.getInstance().setMapSoilSites(cheched);
            sesionId=oldSession.getId();
        }

        if (mode == 1){
            sesionId = SoilsDatabase.insertSession(newSession);
        }
        // The newSession field is reloaded from the database by id, so in every mode it reflects
        // the stored row.
        this.newSession = SoilsDatabase.getSession(sesionId);

        // The dialog cannot be cancelled and is dismissed only in the converter callbacks.
        dialog = new ProgressDialog(ctx);
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(ctx.getString(R.string.setting_points));
        dialog.setCancelable(false);
        dialog.show();

        if (cheched!=null){
            gridPointsToMap(cheched);
        }else {
            canvasTomarkers();
        }

    }

    /**
     * The conversion runs through start(). Its callback closes the dialog and switches to
     * STATE_SOILING, which checks that map sites exist.
     */
    public void gridPointsToMap(ArrayList<GridPoint> cheched){
        new GridPointsToMapAsync(cheched, new CanvasToMarkers.OnCanvasConveredListener() {
            @Override
            public void canvasConverted() {
                dialog.dismiss();
                setState(STATE_SOILING);
            }
        }).start();
    }

    /**
     * Entering STATE_SOILING runs before the points are stored. If no sites came out of the grid,
     * the just-inserted session row is deleted first, and with no session left the end of
     * sampling offers nothing to save.
     */
    public void canvasTomarkers(){
        new CanvasToMarkers(mCanvasGridMaker, new CanvasToMarkers.OnCanvasConveredListener() {
            @Override
            public void canvasConverted() {
                dialog.dismiss();
                if (SamplerData.getInstance().getMapSoilSites() == null || SamplerData.getInstance().getMapSoilSites().size() < 1){
                    SoilsDatabase.deleteSession(sesionId);
                    newSession = null;
                }
                setState(STATE_SOILING);
                // With no sites, setState has already failed validation and returned the map to
                // the free state, so there is nothing left to store.
                if (newSession == null)
                    return;
                // Each site gets the session id and its new row id, written back into the shared
                // list. After that, refreshSampleCount runs once all rows exist.
                for (int i=0; i < SamplerData.getInstance().getMapSoilSites().size(); i++){

                    GridPoint gp = SamplerData.getInstance().getMapSoilSites().get(i);
                    gp.setSessionId(sesionId);
                    gp.setId(SoilsDatabase.insertGridItem(gp));
                    SamplerData.getInstance().getMapSoilSites().set(i,gp);
                }
                newSession.refreshSampleCount();
            }
        }).start();
    }

    /**
     * Each fix is kept for marPointTaken and onLocationRequested, fed to the navigator and
     * appended to the track.
     */
    LocationSource.OnLocationChangedListener onLocationChanged = new LocationSource.OnLocationChangedListener() {

        @Override
        public void onLocationChanged(Location loc) {
           location = loc;
            LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
            navigation.navigate(point);
            track.addPoint(point,true);
        }
    };

    /**
     * Mode 3 shows no save dialog. The source is deactivated and removed before the provider
     * returns to free mode. Markers and circles are removed before the site list is nulled, since
     * they can no longer be reached afterwards.
     */
    public void endSoilSampling(){
        if (mode != 3)
            soilsDialogs.saveSoilSampling(App.getContext(), newSession);
        locationSource.deactivate();
        App.getLocationProvider().getLocationsources().remove(locationSource);
        App.getLocationProvider().startFree();
        deleteCanvas();
        if (bottUpdater != null)
            bottUpdater.stop();
        if (navigation != null)
            navigation.deletePoly();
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

        oldSession = null;
        SamplerData.getInstance().setMapSoilSites(null);
        SamplerData.getInstance().setScreenSoilSites(null);
        Data.getInstance().getMap().getUiSettings().setAllGesturesEnabled(true);
        Data.getInstance().getMap().getUiSettings().setZoomControlsEnabled(true);
        Data.getInstance().getMapStatesController().getZoomOutButton().setVisibility(View.VISIBLE);
        Data.getInstance().soilControls = null;
    }

    /**
     * A negative index means there is no target, so the session is marked finished. Otherwise the
     * target is marked taken and moved to the current fix if one exists; if not, it keeps its
     * planned place and a null coordinate goes to the database. navigate then returns false when
     * no next target is found, which also finishes the session. newSession must be non-null for
     * the final count refresh.
     */
    public void marPointTaken(){
        boolean found = true;
        if (navigation.getIndexOfPoint() >= 0){
            LatLng coord = null;
            if( location != null )
                  coord = new LatLng(location.getLatitude(), location.getLongitude());
            GridPoint gp = SamplerData.getInstance().getMapSoilSites().get(navigation.getIndexOfPoint());
            gp.setTakenAt(System.currentTimeMillis());
            gp.getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mid));
            if (coord != null){
                gp.setLattitude(coord.latitude);
                gp.setLongtitude(coord.longitude);
                gp.getMarker().setPosition(coord);
            }
            SoilsDatabase.setGridPointTaken(gp.getId(),gp.getTakenAt(),coord);
            SamplerData.getInstance().getMapSoilSites().set(navigation.getIndexOfPoint(), gp);
            found = navigation.navigate(gp.getCoordinate());
            new SoilInfo(App.getContext(),gp).show();
        }else {
            navigation.deletePoly();
            SoilsDatabase.setSessionFinished(sesionId,System.currentTimeMillis());
            Data.getInstance().getNavigationTop().setState(4,null);
        }

        if (!found) {
            navigation.deletePoly();
            SoilsDatabase.setSessionFinished(sesionId,System.currentTimeMillis());
            Data.getInstance().getNavigationTop().setState(4,null);
        }
        newSession.refreshSampleCount();
    }

    /**
     * The clicked marker is matched to a site by exact equality of latitude and longitude, and
     * only the first match shows its info. Every site must already have a marker.
     */
    public static void  markerClicked(Marker marker){
        Log.i("TAG","MARKER CLICKED");
        SamplerData sampler = SamplerData.getInstance();
        if (sampler.getMapSoilSites() != null && sampler.getMapSoilSites().size() > 0){

            for (int i=0; i< sampler.getMapSoilSites().size(); i++){

                GridPoint gp = sampler.getMapSoilSites().get(i);
                if ( marker.getPosition().longitude == gp.getMarker().getPosition().longitude &&
                        marker.getPosition().latitude == gp.getMarker().getPosition().latitude){
                    new SoilInfo(App.getContext(),gp).show();
                    break;
                }
            }
        }
    }

    /**
     * A null canvas, or one already detached, throws inside the try block. The exception is caught
     * and printed, so repeated calls only print stack traces.
     */
    public void deleteCanvas(){
        try{
            paintgridCanvas.destroyDrawingCache();
            ((ViewGroup)paintgridCanvas.getParent()).removeView(paintgridCanvas);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-adds the source to the provider's list once and activates it again with the same
     * listener.
     */
    public void reactivateLocationListener(){
            App.getLocationProvider().getLocationsources().remove(locationSource);
            App.getLocationProvider().getLocationsources().add(locationSource);
            locationSource.activate(onLocationChanged);
    }


    public DrawingPanelView getPaintgridCanvas() {
        return paintgridCanvas;
    }

    public void setPaintgridCanvas(DrawingPanelView paintgridCanvas) {
        this.paintgridCanvas = paintgridCanvas;
    }

    public int getState() {
        return state;
    }

    /**
     * The vertical flag is not read; any orientation change only flags the navigator.
     */
    public void orientationChamged(boolean vertical){
        navigation.setNotDetermine(true);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Location onLocationRequested() {
        return location;
    }

    @Override
    public double onPathRequested() {
        return track.getPath();
    }

    /**
     * Returns taken and total sample counts in that order.
     */
    @Override
    public int[] onSamplesRequested() {
        return new int[] {newSession.getTakenSamples(),newSession.getSampleCount()};
    }
}
