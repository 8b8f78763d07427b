/*
 * Add mode: tapping a marker inserts side midpoints at that marker and then switches to delete
 * mode. Constructing it sets the button image to add.
 */
package com.bratero.farmissoilsamples.states.add_delete_states;

import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;

public class AddState implements AddDeleteState {

    @Override
    public void doAction(Marker marker) {
        Data.getInstance().getCurrent_measuring().insertSideMidPoints(marker);
        Data.getInstance().getAddDeleteState().setState(new DeleteState());

    }

    public AddState() {

        Data.getInstance().getAddDeleteState().getButton().setImageResource(R.drawable.add);

    }

}
