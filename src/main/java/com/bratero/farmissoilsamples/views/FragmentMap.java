/*
 * Runs the main map screen. It gets the Google map asynchronously and sends touch, menu,
 * back-press and activity-result events to the shared Data singleton. Data's MapStatesController
 * then lets the current state decide what each button does. Location and storage actions run only
 * after a PermissionsDispatcher permission check. When a Bluetooth GPS device name is stored,
 * short Bluetooth discoveries repeat until that device is found, and the external GPS is then
 * started from it. The camera is saved on pause and restored the first time the map goes idle,
 * unless the fragment was opened with a measure to show.
 */
package com.bratero.farmissoilsamples.views;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.LocationTracking;
import com.bratero.farmissoilsamples.MapClick;
import com.bratero.farmissoilsamples.MapScrolling;
import com.bratero.farmissoilsamples.PermissionsListener;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.clicks_chain.AreaSelectHandler;
import com.bratero.farmissoilsamples.clicks_chain.ClickHandler;
import com.bratero.farmissoilsamples.clicks_chain.DistanceSelectHandler;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.measurement_import.imports.ImportFieldsActivity;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.states.map_states.MapStatesController;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.Errors;
import com.bratero.farmissoilsamples.utils.LastPickPrefrences;
import com.bratero.farmissoilsamples.utils.MarkerMovingFacade;
import com.bratero.farmissoilsamples.utils.Methods;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.Utils;
import com.bratero.farmissoilsamples.utils.map.ExtandedMapFragment;
import com.bratero.farmissoilsamples.utils.map.MapWrapperLayout;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lt.aldeto.libraries.externalgps.ExternalGPS;
import lt.aldeto.libraries.externalgps.nmea.NmeaParser;
import lt.aldeto.libraries.externalgps.providers.Status;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FragmentMap extends Fragment implements ActivityDrawer.FragmentTouchListener, ActivityDrawer.FragmentOnBackPressed, MapWrapperLayout.OnMapTouchListener {

    /**
     * Set only in the map-ready callback. Until then onMapTouch returns early and each
     * setUpMapIfNeeded call asks for the map again.
     */
    private GoogleMap mMap;
    /**
     * The shared Data singleton, assigned in onActivityCreated. The click, touch, menu and result
     * handlers all read it.
     */
    private Data data;
    /**
     * Created in onActivityCreated. It receives every down, move and up touch on the map.
     */
    @Nullable
    private MarkerMovingFacade markerMoving;
    private MapScrolling mapScrolling;

    Menu menu;

    /**
     * Double-tap state for doubleTapToZoom: taps counted since the last reset, and the time in
     * milliseconds of the first of them.
     */
    private int clickCount = 0;
    private long startTime = 0;

    /**
     * Kept in step with the GUI by the listener set in onCreateView. It is true only while
     * data.getGui() is non-null and its type is 4.
     */
    public boolean samplingStarted = false;

    private static final String SESSION_ID = "session_id";
    /**
     * With no arguments, getArguments() stays null. The first camera idle then restores the saved
     * camera or zooms to all measures instead of calling showMeasure.
     */
    public static FragmentMap newInstance() {
        return new FragmentMap();
    }


    private static final String MEASURE_TYPE = "type";
    private static final String MEASURE_ID = "id";

    /**
     * type picks the list that showMeasure searches (1 distances, 2 areas) and id picks the
     * measure in it. No session is stored, so getInt later yields 0 and the session-less
     * MeasureSelectedState is used.
     */
    public static FragmentMap newInstance(int type, int id) {
        FragmentMap fragment = new FragmentMap();
        Bundle args = new Bundle();
        args.putInt(MEASURE_TYPE, type);
        args.putInt(MEASURE_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a session id. A nonzero value makes showMeasure open the measure in that
     * session.
     */
    public static FragmentMap newInstance(int type, int id, int sesssionId) {
        FragmentMap fragment = new FragmentMap();
        Bundle args = new Bundle();
        args.putInt(MEASURE_TYPE, type);
        args.putInt(MEASURE_ID, id);
        args.putInt(SESSION_ID, sesssionId);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageButton customAdView;

    /**
     * The centerFields button. Its click goes to the current map state's buttonZoom.
     */
    ImageButton zoomOutFields;

    private ImageButton bluetooth_connected;

    public FragmentMap() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * discoveryHandler times the 7-second stop of each Bluetooth discovery, and discoveryWatcher
     * times the next check 22 seconds later. Both are built with the no-argument Handler
     * constructor, so they post to the looper of the thread that creates the view.
     */
    private Handler discoveryWatcher, discoveryHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // The fragment arguments become the event's parameters, so a fragment opened on a measure
        // logs its type and id.
        FirebaseAnalytics.getInstance(getContext()).logEvent("start_FragmentMap", getArguments());
        discoveryHandler = new Handler();
        discoveryWatcher = new Handler();
        container.setPadding(0, 0, 0, 0);
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Needed so that onCreateOptionsMenu runs; that is where the MapStatesController is built.
        setHasOptionsMenu(true);
        ((ActivityDrawer) getActivity()).setFragmentTouchListener(this);
        ((ActivityDrawer) getActivity()).setOnBackPressed(this);
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_map));

        customAdView = rootView.findViewById(R.id.customAdView);

        zoomOutFields = rootView.findViewById(R.id.centerFields);
        zoomOutFields.setOnClickListener(zoomOutFieldsClick);

        ImageButton centerPos = rootView.findViewById(R.id.location);
        centerPos.setOnClickListener(centerPosClick);

        bluetooth_connected = rootView.findViewById(R.id.bluetooth_connected);
        bluetooth_connected.setVisibility(View.GONE);

        //location permission listener
        Data.getInstance().getPermissionsListener().setLocationPermissionListener(new PermissionsListener.OnStartClickLocationPermission() {
            @Override
            public void onStartClickLocationPermissionVoid() {
                // A start-click reported by the shared PermissionsListener goes through the
                // location check. Only when it is granted does onStartLocationPermissionVoid
                // report back to the listener.
                FragmentMapPermissionsDispatcher.onStartLocationPermissionVoidWithPermissionCheck(FragmentMap.this);
            }
        });
        //storage permission listener
        Data.getInstance().getPermissionsListener().setStoragePermissionListener(new PermissionsListener.OnStartClickStoragePermission() {
            @Override
            public void onStartClickStoragePermissionVoid() {
                FragmentMapPermissionsDispatcher.onStartStoragePermissionVoidWithPermissionCheck(FragmentMap.this);
            }
        });

        // Recomputes samplingStarted on every GUI change that Data reports. onDestroy swaps in an
        // empty listener so the singleton stops calling this fragment.
        Data.getInstance().setOnGuiChangeListener(new Data.OnGuiChangeListener() {
            @Override
            public void onGuiChanged() {
                if (data.getGui() != null && data.getGui().getType() == 4) {
                    samplingStarted = true;
                } else {
                    samplingStarted = false;
                }
            }
        });


        return rootView;
    }

    /**
     * Runs only with location granted and tells the shared listener to carry on with its start
     * action.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onStartLocationPermissionVoid() {
        Data.getInstance().getPermissionsListener().onStartLocationGranted();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onStartStoragePermissionVoid() {
        Data.getInstance().getPermissionsListener().onStartStorageGranted();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        data = Data.getInstance();
        // The touch, menu and click handlers use these fields directly, so they are set here,
        // before the map view can be touched.
        markerMoving = new MarkerMovingFacade(getActivity());
        mapScrolling = new MapScrolling(getActivity());
        data.setMainFrame((FrameLayout) getActivity().findViewById(R.id.root_view));

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this requests the map. On later resumes, with mMap set, it only
        // re-enables the my-location layer if permission is already granted.
        setUpMapIfNeeded();
        // Bluetooth scanning starts only when an external GPS device name has been stored.
        if (!LastPickPrefrences.getExternalGps(getActivity()).equals("")) {
            checkForAvailableBluetooth();
        }
        App.stateChanged("map_opened", getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher routes the result to the granted method or to the denied or never-ask
        // handler below.
        FragmentMapPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(myBluetoothReceiver);
        } catch (IllegalArgumentException e) {
            // empty for not worrying about whether thereciever is registered before this method
        }
        // mBluetoothAdapter stays null until checkForAvailableBluetooth finds an adapter. The
        // catch covers that case and any failure of cancelDiscovery.
        try {
            mBluetoothAdapter.cancelDiscovery();
        } catch (Exception e) {
        }
        // Removing both callbacks stops the 22-second rediscovery loop and the pending 7-second
        // stop, so no scan restarts while paused. onResume starts the loop again.
        try {
            discoveryWatcher.removeCallbacks(sheduleDeviceDetection);
        } catch (Exception e) {
        }
        try {
            discoveryHandler.removeCallbacks(cancelDeviceDetection);
        } catch (Exception e) {
        }
        App.getLocationProvider().getMainLocationSource().deactivate();

        // Latitude and longitude are narrowed to float. Near 54 degrees that leaves steps of about
        // 0.000004 degrees, under half a metre.
        if (mMap != null) {
            CameraPosition position = mMap.getCameraPosition();
            Preferences.LastMapCamera lastMapCamera = new Preferences.LastMapCamera(
                    (float)position.target.latitude,
                    (float) position.target.longitude,
                    position.zoom,
                    position.bearing,
                    position.tilt
            );
            // A failure to store the camera is only printed, so the rest of pausing is unaffected.
            try {
                Preferences.Companion.getPreferences().getLAST_CAMERA().set(getContext(), lastMapCamera);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three listeners held by the Data singleton are replaced with empty ones. Later
        // callbacks then no longer reach this destroyed fragment.
        App.getLocationProvider().getMainLocationSource().deactivate();
        Data.getInstance().getPermissionsListener().setLocationPermissionListener(new PermissionsListener.OnStartClickLocationPermission() {
            @Override
            public void onStartClickLocationPermissionVoid() {

            }
        });
        Data.getInstance().getPermissionsListener().setStoragePermissionListener(new PermissionsListener.OnStartClickStoragePermission() {
            @Override
            public void onStartClickStoragePermissionVoid() {

            }
        });
        Data.getInstance().setOnGuiChangeListener(new Data.OnGuiChangeListener() {
            @Override
            public void onGuiChanged() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unhooks this fragment from ActivityDrawer's touch and back-press callbacks once its view
        // is gone.
        super.onDestroyView();
        ((ActivityDrawer) getActivity()).setFragmentTouchListener(null);
        ((ActivityDrawer) getActivity()).setOnBackPressed(null);
    }


    @Override
    public boolean onTouch(MotionEvent event) {

        return true;

    }

    @Override
    public void onBackPressed() {
        // While a measure is current, the back press goes to the current map state. Otherwise the
        // hosting activity is finished.
        if (data.getCurrent_measuring() != null) {
            data.getMapStatesController().getCurrentState().onBackPressed();
        } else {
            getActivity().finish();
        }
    }


    View.OnClickListener zoomOutFieldsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            data.getMapStatesController().getCurrentState().buttonZoom();
        }
    };

    View.OnClickListener centerPosClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The center button works only after a location permission check; buttonCenter then
            // runs in the current state.
            FragmentMapPermissionsDispatcher.centerButtonClickWithPermissionCheck(FragmentMap.this);
        }
    };

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void centerButtonClick() {
        data.getMapStatesController().getCurrentState().buttonCenter();
    }

    @OnNeverAskAgain(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void locationPermissionNeverAsk() {
        // Snackbar needs a view to anchor to, and the permission result can arrive after the view
        // is gone.
        if (getView() == null)
            return;
        Snackbar snackbar = Snackbar.make(getView(), getString(R.string.location_permission_denied), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light));
        snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package URI opens this app's own details page in system settings, where the
                // permission can be granted by hand.
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                getContext().startActivity(intent);
            }
        });

        snackbar.show();
    }

    @OnPermissionDenied(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void locationPermissionDenied() {
        // Plain denial, unlike never-ask-again, lets the next center click ask again, so a toast
        // is enough.
        String message = getString(R.string.location_permission_denied);
        MegaToast.showTextLong(getContext(), message);
    }

    /**
     * Posted 7 seconds after each discovery starts. Each scan therefore lasts at most that long,
     * unless the device is found sooner and the post is removed.
     */
    Runnable cancelDeviceDetection = new Runnable() {
        @Override
        public void run() {
            try {
                mBluetoothAdapter.cancelDiscovery();
            } catch (Exception e) {
            }
        }
    };
    BluetoothAdapter mBluetoothAdapter;

    /**
     * The scan runs only while the external GPS status is INDETERMINE. It re-registers the
     * found-device receiver, queues the 7-second stop and starts discovery. The method returns
     * without rescheduling when there is no activity or, while scanning is needed, no adapter;
     * otherwise the next check is queued 22 seconds later. Example: a scan starts at 0 s, stops at
     * 7 s and the next check runs at 22 s.
     */
    public void checkForAvailableBluetooth() {
        if(getActivity() == null){
            return;
        }
        if (ExternalGPS.Companion.getInstance().getExternalGPSState() == Status.INDETERMINE) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    return;
                }
                try {
                    // Unregistering first means each cycle ends up with exactly one registration
                    // of the receiver.
                    getActivity().unregisterReceiver(myBluetoothReceiver);
                } catch (IllegalArgumentException e) {
                    // empty for not worrying about whether thereciever is registered before this method
                }
                getActivity().registerReceiver(myBluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                // Removing before posting keeps only one pending stop when checks overlap.
                discoveryHandler.removeCallbacks(cancelDeviceDetection);
                discoveryHandler.postDelayed(cancelDeviceDetection, 7000);
                mBluetoothAdapter.startDiscovery();
        }
        // Same reason: only one pending rediscovery, so the 22-second loop never runs twice over.
        discoveryWatcher.removeCallbacks(sheduleDeviceDetection);
        discoveryWatcher.postDelayed(sheduleDeviceDetection, 22000);
    }

    Runnable sheduleDeviceDetection = new Runnable() {
        @Override
        public void run() {
            checkForAvailableBluetooth();
        }
    };
    /**
     * Compares each found device's name, ignoring case, with the stored external GPS name. On a
     * match it drops the pending stop and ends discovery. If the external GPS is still INDETERMINE
     * at that moment, it starts it over Bluetooth with an NMEA parser.
     */
    private final BroadcastReceiver myBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    // getName() can return null for a device whose name is not known. The
                    // NullPointerException catch below covers that case and a device extra that is
                    // absent.
                    if (device.getName().equalsIgnoreCase(LastPickPrefrences.getExternalGps(getActivity()))) {
                        discoveryHandler.removeCallbacks(cancelDeviceDetection);
                        try {
                            mBluetoothAdapter.cancelDiscovery();
                        } catch (Exception e) {
                        }
                            if (ExternalGPS.Companion.getInstance().getExternalGPSState() == Status.INDETERMINE) {
                                ExternalGPS.Companion.getInstance().startBluetoothExternalGPS(device, new NmeaParser());
                            }
                        }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    public boolean onMapTouch(MotionEvent event) {
        if (mMap == null)
            return false;
        // Each down, move and up goes to both the marker-moving and map-scrolling helpers.
        // Returning false at the end lets the map still handle the gesture itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                markerMoving.down(event);
                mapScrolling.down(event);
                break;
            case MotionEvent.ACTION_UP:
                markerMoving.up(event);
                // An up counts towards a double tap only when at least one distance or area exists
                // and the map is in FreeMapState or MeasureSelectedState.
                if ((data.getDistances().size() > 0 || data.getAreas().size() > 0) &&
                        ((data.getMapStatesController().getCurrentState() instanceof FreeMapState)
                        || (data.getMapStatesController().getCurrentState() instanceof MeasureSelectedState))){
                    doubleTapToZoom((int) event.getX(), (int) event.getY());
                }

                mapScrolling.up(event);
                break;
            case MotionEvent.ACTION_MOVE:
                markerMoving.move(event);
                mapScrolling.move(event);
                break;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // A new controller is built each time the menu is created, from the four bar items and the
        // two map buttons, and it replaces any earlier one in Data.
        MapStatesController mapStatesController = new MapStatesController(menu.findItem(R.id.bar_distance), menu.findItem(R.id.bar_area), menu.findItem(R.id.bar_save), menu.findItem(R.id.bar_layers), ((ImageButton) getActivity().findViewById(R.id.centerFields)), ((ImageButton) getActivity().findViewById(R.id.location)));
        data.setState(mapStatesController);
        // FreeMapState is set only when Play services check out; otherwise no state is set here.
        if (Utils.checkPlayServices(getActivity())) {
            data.getMapStatesController().setCurrentState(new FreeMapState());
        }

        this.menu = menu;
        // pref true means the stored value is a GoogleMap map-type constant, which setMapLayer
        // first turns into a submenu id.
        setMapLayer(LastPickPrefrences.getGoogleMapType(getActivity()), true);

        //obtaining app key hash code
        try {
            // For each signing certificate of the package, its digest is logged in Base64. "SHA"
            // selects SHA-1 (20 bytes), so each line is 28 characters, and flag 0 (DEFAULT) adds a
            // trailing newline. Every failure is only logged, so menu setup finishes either way.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.bratero.farmissoilsamples",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Request code used when ImportFieldsActivity is started. A result with this code clears and
     * reloads every measure.
     */
    static final int REQUEST_IMPORT_FIELDS = 8456;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The distance, area and save items call button1, button2 and button3 of whatever state is
        // current, so their effect depends on that state.
        if (item.getItemId() == R.id.bar_distance) {
            data.getMapStatesController().getCurrentState().button1();
            return true;
        }
        if (item.getItemId() == R.id.bar_area) {
            data.getMapStatesController().getCurrentState().button2();
            return true;
        }
        if (item.getItemId() == R.id.bar_save) {
            data.getMapStatesController().getCurrentState().button3();
            return true;
        }

        if (item.getItemId() == R.id.bar_layers) {
            // Consumed without action; each layer choice arrives as its own item id.
            return true;
        }


        // Any other item is treated as a layer choice. For an id that is not a layer entry,
        // setMapLayer just sets all four layer icons to inactive.
        setMapLayer(item.getItemId(), false);

        return super.onOptionsItemSelected(item);
    }

    private void setUpMapIfNeeded() {
        // Runs when the map is ready. It stores the map in this fragment and in Data, sets it up,
        // and arranges the first-idle camera placement.
        OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback(){

            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {

                    mMap = googleMap;
                    data.setMap(mMap);
                    setUpMap();

                    // One-shot listener that removes itself after the first idle. Measures are
                    // loaded and the camera placed once per map setup, not after every pan.
                    GoogleMap.OnCameraIdleListener cameraIdleListener = new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            data.loadMeasures();

                            Preferences.LastMapCamera lastMapCamera = (Preferences.LastMapCamera)Preferences.Companion.getPreferences().getLAST_CAMERA().get(getContext());

                            // Priority: a measure from the arguments, then the saved camera, then
                            // a zoom over all loaded measures. If none applies, the camera stays
                            // where it is.
                            if (getArguments() != null) {
                                showMeasure();
                            } else if (lastMapCamera != null) {
                                CameraPosition position = new CameraPosition.Builder()
                                        .target(new LatLng(lastMapCamera.getLatitude(), lastMapCamera.getLongitude()))
                                        .zoom(lastMapCamera.getZoom())
                                        .bearing(lastMapCamera.getBearing())
                                        .tilt(lastMapCamera.getTilt())
                                        .build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                            } else if (data.getAreas().size() > 0 || data.getDistances().size() > 0) {
                                Camera.zoomToMeasures(1);
                            }
                            mMap.setOnCameraIdleListener(null);

                        }
                    };
                    mMap.setOnCameraIdleListener(cameraIdleListener);

                }
                // Top padding equal to the toolbar height keeps the map's controls and camera
                // centre out from under the toolbar.
                mMap.setPadding(0, data.getToolbarheight(getActivity()), 0, 0);

            }
        };
        if (mMap == null) {
            // First setup: registers this fragment for the child map's touches and stores the map
            // fragment in Data before the asynchronous request.
            ExtandedMapFragment mapFragment = (ExtandedMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.addOnMapTouchListener(this);
            data.setMapFragment(mapFragment);
            mapFragment.getMapAsync(mapReadyCallback);
        }else {
            // Later resumes only check the permission and never prompt; prompting happens once,
            // from setUpMap.
            int hasPermissionLocation = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermissionLocation == PackageManager.PERMISSION_GRANTED) {
                setMyLocationEnabled();
            }
        }
    }

    /**
     * Sets all four layer icons to inactive, then marks the chosen one active, applies its map
     * type and stores it as the preferred type. With pref true, the map-type constant is first
     * turned into a submenu id; a stored MAP_TYPE_SATELLITE, for example, becomes
     * R.id.sub_satellite. Nothing happens before the map is available.
     */
    private void setMapLayer(int selectedId, boolean pref) {
        if (Data.getInstance().getMap() == null)
            return;
        MenuItem first = menu.findItem(R.id.sub_normal);
        MenuItem second = menu.findItem(R.id.sub_hybrid);
        MenuItem third = menu.findItem(R.id.sub_satellite);
        MenuItem fourth = menu.findItem(R.id.sub_terrain);
        first.setIcon(R.drawable.ic_map_normal_inactive);
        second.setIcon(R.drawable.ic_map_hybrid_inactive);
        third.setIcon(R.drawable.ic_map_satellite_inactive);
        fourth.setIcon(R.drawable.ic_map_terrain_inactive);
        if (pref) {
            switch (selectedId) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    selectedId = R.id.sub_normal;
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    selectedId = R.id.sub_satellite;
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    selectedId = R.id.sub_terrain;
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    selectedId = R.id.sub_hybrid;
                    break;
            }
        }
        if (selectedId == R.id.sub_normal) {
            if (Data.getInstance().getMap().getMapType() != selectedId) {
                Data.getInstance().getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            LastPickPrefrences.setGoogleMapType(getActivity(), GoogleMap.MAP_TYPE_NORMAL);
            first.setIcon(R.drawable.ic_map_normal_active);
        } else if (selectedId == R.id.sub_hybrid) {
            if (Data.getInstance().getMap().getMapType() != selectedId) {
                Data.getInstance().getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            LastPickPrefrences.setGoogleMapType(getActivity(), GoogleMap.MAP_TYPE_HYBRID);
            second.setIcon(R.drawable.ic_map_hybrid_active);
        } else if (selectedId == R.id.sub_satellite) {
            if (Data.getInstance().getMap().getMapType() != selectedId) {
                Data.getInstance().getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            LastPickPrefrences.setGoogleMapType(getActivity(), GoogleMap.MAP_TYPE_SATELLITE);
            third.setIcon(R.drawable.ic_map_satellite_active);
        } else if (selectedId == R.id.sub_terrain) {
            if (Data.getInstance().getMap().getMapType() != selectedId) {
                Data.getInstance().getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
            LastPickPrefrences.setGoogleMapType(getActivity(), GoogleMap.MAP_TYPE_TERRAIN);
            fourth.setIcon(R.drawable.ic_map_terrain_active);
        }
    }

    /**
     * Installs the free-mode click and marker listeners and applies the stored map type. The
     * built-in my-location button is hidden because centering goes through the fragment's own
     * location button.
     */
    private void setUpMap() {
        mMap.setOnMapClickListener(MapClick.freeModeClick);
        mMap.setMapType(LastPickPrefrences.getGoogleMapType(getActivity()));
        mMap.setOnMarkerClickListener(MapClick.markerClickListener);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // The my-location layer is enabled only after the location permission check passes.
        FragmentMapPermissionsDispatcher.setMyLocationEnabledWithPermissionCheck(this);

    }

    /**
     * Runs only with location granted. It shows the my-location layer, moves the camera once the
     * provider hands back a last location, feeds the map from the app's main location source and
     * calls startFree on the provider.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void setMyLocationEnabled() {
        mMap.setMyLocationEnabled(true);

        App.getLocationProvider().getLastLocation(new Function1<Location, Unit>() {
            @Override
            public Unit invoke(Location location) {
                animateMapToMyLocationWhenFixed(mMap,location);
                return null;
            }
        });

        mMap.setLocationSource(App.getLocationProvider().getMainLocationSource());

        App.getLocationProvider().startFree();

    }

    private void showMeasure() {
        // Type 1 searches distances and type 2 areas. Any other type leaves the list empty, so
        // nothing is selected.
        int code = getArguments().getInt(MEASURE_TYPE);
        int id = getArguments().getInt(MEASURE_ID);
        int sesssionId = getArguments().getInt(SESSION_ID);
        List<MeasuringModel> measuringModels = new ArrayList<>();

        if (code == 1) {
            measuringModels = data.getDistances();
        } else if (code == 2) {
            measuringModels = data.getAreas();
        }
        for (MeasuringModel measuringModel : measuringModels) {
            if (measuringModel.getId() == id) {
                // getInt returns 0 when no session was stored, so 0 means no session here.
                if (sesssionId != 0)
                    Data.getInstance().getMapStatesController().setCurrentState(new MeasureSelectedState(measuringModel, sesssionId));
                else
                    Data.getInstance().getMapStatesController().setCurrentState(new MeasureSelectedState(measuringModel));
                // Only the first measure with a matching id is selected, and the camera is fitted
                // to its points.
                Camera.showMeasure(measuringModel.getPoints(), 1);
                break;

            }
        }
    }

    /**
     * A saved camera takes precedence over the fix. Only without one does the camera go to the
     * location at zoom 10, north-up and flat. Nothing happens when the location is null or the
     * fragment has no context.
     */
    private void animateMapToMyLocationWhenFixed(GoogleMap map, Location location) {
        CameraPosition position;
        Context context = getContext();
        if (location != null && context != null) {
            Preferences.LastMapCamera lastMapCamera = (Preferences.LastMapCamera)Preferences.Companion.getPreferences().getLAST_CAMERA().get(context);
            if (lastMapCamera != null){
                 position = new CameraPosition.Builder()
                        .target(new LatLng(lastMapCamera.getLatitude(), lastMapCamera.getLongitude()))
                        .zoom(lastMapCamera.getZoom())
                        .bearing(lastMapCamera.getBearing())
                        .tilt(lastMapCamera.getTilt())
                        .build();
            } else {
                position = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(10)
                        .bearing(0)
                        .tilt(0)
                        .build();
            }

            map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Counts qualifying ups; a second up within 300 ms of the first is a double tap. Example: ups
     * at 0 and 250 ms make a double tap. Ups at 0 and 400 ms do not: the second becomes a new
     * first tap, timed from 400.
     */
    private void doubleTapToZoom(int eventX, int eventY) {

        clickCount++;
        if (clickCount == 1) {

            //Starting the timer on first click
            startTime = System.currentTimeMillis();

        } else if (clickCount == 2) {

            //Check the time duration between two clicks
            if ((System.currentTimeMillis() - startTime) <= 300) {

                //This is Double Click event
                // The event is in the map view's own coordinates, as the projection is.
                Point point = new Point(eventX, eventY);
                // The touched screen point becomes a map coordinate and is offered to the area
                // handler first, with the distance handler as its successor.
                ClickHandler clickHandler = new AreaSelectHandler();
                clickHandler.setNextHandler(new DistanceSelectHandler());
                MeasuringModel measuringModel = clickHandler.handleRequest(mMap.getProjection().fromScreenLocation(point));
                if (measuringModel != null) {
                    // On a hit, the camera stops following the location so that fitting the camera
                    // to the measure is not overridden.
                    LocationTracking.setMapNotFollowing(getActivity());
                    Camera.showMeasure(measuringModel.getPoints(), 2);
                }

                // The counter resets after any double tap, whether or not a measure was hit.
                clickCount = 0;

            } else {

                clickCount = 1;
                //set start time to next click
                startTime = System.currentTimeMillis();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In this method data is the result Intent parameter and hides the field, so the Data
        // singleton is reached through this.data. For codes 1 and 2, an OK result saves the
        // current measure into its list and any result clears the GUI and returns to FreeMapState.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            this.data.getCurrent_measuring().setFromGps(false);
            // Relies on the called activity having written this measure as the last inserted row
            // of its measuring type.
            this.data.getCurrent_measuring().setId(DB.getDB().getLastInsertedId(this.data.getCurrent_measuring().getMeasuringType()));
            if (requestCode == 2) {
                this.data.getAreas().add(Data.getInstance().getCurrent_measuring());
            } else if (requestCode == 1) {
                this.data.getDistances().add(Data.getInstance().getCurrent_measuring());
            }
            this.data.getGui().clearGui();
            this.data.getMapStatesController().setCurrentState(new FreeMapState());
            App.stateChanged("measure_saved", getActivity());
        } else if ((requestCode == 1 || requestCode == 2) && resultCode != Activity.RESULT_OK) {
            // Cancelled codes 1 and 2 clear the GUI and reset the state only when a GUI exists.
            if (this.data.getGui() != null) {
                this.data.getGui().clearGui();
                this.data.getMapStatesController().setCurrentState(new FreeMapState());
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Code 3 with OK unmarks the current measure before the reset; any other result for
            // code 3 only resets when a GUI exists.
            this.data.getCurrent_measuring().unmarkMeasure();
            this.data.getGui().clearGui();
            this.data.getMapStatesController().setCurrentState(new FreeMapState());
        } else if (requestCode == 3 && resultCode != Activity.RESULT_OK) {
            if (this.data.getGui() != null) {
                this.data.getGui().clearGui();
                this.data.getMapStatesController().setCurrentState(new FreeMapState());
            }
        } else if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                // For code 22 the picked file's URI is passed on only while the network is
                // connected; otherwise a connection error is shown.
                if (Methods.isNetworkConnected(getActivity())) {
                    Uri uri = data.getData();
                    Intent importIntent = new Intent(getContext(), ImportFieldsActivity.class);
                    importIntent.putExtra("import_file_path", uri.toString());
                    // Started through the hosting activity with REQUEST_IMPORT_FIELDS as the
                    // request code.
                    requireActivity().startActivityForResult(importIntent, REQUEST_IMPORT_FIELDS);
                } else {
                    Errors.noConnection(getActivity());
                }
            }
        } else if (requestCode == REQUEST_IMPORT_FIELDS) {
            // Clearing first means imported fields replace the current lists instead of being
            // added on top of them.
            this.data.clearMeasures();
            this.data.loadMeasures();
            if (this.data.getGui() != null) {
                this.data.getGui().clearGui();
                this.data.getMapStatesController().setCurrentState(new FreeMapState());
            }
        } else {
            // Any other request code resets the GUI and state whenever a GUI exists.
            if (this.data.getGui() != null) {
                this.data.getGui().clearGui();
                this.data.getMapStatesController().setCurrentState(new FreeMapState());
            }
        }
    }
}
