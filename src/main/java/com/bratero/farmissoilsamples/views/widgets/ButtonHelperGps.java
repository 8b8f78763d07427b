/*
 * Wraps a Bluetooth GPS panel made of connect and refresh buttons, a progress indicator, a connect
 * icon with its label, and a spinner of paired devices. Callers drive it through setState, which
 * sets visibility and enabled flags for four connection states, and add devices with
 * addBluetoothDevice. Clicks are forwarded to an onUiListener together with the current state, so
 * the listener chooses what to do. The adapter shows device names, while pairedDevices keeps the
 * matching BluetoothDevice objects by position for getSelectedDevice.
 */
package com.bratero.farmissoilsamples.views.widgets;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratero.farmissoilsamples.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonHelperGps {

    /**
     * Connection states accepted by setState; any other value throws.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_REFRESHING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private LinearLayout buttonConnect;
    private LinearLayout buttonRefresh;
    private ProgressBar progressRefreshing;
    private ImageView connectDrawable;
    private TextView connectText;
    private Spinner devices;
    private ArrayAdapter devicesAdapter;

    private onUiListener onUiInteraction;

    /**
     * Last state accepted by setState, starting at STATE_DISCONNECTED. It is what the click
     * listener receives.
     */
    private int state;

    private Context ctx;

    private List<BluetoothDevice> pairedDevices;

    /**
     * ctx must be set before initViews, because it builds the adapter with it.
     */
    public ButtonHelperGps(Context ctx, View view){
        this.ctx = ctx;
        state = STATE_DISCONNECTED;
        initViews(view);
    }
    public void initViews(View view){
        buttonConnect = (LinearLayout)view.findViewById(R.id.button_connect);
        buttonRefresh = (LinearLayout)view.findViewById(R.id.button_refresh);
        progressRefreshing = (ProgressBar)view.findViewById(R.id.refresh_indeterminate);
        connectDrawable = (ImageView) view.findViewById(R.id.connect);
        devices = (Spinner)view.findViewById(R.id.paired_devices);
        connectText = (TextView)view.findViewById(R.id.connect_text);

        List<String> devListData = new ArrayList<String>();
        pairedDevices = new ArrayList<>();
        devicesAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, devListData);
        devicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        devices.setAdapter(devicesAdapter);
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener is set.
                if(onUiInteraction != null)
                    onUiInteraction.onClickConnect(state);
            }
        });
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onUiInteraction != null)
                    onUiInteraction.onClickRefresh(state);
            }
        });
    }

    /**
     * The default case throws before the assignment at the end, so a bad value keeps the previous
     * state. In every case setRefreshing runs after setRefreshVisible, so its settings for the
     * progress bar and the refresh button are the ones left in place.
     */
    public void setState(int stateNew){
        switch (stateNew){
            default:{
                throw new IllegalArgumentException("Wrong state is given("+String.valueOf(stateNew)+")");
            }
            case STATE_REFRESHING:{
                setRefreshVisible(true);
                toggleConnectionDrawable(false);
                setRefreshing(true);
                break;
            }
            case STATE_DISCONNECTED:{
                setRefreshVisible(true);
                toggleConnectionDrawable(false);
                setRefreshing(false);
                // Disconnected also shows a placeholder entry when no device has been found.
                refreshItemState();
                break;
            }
            case STATE_CONNECTED:{
                setRefreshVisible(false);
                toggleConnectionDrawable(true);
                setRefreshing(false);
                break;
            }
            case STATE_CONNECTING:{
                setRefreshVisible(false);
                toggleConnectionDrawable(true);
                setRefreshing(false);
                break;
            }
        }

        state = stateNew;
    }
    /**
     * Clears names and devices together so their positions stay aligned.
     */
    public void clearAdapter(){
        devicesAdapter.clear();
        pairedDevices.clear();
        devicesAdapter.notifyDataSetChanged();
    }

    public void setOnUiInteraction(onUiListener onUiInteraction) {
        this.onUiInteraction = onUiInteraction;
    }
    public void toggleConnectionDrawable(boolean connect){
        if(!connect){
            connectDrawable.setImageResource(R.drawable.ic_connect);
            connectText.setText(R.string.connect);
        }else{
            connectDrawable.setImageResource(R.drawable.ic_disconnect);
            connectText.setText(R.string.disconnect);
        }
    }
    /**
     * On an empty adapter, adds the no-devices placeholder name to the adapter only, not to
     * pairedDevices, and disables the spinner.
     */
    public void refreshItemState(){
        if(devicesAdapter.getCount() == 0){
            devicesAdapter.add(ctx.getString(R.string.no_devices_found));
            devicesAdapter.notifyDataSetChanged();
            devices.setEnabled(false);
        }
        else{
            devices.setEnabled(true);
        }
    }
    /**
     * While refreshing, shows the progress bar instead of the refresh button and disables connect.
     */
    public void setRefreshing(boolean refreshing){
        progressRefreshing.setVisibility(refreshing? View.VISIBLE : View.GONE);
        buttonRefresh.setVisibility(refreshing? View.GONE : View.VISIBLE);
        buttonConnect.setEnabled(!refreshing);
    }
    /**
     * Shows or hides the progress bar, refresh button and device spinner together.
     */
    public void setRefreshVisible(boolean refreshing){
        progressRefreshing.setVisibility(refreshing? View.VISIBLE : View.GONE);
        buttonRefresh.setVisibility(refreshing? View.VISIBLE : View.GONE);
        devices.setVisibility(refreshing? View.VISIBLE : View.GONE);
    }

    /**
     * Skips a device already in pairedDevices by equals; each new one is appended to both lists at
     * once. When the adapter then holds more than one entry, the dropdown opens for a choice.
     */
    public void addBluetoothDevice(BluetoothDevice device){
        if(!pairedDevices.contains(device)){
            pairedDevices.add(device);
            devicesAdapter.add(device.getName());
            devicesAdapter.notifyDataSetChanged();
            if(devicesAdapter.getCount() > 1)
                devices.performClick();
        }
    }
    /**
     * Returns null before any device was added; otherwise maps the spinner's selected position
     * onto pairedDevices.
     */
    public BluetoothDevice getSelectedDevice(){
        if(pairedDevices == null || pairedDevices.size() <= 0)
            return null;
        return pairedDevices.get(devices.getSelectedItemPosition());
    }
    /**
     * Click callbacks, each given the state at the time of the click.
     */
    public interface onUiListener{
        void onClickConnect(int currentState);
        void onClickRefresh(int currentState);
    }
}
