/*
 * Drives the screen where the user picks a GPS source (internal, Bluetooth or USB) and connects a
 * Bluetooth receiver. onCreateView wires the tab selector to onTabSelected and registers listeners
 * on the shared ExternalGPS singleton and the app location provider; onDestroyView removes them
 * again. Bluetooth discovery fills the ButtonHelperGps device list through a broadcast receiver
 * and stops after a timer, and connect or disconnect is chosen from the helper's current state.
 * The helper's state moves from 0 to 1 while discovering, 2 while connecting and 3 once connected,
 * and falls back to 0 on timeout, failure or disconnect.
 */
package com.bratero.farmissoilsamples.views;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.LocationSource;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.gps.AppLocationProvider;
import com.bratero.farmissoilsamples.utils.LastPickPrefrences;
import com.bratero.farmissoilsamples.views.widgets.ButtonHelperGps;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;
import com.bratero.farmissoilsamples.views.widgets.gps.GPSSelectView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lt.aldeto.libraries.externalgps.ExternalGPS;
import lt.aldeto.libraries.externalgps.ExternalGPSThread;
import lt.aldeto.libraries.externalgps.GPSLocation;
import lt.aldeto.libraries.externalgps.nmea.NmeaParser;
import lt.aldeto.libraries.externalgps.providers.Status;
import lt.aldeto.libraries.externalgps.providers.bluetooth.NmeaBluetoothDevice;
import lt.aldeto.libraries.externalgps.providers.usb.NmeaUSBDevice;
import lt.bratero.gpsfarmguide.widgets.gps.GPSStatusView;

public class FragmentGpsSettings extends Fragment implements ActivityDrawer.FragmentOnBackPressed {

    private ImageButton customAdView;
    private Data data;

    private MegaToast toast;

    private ButtonHelperGps uiHelper;

    private Menu menu;

    long lastUpdate=0;


    private View internalSettigs;
    private View bluetoothSettins;
    private View usbSettings;

    private AppLocationProvider.AppCustomLocationSource customSource;


    private GPSSelectView selectView;
    private GPSStatusView internalStatus;
    private GPSStatusView bluetoothStatus;
    private GPSStatusView usbStatus;



    public static FragmentGpsSettings newInstance() {
        FragmentGpsSettings fragment = new FragmentGpsSettings();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((ActivityDrawer)getActivity()).setOnBackPressed(this);
        // Pushes the fragment's content down by the toolbar height so it sits below the action
        // bar.
        container.setPadding(0,Data.getInstance().getToolbarheight(getActivity()),0,0);
        View view = inflater.inflate(R.layout.fragment_external_gps_usb, container, false);
        uiHelper=new ButtonHelperGps(getActivity(),view);
        setHasOptionsMenu(true);



        handler=new Handler();
        discoveryHandler=new Handler();


        ((ActivityDrawer)getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_external_gps));



        uiHelper.setState(0);
        uiHelper.setOnUiInteraction(listener);


        selectView=(GPSSelectView)view.findViewById(R.id.gpsSelector);

        internalSettigs=view.findViewById(R.id.internal_settings);
        bluetoothSettins=view.findViewById(R.id.bluetooth_settings);
        usbSettings=view.findViewById(R.id.usb_settings);

        internalStatus =(GPSStatusView)view.findViewById(R.id.status_view_internal);
        bluetoothStatus =(GPSStatusView)view.findViewById(R.id.status_view_bluetooth);
        usbStatus =(GPSStatusView)view.findViewById(R.id.status_view_usb);

        // 1 = internal, 2 = USB, 3 = bluetooth
        internalStatus.setMode(1);
        bluetoothStatus.setMode(3);
        usbStatus.setMode(2);


