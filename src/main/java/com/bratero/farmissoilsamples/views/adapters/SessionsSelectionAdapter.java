/*
 * Adds a checkbox to each session row of the map list, checked when the session's id is in
 * selectedTracks. The rest of the row comes from the parent's generateView.
 */
package com.bratero.farmissoilsamples.views.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;

import java.util.ArrayList;
import java.util.List;

public class SessionsSelectionAdapter extends SessionsAdapterWithMap {

    private ArrayList<Integer> selectedTracks  = new ArrayList<Integer>();

    public SessionsSelectionAdapter(Activity ctx, List<ModelSoilSession> tracks, Bundle savedInstanceState, ListView list) {
        super(ctx, tracks, savedInstanceState, list);
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits show at the next redraw.
     */
    public ArrayList<Integer> getSelectedFields(){
        return selectedTracks;
    }
    public void setSelectedFields(ArrayList<Integer> newFields){
        // A null argument keeps the current selection; otherwise the given list is kept as is, not
        // copied.
        if(newFields!=null) {

            selectedTracks=newFields;

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.generateView(position, convertView);

        ModelSoilSession item = getItem(position);
        if (item != null) {

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setVisibility(View.VISIBLE);

            // Both states are set because a recycled row keeps the previous session's checkbox
            // state.
            if(selectedTracks.contains(item.getId())){
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

        }


        return view;
    }

}
