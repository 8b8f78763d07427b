/*
 * Holds one process-wide instance of shared map-screen state: the Google map and its fragment, the
 * area and distance measures shown on it, the measure being drawn, toolbar and navigation widgets,
 * state controllers, the follow-mode flag, the current soil session and several listener slots.
 * Other classes reach it through getInstance, and mostly read or replace its fields through plain
 * getters and setters. loadMeasures refreshes the measure lists from the database and draws them,
 * after clearMeasures has taken the old ones off the map. setGui and onShare forward to single
 * registered listeners, and getPermissionsListener creates its listener on first use.
 */
package com.bratero.farmissoilsamples;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.features.import_fields.ImportedFields;
import com.bratero.farmissoilsamples.gui.Gui;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.soilSampler.SoilSampler;
import com.bratero.farmissoilsamples.soilSampler.SoilSamplerOnlyTracking;
import com.bratero.farmissoilsamples.states.add_delete_states.AddDeleteStatesController;
import com.bratero.farmissoilsamples.states.map_states.MapStatesController;
import com.bratero.farmissoilsamples.states.start_stop_gps_states.StartStopGpsController;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar.BottomBar;
import com.bratero.farmissoilsamples.views.widgets.BottomStartNavigationBar;
import com.bratero.farmissoilsamples.views.widgets.TopNavigationBar.TopRunningNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class Data {

    private GoogleMap map;
    /**
     * loadMeasures, clearMeasures and setDistances replace both measure lists as whole objects
     * rather than editing them in place, so a list reference taken earlier from getAreas or
     * getDistances no longer matches the map after those calls.
     */
    private List<MeasuringModel> areas = new ArrayList<>();
    private List<MeasuringModel> distances = new ArrayList<>();
    /**
     * MapClick.drawClick reads this measure on every map click, so it must be set before that
     * listener is installed.
     */
    private MeasuringModel current_measuring;
    private int tool;
    private FrameLayout mainFrame;
    private Gui gui;
    private MapStatesController mapStatesController;
    private Marker selectedMarker;
    private AddDeleteStatesController addDeleteState;
    private StartStopGpsController startStopGpsController;
    private SupportMapFragment mapFragment;

    private Toolbar toolbar;
    private BottomStartNavigationBar naviOptions;
    private BottomBar navigationBottom;
    private TopRunningNavigationBar navigationTop;
    /**
     * Follow-mode flag, starting false: LocationTracking sets and clears it, and MapScrolling
     * reads it to decide whether a drag ends following.
     */
    private boolean folowing = false;

    /**
     * Null until setNavigation is called; there is no default empty list.
     */
    private List<Polyline> navigation;


    public SoilSamplerOnlyTracking getSoilTrackingStateController() {
        return soilTrackingStateController;
    }

    public void setSoilTrackingStateController(SoilSamplerOnlyTracking soilTrackingStateController) {
        this.soilTrackingStateController = soilTrackingStateController;
    }

    private SoilSamplerOnlyTracking soilTrackingStateController;

    /**
     * Created lazily by getInstance and never reassigned afterwards, so this state lasts as long
     * as the process.
     */
    private static Data instance;

    public Location lastLocation;
    public SoilSampler soilControls;
    private ModelSoilSession currentSession;
    private PermissionsListener permissionsListener;

    /**
     * Only this first-time creation is synchronized, so concurrent first calls still yield one
     * instance; no other member takes a lock.
     */
    public static synchronized Data getInstance() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    /**
     * Clears first so the shapes of the old measures leave the map, then adopts the database's
     * area and distance lists as the new lists and draws every model in them; for example, 2
     * stored areas and 3 distances give 5 draw calls.
     */
    public void loadMeasures(){
        clearMeasures();
        DB db = DB.getDB();
        areas = db.getAreas();
        distances = db.getDistances();
        for(MeasuringModel model: areas){
            model.draw();
        }
        for(MeasuringModel model: distances){
            model.draw();
        }
    }

    /**
     * Deselects the imported-field measure, removes each area and distance from the map, then
     * starts empty lists. remove() also takes the current measure out of its list, so copies are
     * walked.
     */
    public void clearMeasures(){
        ImportedFields.deselectMeasure(true);
        for (MeasuringModel area : new ArrayList<>(areas)) {
            area.remove();
        }
        areas = new ArrayList<MeasuringModel>();
        for (MeasuringModel distance : new ArrayList<>(distances)) {
            distance.remove();
        }
        distances = new ArrayList<MeasuringModel>();
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public List<MeasuringModel> getAreas() {
        return areas;
    }

    public MeasuringModel getCurrent_measuring() {
        return current_measuring;
    }

    public void setCurrent_measuring(MeasuringModel current_measuring) {
        this.current_measuring = current_measuring;
    }

    public int getTool() {
        return tool;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }

    public FrameLayout getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(FrameLayout mainFrame) {
        this.mainFrame = mainFrame;
    }

    public Gui getGui() {
        return gui;
    }

    public void setGui(Gui gui) {
        this.gui = gui;
        // The listener runs after the field is assigned, so getGui inside onGuiChanged returns the
        // new Gui; it fires on every call, including when the same or a null Gui is set.
        if(onGuiChangeListener != null) onGuiChangeListener.onGuiChanged();
    }

    public interface OnGuiChangeListener{
        void onGuiChanged();
    }

    /**
     * One listener slot: a second setOnGuiChangeListener replaces the first, and null turns
     * notification off.
     */
    private OnGuiChangeListener onGuiChangeListener;
    public void setOnGuiChangeListener(OnGuiChangeListener eventListener){
        this.onGuiChangeListener = eventListener;
    }

    public MapStatesController getMapStatesController() {
        return mapStatesController;
    }

    /**
     * Despite its name, this stores the controller that getMapStatesController returns, whose
     * center button LocationTracking restyles.
     */
    public void setState(MapStatesController mapStatesController) {
        this.mapStatesController = mapStatesController;
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    public void setSelectedMarker(Marker selectedMarker) {
        this.selectedMarker = selectedMarker;
    }

    public AddDeleteStatesController getAddDeleteState() {
        return addDeleteState;
    }

    public void setAddDeleteState(AddDeleteStatesController addDeleteState) {
        this.addDeleteState = addDeleteState;
    }

    public StartStopGpsController getStartStopGpsController() {
        return startStopGpsController;
    }

    public void setStartStopGpsController(StartStopGpsController startStopGpsController) {
        this.startStopGpsController = startStopGpsController;
    }

    public List<MeasuringModel> getDistances() {
        return distances;
    }

    public void setDistances(List<MeasuringModel> distances) {
        this.distances = distances;
    }

    public SupportMapFragment getMapFragment() {
        return mapFragment;
    }

    public void setMapFragment(SupportMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public androidx.appcompat.widget.Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(androidx.appcompat.widget.Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public BottomStartNavigationBar getNaviOptions() {
        return naviOptions;
    }

    public void setNaviOptions(BottomStartNavigationBar naviOptions) {
        this.naviOptions = naviOptions;
    }

    public BottomBar getNavigationBottom() {
        return navigationBottom;
    }

    public void setNavigationBottom(BottomBar navigationBottom) {
        this.navigationBottom = navigationBottom;
    }

    public TopRunningNavigationBar getNavigationTop() {
        return navigationTop;
    }

    public void setNavigationTop(TopRunningNavigationBar navigationTop) {
        this.navigationTop = navigationTop;
    }

    public boolean isFolowing() {
        return folowing;
    }

    public void setFolowing(boolean folowing) {
        this.folowing = folowing;
    }

    public List<Polyline> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<Polyline> navigation) {
        this.navigation = navigation;
    }


    /**
     * Measures the toolbar view through ScreenHelper; before setToolbar has run it logs and
     * returns 0, so layout math built on it gets no offset.
     */
    public int getToolbarheight(Context context){
        if(toolbar != null){
            return ScreenHelper.getViewHeight(toolbar);
        }
        Log.i("Toolbar Height",  "Toolbar height was requested, but toolbar is null ");
        return 0;
    }

    public ModelSoilSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(ModelSoilSession currentSession) {
        this.currentSession = currentSession;
    }

    public PermissionsListener getPermissionsListener() {
        // Created on first request, so LocationTracking and the permission handlers share one
        // instance and the callbacks stored in it.
        if(permissionsListener == null) permissionsListener = new PermissionsListener();
        return permissionsListener;
    }

    public interface ShareListener{
        void onShareMeasures(List<MeasuringModel> modelList);
    }

    private ShareListener shareListener;

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Forwards the given measures to the registered share listener; with none registered the call
     * does nothing.
     */
    public void onShare(List<MeasuringModel> measure) {
        if(shareListener != null) shareListener.onShareMeasures(measure);
    }
}
