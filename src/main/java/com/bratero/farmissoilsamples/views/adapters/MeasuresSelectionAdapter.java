/*
 * Adds a checkbox to every row of the measures map list, checked when the measure's id is in the
 * selection list. The selection is set from outside through setSelectedFields and read back with
 * getSelectedFields. The row itself, map included, is still built by the parent's generateView.
 */
package com.bratero.farmissoilsamples.views.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasureListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasuresSelectionAdapter extends MeasuresAdapterWithMap {

    /**
     * Measure ids checked by getView. The map below receives the same ids, as both keys and
     * values, in setSelectedFields.
     */
    private ArrayList<Integer> selectedFields  = new ArrayList<Integer>();
    private Map<Integer, Integer> selectedFieldsMap= new HashMap<Integer, Integer>();

    public MeasuresSelectionAdapter(Activity ctx, List<MeasureListModel> fields, Bundle savedInstanceState, ListView list) {
        super(ctx, fields, savedInstanceState, list);
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits show at the next redraw.
     */
    public ArrayList<Integer> getSelectedFields(){
        return selectedFields;
    }
    public void setSelectedFields(ArrayList<Integer> newFields){
        // A null argument leaves the current selection unchanged; otherwise the given list itself
        // is kept.
        if(newFields!=null) {
            selectedFieldsMap.clear();
            selectedFields=newFields;
            for(int i=0; i<newFields.size(); i++){
                Integer id = newFields.get(i);
                selectedFieldsMap.put(id,id);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.generateView(position, convertView);

        MeasureListModel item = getItem(position);
        if (item != null) {

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setVisibility(View.VISIBLE);

            // Both branches are needed because a recycled row keeps the previous item's checked
            // state.
            if(selectedFields.contains(item.getId())){
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }


        return view;
    }

}