        selectView.setOnSelecteGPSType(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                onTabSelected(integer);
                return Unit.INSTANCE;
            }
        });
        // Selects type 1 once the callback is in place, so the selector can report it to
        // onTabSelected.
        selectView.setSelected(1,true);



        // Listeners added to the singleton outlive this view unless removed, which onDestroyView
        // does.
        ExternalGPS.Companion.getInstance().getLocationListeners().add(locationUpdateListener);
        ExternalGPS.Companion.getInstance().getStatusListeners().add(statusListener);

        // Replays the current state so a connection made before this screen opened shows as
        // connected; INDETERMINE is skipped as there is nothing to show.
        Status st=  ExternalGPS.Companion.getInstance().getExternalGPSState();
        if(st!= Status.INDETERMINE){
            statusListener.onStatusChanged(st);
            if(st== Status.CONNECTED){
                uiHelper.setState(3);
            }
        }


        // Feeds the internal status view from the app location provider: fixes from the Android
        // gps, network or fused providers update it, and a fix from any other provider marks it
        // disconnected.
        customSource=new AppLocationProvider.AppCustomLocationSource();
        customSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if ("gps".equalsIgnoreCase(location.getProvider()) ||
                        "network".equalsIgnoreCase(location.getProvider()) ||
                        "fused".equalsIgnoreCase(location.getProvider())){
                    internalStatus.onLocationUpdate(location);
                }else{
                    internalStatus.onStatusChanged(Status.DISCONNECTED);
                }

            }
        });
        customSource.setActive(true);
        App.getLocationProvider().getLocationsources().add(customSource);
        App.getLocationProvider().startFree();


        return view;
    }


    // 1 = internal, 2 = bluetooth, 3 = USB
    public void onTabSelected(int type){
        switch (type){
            case 1:
                internalSettigs.setVisibility(View.VISIBLE);
                bluetoothSettins.setVisibility(View.GONE);
                usbSettings.setVisibility(View.GONE);
                break;
            case 2:
                internalSettigs.setVisibility(View.GONE);
                bluetoothSettins.setVisibility(View.VISIBLE);
                usbSettings.setVisibility(View.GONE);
                break;
            case 3:
                internalSettigs.setVisibility(View.GONE);
                bluetoothSettins.setVisibility(View.GONE);
                usbSettings.setVisibility(View.VISIBLE);
                break;
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        data=Data.getInstance();
        data.setMainFrame((FrameLayout)getActivity().findViewById(R.id.root_view));
    }



    /**
     * Null until initBluetooth or discoverDevices fetches the default adapter, and still null on
     * devices without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== REQUEST_ENABLE_BT){
            if(resultCode == Activity.RESULT_OK){
                initBluetooth();
            }
        }
    }

    /**
     * The flag makes discovery start only on the first resume; after a pause, which stops
     * discovery, the user must press refresh.
     */
    boolean resumed=false;
    @Override
    public void onResume() {
        super.onResume();
        if(!resumed){
            initBluetooth();
            resumed=true;
        }
    }

    @Override
    public void onPause() {
        // Android throws IllegalArgumentException when the receiver is not registered, which is
        // expected if discovery never started.
        try {
            getActivity().unregisterReceiver(myBluetoothReceiver);
        } catch (IllegalArgumentException e) {
        }
        // The broad catch also covers a null adapter.
        try{
            mBluetoothAdapter.cancelDiscovery();
        }catch (Exception ex){

        }
        super.onPause();
    }

    /**
     * Status changes may come from the GPS thread, so UI work is posted to handler, created on the
     * UI thread in onCreateView.
     */
    ExternalGPSThread.StatusListener statusListener=new ExternalGPSThread.StatusListener() {
        @Override
        public void onStatusChanged(Status state) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception from these view updates, for example after the fragment has
                    // detached, is swallowed.
                    try{
                        if(state==Status.CONNECTED){
                            uiHelper.setState(3);
                        }
                        if(state== Status.CONNECTING_FAILED || state== Status.DISCONNECTED){
                            uiHelper.setState(0);
                        }

                        // The status goes only to the view matching the running provider's type,
                        // USB or Bluetooth.
                        if(ExternalGPS.Companion.getInstance().getGpsThread()!=null && ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider() instanceof NmeaUSBDevice){
                            usbStatus.onStatusChanged(state);
                        }
                        if(ExternalGPS.Companion.getInstance().getGpsThread()!=null && ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider() instanceof NmeaBluetoothDevice){
                            bluetoothStatus.onStatusChanged(state);
                            // The connected receiver is remembered, so the map reconnects it at the next start.
                            if(state==Status.CONNECTED){
                                LastPickPrefrences.setLastExternalGps(getActivity(), ((NmeaBluetoothDevice) ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider()).getConnectedDevice().getName());
                            }
                        }

                    }catch (Exception ex){

                    }
                }
            });
        }
    };

    /**
     * Routes each fix by provider type in the same way as the status listener, but calls the views
     * directly on the caller's thread.
     */
    ExternalGPSThread.LocationUpdateListener locationUpdateListener=new ExternalGPSThread.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(final GPSLocation location) {
            if(ExternalGPS.Companion.getInstance().getGpsThread()!=null && ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider() instanceof NmeaUSBDevice){
                usbStatus.onLocationUpdate(location);
            }
            if(ExternalGPS.Companion.getInstance().getGpsThread()!=null && ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider() instanceof NmeaBluetoothDevice){
                bluetoothStatus.onLocationUpdate(location);
            }
        }

    };

    /**
     * Request code sent with the enable-Bluetooth intent and matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 23;
    /**
     * Discovery starts only while the external GPS state is INDETERMINE; any other state leaves
     * the device list untouched.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            showToast(getActivity().getString(R.string.device_not_support_bluetooth));
        } else {
            if(ExternalGPS.Companion.getInstance().getExternalGPSState()== Status.INDETERMINE){
                discoverDevices();
            }
        }
    }
    /**
     * Cancels the previous toast so only the latest message is shown.
     */
    private void showToast(String s) {
        if(toast!=null){
            toast.cancel();
        }
        toast=MegaToast.showTextLong(getActivity(),s);
    }

    Handler handler,discoveryHandler;
    /**
     * With Bluetooth off, the user is asked to enable it; after RESULT_OK, onActivityResult calls
     * initBluetooth, which comes back here.
     */
    private void discoverDevices() {
        if(mBluetoothAdapter==null){
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                uiHelper.clearAdapter();
                try{
                    // Unregistering first keeps the receiver from being registered twice after
                    // repeated refreshes.
                    getActivity().unregisterReceiver(myBluetoothReceiver);
                }catch (IllegalArgumentException ex){

                }
                getActivity().registerReceiver(myBluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));


                mBluetoothAdapter.startDiscovery();
                // stop discovery after 7 seconds
                discoveryHandler.removeCallbacks(cancelDeviceDetection);
                // The earlier timer is removed first, so a refresh pressed 5 s into a scan gets a
                // full 7000 ms from that press.
                discoveryHandler.postDelayed(cancelDeviceDetection,7000);
                uiHelper.setState(1);
            }
        } else {
            showToast(getActivity().getString(R.string.device_not_support_bluetooth));
        }
    }

    /**
     * Adds each device reported by ACTION_FOUND to the helper's list while discovery runs.
     */
    private final BroadcastReceiver myBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                uiHelper.addBluetoothDevice(device);
            }
        }
    };


    /**
     * Ends discovery when the timer fires; the catch covers a null adapter, and state 0 re-enables
     * the idle controls.
     */
    Runnable cancelDeviceDetection=new Runnable() {
        @Override
        public void run() {
            try{
                mBluetoothAdapter.cancelDiscovery();
            }catch (Exception ex){

            }
            uiHelper.setState(0);
        }
    };

    /**
     * Any running connection is dropped first, even when no device is selected and the method then
     * returns with a toast.
     */
    public void connect(){
        if(ExternalGPS.Companion.getInstance().getGpsThread()!=null){
            ExternalGPS.Companion.getInstance().getGpsThread().disconnect();
        }
        if(uiHelper.getSelectedDevice()==null){
            showToast(getString(R.string.there_is_no_available_device));
            return;
        }
        if(mBluetoothAdapter!=null){
            // Discovery is cancelled before connecting, as Android advises, and the timer is
            // removed so it cannot reset the state to 0 mid-connect.
            mBluetoothAdapter.cancelDiscovery();
        }
        discoveryHandler.removeCallbacks(cancelDeviceDetection);
        ExternalGPS.Companion.getInstance().startBluetoothExternalGPS(uiHelper.getSelectedDevice(), new NmeaParser());

        bluetoothStatus.setLastDevice(uiHelper.getSelectedDevice().getName());

        // State 2 holds until the status listener reports CONNECTED (state 3) or a failure or
        // disconnect (state 0).
        uiHelper.setState(2);
    }


    public void disconnect() {
        if(ExternalGPS.Companion.getInstance().getGpsThread()!=null){
            ExternalGPS.Companion.getInstance().getGpsThread().disconnect();
        }
        // Stores an empty name so no receiver is remembered for reconnection.
        LastPickPrefrences.setLastExternalGps(getActivity(), "");
        uiHelper.setState(0);
    }

    /**
     * Connect is chosen only in state 0; in states 1, 2 or 3 the same button disconnects, so
     * pressing it during a scan (state 1) disconnects and returns to 0.
     */
    ButtonHelperGps.onUiListener listener=new ButtonHelperGps.onUiListener() {
        @Override
        public void onClickRefresh(int state) {
            discoverDevices();
        }

        @Override
        public void onClickConnect(int state) {
            if(state== 0){
                connect();
            }else{
                disconnect();
            }

        }
    };

    @Override
    public void onBackPressed() {
        ((ActivityDrawer)getActivity()).setCurrentFragment(new FragmentSettings(),3);
    }

    /**
     * Undoes what onCreateView registered: activity callbacks, GPS listeners, the Bluetooth
     * receiver and the location source.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ActivityDrawer)getActivity()).setFragmentTouchListener(null);
        ((ActivityDrawer)getActivity()).setOnBackPressed(null);

        try{
            ExternalGPS.Companion.getInstance().getLocationListeners().remove(locationUpdateListener);
        }catch (Exception ex){

        }
        try {
            ExternalGPS.Companion.getInstance().getStatusListeners().remove(statusListener);
        }catch (Exception ex){

        }
        try {
            getActivity().unregisterReceiver(myBluetoothReceiver);
        } catch (IllegalArgumentException e) {


        }
        // Removing the source stops the provider from sending fixes to this destroyed view's
        // status widget.
        App.getLocationProvider().getLocationsources().remove(customSource);
    }

}
