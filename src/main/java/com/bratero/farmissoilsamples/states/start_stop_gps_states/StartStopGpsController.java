/*
 * Holds the current start/stop GPS state plus the image and text views that each state's
 * constructor restyles. The state stays null until setState is called, because the constructor
 * does not set it.
 */
package com.bratero.farmissoilsamples.states.start_stop_gps_states;

import android.widget.ImageView;
import android.widget.TextView;

public class StartStopGpsController {
    private StartStopGps state;
    private ImageView button;
    private TextView text;



    public StartStopGpsController(ImageView button, TextView text) {
        this.button = button;
        this.text = text;
    }



    public StartStopGps getState() {
        return state;
    }



    public void setState(StartStopGps state) {
        this.state = state;
    }



    public ImageView getButton() {
        return button;
    }



    public TextView getText() {
        return text;
    }
}
