/*
 * Action run on a tapped marker in the current add or delete mode.
 */
package com.bratero.farmissoilsamples.states.add_delete_states;

import com.google.android.gms.maps.model.Marker;

public interface AddDeleteState {

    void doAction(Marker marker);

}
