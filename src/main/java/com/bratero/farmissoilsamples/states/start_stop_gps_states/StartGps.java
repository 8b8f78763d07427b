/*
 * Idle state of the GPS recording toggle; constructing it shows the start icon and label. Its
 * action attaches a map location listener that appends each non-null fix to the current measuring
 * and pans the camera there. It then swaps in StopGps, whose constructor relabels the button.
 * Fixes that arrive while no measuring is active are ignored.
 */
package com.bratero.farmissoilsamples.states.start_stop_gps_states;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;

public class StartGps implements StartStopGps {

    public StartGps() {
        Data.getInstance().getStartStopGpsController().getButton().setImageResource(R.drawable.start);
        Data.getInstance().getStartStopGpsController().getText().setText(App.getContext().getString(R.string.start_measuring));
    }

    @Override
    public void doAction() {
        // Setting this listener replaces any earlier one, and StopGps later removes it by passing
        // null.
        Data.getInstance().getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location != null) {
                    if (Data.getInstance().getCurrent_measuring() != null) {
                        Data.getInstance().getCurrent_measuring().addPoint(new LatLng(location.getLatitude(), location.getLongitude()));
                        Data.getInstance().getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            }
        });
        Data.getInstance().getStartStopGpsController().setState(new StopGps());
    }
}
