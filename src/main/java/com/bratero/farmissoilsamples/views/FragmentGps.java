/*
 * Connects an external Bluetooth GPS receiver and shows its live readings. The user scans for
 * nearby devices, which are listed through ButtonHelperGps, then starts ExternalGPS on the chosen
 * device with an NMEA parser. Location and status listeners are added to the ExternalGPS singleton
 * in onCreateView and removed in onDestroyView. Their callbacks are posted through a Handler so
 * the text views are updated on the thread that created the view. uiHelper receives state 1 while
 * scanning, 2 right after a connection starts, 3 once CONNECTED, and 0 after a disconnect, a
 * failure or the scan timeout.
 */
package com.bratero.farmissoilsamples.views;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.gps.NmeaLocationListener;
import com.bratero.farmissoilsamples.utils.LastPickPrefrences;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.units.UnitPerUnitVariable;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;
import com.bratero.farmissoilsamples.views.widgets.ButtonHelperGps;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import lt.aldeto.libraries.externalgps.ExternalGPS;
import lt.aldeto.libraries.externalgps.ExternalGPSThread;
import lt.aldeto.libraries.externalgps.GPSLocation;
import lt.aldeto.libraries.externalgps.nmea.NmeaParser;
import lt.aldeto.libraries.externalgps.providers.Status;

public class FragmentGps extends Fragment implements ActivityDrawer.FragmentOnBackPressed {


    private ImageButton customAdView;
    private Data data;
    /**
     * Makes initBluetooth run only on the first resume after the view is created. onCreateView
     * sets it back to false.
     */
    boolean resumed = false;
    Handler handler, discoveryHandler;
    private TextView accuracy, latlon, speed, last_connected, status, satellites;
    /**
     * Time in milliseconds of the last readings refresh, used to throttle updates to one every 300
     * ms.
     */
    long lastUpdate = 0;
    private ButtonHelperGps uiHelper;
    private Menu menu;
    /**
     * Null until initBluetooth or discoverDevices fetches the default adapter. The same adapter is
     * stopped from discovering in several places.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The last toast shown, kept so the next message cancels it and does not queue behind it.
     */
    private MegaToast toast;


    public FragmentGps() {
        // Required empty public constructor
    }

    public static FragmentGps newInstance() {
        FragmentGps fragment = new FragmentGps();
        return fragment;
    }

