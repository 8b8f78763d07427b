// Stand-in for the Google Maps CameraUpdate: a change that computes the new camera from the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Op {
        CameraPosition apply(GoogleMap map);
    }

    final Op op;

    CameraUpdate(Op op) {
        this.op = op;
    }
}
