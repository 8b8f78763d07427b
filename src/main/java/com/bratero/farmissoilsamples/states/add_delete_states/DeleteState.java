/*
 * Delete mode: tapping a marker deletes that point from the current measuring, and the mode stays
 * the same. Constructing it sets the delete image.
 */
package com.bratero.farmissoilsamples.states.add_delete_states;

import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;

public class DeleteState implements AddDeleteState {

    @Override
    public void doAction(Marker marker) {
        Data.getInstance().getCurrent_measuring().deletePoint(marker);

    }

    public DeleteState() {
        Data.getInstance().getAddDeleteState().getButton().setImageResource(R.drawable.delete);
    }

}