    public static FragmentGps newInstance(int scene_reference_id, int measurement_id) {
        FragmentGps fragment = new FragmentGps();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((ActivityDrawer) getActivity()).setOnBackPressed(this);
        resumed = false;
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        View view = inflater.inflate(R.layout.fragment_external_gps, container, false);
        uiHelper = new ButtonHelperGps(getActivity(), view);
        setHasOptionsMenu(true);
        handler = new Handler();
        discoveryHandler = new Handler();
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_external_gps));
        customAdView = (ImageButton) view.findViewById(R.id.customAdView);
        // Starts the controls in state 0. If the GPS already reports CONNECTED just below, this is
        // raised to 3.
        uiHelper.setState(0);
        uiHelper.setOnUiInteraction(listener);

        accuracy = (TextView) view.findViewById(R.id.accuracy);
        latlon = (TextView) view.findViewById(R.id.latlon);
        speed = (TextView) view.findViewById(R.id.speed);
        status = (TextView) view.findViewById(R.id.status);
        last_connected = (TextView) view.findViewById(R.id.last_connected);
        satellites = (TextView) view.findViewById(R.id.satellites);
        // Listeners are added to the singleton here and removed in onDestroyView. Adding without
        // removing would leave callbacks pointing at a destroyed view.
        ExternalGPS.Companion.getInstance().getLocationListeners().add(locationUpdateListener);
        ExternalGPS.Companion.getInstance().getStatusListeners().add(statusListener);
        // Shows the status already reported by a running GPS, so a screen reopened while connected
        // reflects that state.
        Status state = ExternalGPS.Companion.getInstance().getExternalGPSState();
        if (state != Status.INDETERMINE) {
            status.setText(NmeaLocationListener.getMessageFromStatus(state, getActivity()));
            if (state == Status.CONNECTED) {
                uiHelper.setState(3);
            }
        }
        return view;
    }

    /**
     * For connect, action 0 means connect and any other value means disconnect.
     */
    ButtonHelperGps.onUiListener listener = new ButtonHelperGps.onUiListener() {

        @Override
        public void onClickRefresh(int action) {
            discoverDevices();
        }

        @Override
        public void onClickConnect(int action) {
            if (action == 0) {
                connect();
            } else {
                disconnect();
            }
        }
    };

    /**
     * Any running GPS thread is dropped first. A selected device is required. Discovery is stopped
     * and the pending scan timeout removed, so the timeout cannot reset the controls to state 0
     * after connecting.
     */
    public void connect() {
        if (ExternalGPS.Companion.getInstance().getGpsThread() != null)
            ExternalGPS.Companion.getInstance().getGpsThread().disconnect();
        if (uiHelper.getSelectedDevice() == null) {
            showToast(getString(R.string.there_is_no_available_device));
            return;
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        discoveryHandler.removeCallbacks(cancelDeviceDetection);
        ExternalGPS.Companion.getInstance().startBluetoothExternalGPS(uiHelper.getSelectedDevice(), new NmeaParser());

        last_connected.setText(uiHelper.getSelectedDevice().getName());
        uiHelper.setState(2);

    }

    public void disconnect() {
        if (ExternalGPS.Companion.getInstance().getGpsThread() != null)
            ExternalGPS.Companion.getInstance().getGpsThread().disconnect();
        // Resets the remembered last external GPS, then returns the controls to state 0.
        LastPickPrefrences.setLastExternalGps(getActivity(), "");
        uiHelper.setState(0);
    }

    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = MegaToast.showTextLong(getActivity(), message);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        data = Data.getInstance();
        data.setMainFrame((FrameLayout) getActivity().findViewById(R.id.root_view));


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 is the request code that discoverDevices uses to ask for Bluetooth to be enabled.
        // Once the user agrees, initialization runs again and may start a scan.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            initBluetooth();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once per view creation, so returning from the enable-Bluetooth dialog does not
        // start a second scan here. onActivityResult handles that case.
        if (!resumed) {
            initBluetooth();
            resumed = true;
        }

    }


    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example when no scan ran. The adapter may also still be null, so both
        // calls are guarded.
        try {
            getActivity().unregisterReceiver(myBluetoothReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            mBluetoothAdapter.cancelDiscovery();
        } catch (Exception e) {
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    ExternalGPSThread.LocationUpdateListener locationUpdateListener = new ExternalGPSThread.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(final GPSLocation location) {
            // GPS callbacks arrive off the UI thread, so the view work is posted to the handler
            // made in onCreateView.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Throttle UI updates
                    if (System.currentTimeMillis() - lastUpdate > 300) {
                        // Dilution is treated as meters and velocity as meters per second, each
                        // converted to the unit chosen in preferences. For example, an update 350
                        // ms after the last one is shown, and one after 200 ms is dropped, not
                        // deferred.
                        UnitVariable u = new UnitVariable(location.dilution, Units.getInstance(getContext()).METER).convertTo(Preferences.Companion.getPreferences().getAccuracyUnit());
                        UnitPerUnitVariable speed = new UnitPerUnitVariable(location.velocity,
                                Units.getInstance(getContext()).METER,
                                Units.getInstance(getContext()).SECONDS).convertTo(Preferences.Companion.getPreferences().getSpeedUnit());


                        accuracy.setText(u.getRoundedValue());
                        latlon.setText(String.valueOf(location.lat) + " / " + String.valueOf(location.lon));
                        // The qualifier is needed because the local variable speed hides the field
                        // of the same name.
                        FragmentGps.this.speed.setText(speed.getRoundedValue());

                        satellites.setText(String.valueOf(location.sattelites));
                        lastUpdate = System.currentTimeMillis();
                        Log.i("setting text", location.toString());
                    }
                }
            });
        }

    };

    ExternalGPSThread.StatusListener statusListener = new ExternalGPSThread.StatusListener() {
        @Override
        public void onStatusChanged(final Status state) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception thrown while updating the views is swallowed.
                    try {
                        if (state == Status.CONNECTED)
                            uiHelper.setState(3);

                        status.setText(NmeaLocationListener.getMessageFromStatus(state, getActivity()));
                        // A failed or lost connection returns the controls to state 0 and replaces
                        // each reading with a dash placeholder.
                        if (state == Status.CONNECTING_FAILED ||
                                state == Status.DISCONNECTED) {

                            uiHelper.setState(0);

                            accuracy.setText("-");
                            latlon.setText("-/-");
                            speed.setText("-");
                            satellites.setText("-");
                            last_connected.setText("-");
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ActivityDrawer) getActivity()).setFragmentTouchListener(null);
        ((ActivityDrawer) getActivity()).setOnBackPressed(null);

        // Each removal is guarded so a failure in one does not stop the rest of teardown.
        try {
            ExternalGPS.Companion.getInstance().getLocationListeners().remove(locationUpdateListener);
        } catch (Exception e) {
        }

        try {
            ExternalGPS.Companion.getInstance().getStatusListeners().remove(statusListener);
        } catch (Exception e) {
        }
        try {
            getActivity().unregisterReceiver(myBluetoothReceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * A null default adapter means the device has no Bluetooth, so a message is shown and nothing
     * else happens. A scan starts automatically only when ExternalGPS reports INDETERMINE, so an
     * already reported state is not replaced by a scan.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            showToast(getActivity().getString(R.string.device_not_support_bluetooth));
            return;
        }

        if (ExternalGPS.Companion.getInstance().getExternalGPSState() == Status.INDETERMINE)
            discoverDevices();

    }


    /**
     * Runs when the scan timeout expires: it stops discovery and returns the controls to state 0.
     */
    Runnable cancelDeviceDetection = new Runnable() {
        @Override
        public void run() {
            try {
                mBluetoothAdapter.cancelDiscovery();
            } catch (Exception e) {
            }
            uiHelper.setState(0);
        }
    };


    /**
     * If Bluetooth is off, the user is asked to enable it under request code 23, and
     * onActivityResult continues from there. Otherwise the device list is cleared and the receiver
     * is unregistered before it is registered again, so it is never registered twice. Then a scan
     * starts.
     */
    private void discoverDevices() {
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {


            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 23);
            } else {
                uiHelper.clearAdapter();
                try {
                    getActivity().unregisterReceiver(myBluetoothReceiver);
                } catch (IllegalArgumentException e) {
                }
                getActivity().registerReceiver(myBluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                mBluetoothAdapter.startDiscovery();
                // Stop discovery after a fixed timeout
                discoveryHandler.removeCallbacks(cancelDeviceDetection);
                discoveryHandler.postDelayed(cancelDeviceDetection, 7000);
                uiHelper.setState(1);
            }
        } else {
            showToast(getActivity().getString(R.string.device_not_support_bluetooth));
        }
    }

    /**
     * Create a BroadcastReceiver for ACTION_FOUND.
     */
    private final BroadcastReceiver myBluetoothReceiver = new BroadcastReceiver() {
        // Adds each device reported by ACTION_FOUND to the helper's list. Other actions are
        // ignored, although only ACTION_FOUND is registered.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                uiHelper.addBluetoothDevice(device);
            }
        }
    };

    /**
     * The back button always leads to the settings screen, passing 3 to the activity.
     */
    @Override
    public void onBackPressed() {
        ((ActivityDrawer) getActivity()).setCurrentFragment(new FragmentSettings(), 3);
    }
}
