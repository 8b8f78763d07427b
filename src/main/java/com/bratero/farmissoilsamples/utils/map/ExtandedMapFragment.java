/*
 * Puts the map view made by SupportMapFragment inside one MapWrapperLayout, built on first use,
 * and returns that wrapper as the fragment's view. Listeners can be added before or after the view
 * exists.
 */
package com.bratero.farmissoilsamples.utils.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view is wrapped in a MapWrapperLayout, so touches on the map reach the
 * added listeners.
 */
public class ExtandedMapFragment extends SupportMapFragment {

    private MapWrapperLayout wrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The same wrapper is reused when the view is rebuilt, so any map view from an earlier
        // call is dropped first.
        getWrapper().removeAllViews();
        getWrapper().addView(mapView);
        return wrapper;
    }

    public void addOnMapTouchListener(MapWrapperLayout.OnMapTouchListener listener) {
        getWrapper().addOnMapTouchListener(listener);
    }

    private MapWrapperLayout getWrapper() {
        if (wrapper == null) wrapper = new MapWrapperLayout(requireContext());
        return wrapper;
    }
}
