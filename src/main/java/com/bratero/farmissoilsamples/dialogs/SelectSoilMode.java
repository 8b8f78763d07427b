/*
 * Shows a list dialog of soil sampling modes and stores the picked mode's key in the navigation
 * options of the Data singleton. show() builds two to four ModeItem rows, depending on how many
 * sampling options the caller allows, and renders them with a text-only adapter. It closes the
 * dialog through the static dialog field once a row is tapped.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import java.util.ArrayList;
import java.util.List;

public class SelectSoilMode {
    
    /**
     * Assigned in show() after the click listener is attached, so the listener reads the dialog
     * built by the same call; a new call replaces it.
     */
    private static AlertDialog dialog;

    /**
     * Values of modes outside 1 to 3 throw before any view is built, and ctx must be an
     * ActivityDrawer for the finishing check.
     */
    public static void show(final Context ctx, int modes) {
        if(modes < 1 || modes > 3){
            throw new IllegalArgumentException("Options count must be 1,2 or 3");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = LayoutInflater.from(ctx);
        View convertView = li.inflate(R.layout.dialog_with_list, null);
        ListView lv = (ListView) convertView.findViewById(R.id.list_view);

        builder.setTitle(ctx.getString(R.string.choose_mode));

        // Keys stay fixed while positions shift. modes 1 gives keys 1 and 4; modes 2 gives 1, 2
        // and 4; modes 3 gives 1, 2, 3 and 4. The tracking row always comes last.
        List<ModeItem> items = new ArrayList<>();
        items.add(new ModeItem(ctx.getString(R.string.soil_new),1));
        if(modes >= 2){
            items.add(new ModeItem(ctx.getString(R.string.soil_old_new),2));
        }
        if(modes >= 3){
            items.add(new ModeItem(ctx.getString(R.string.soil_old),3));
        }

        items.add(new ModeItem(ctx.getString(R.string.soil_only_tracking),4));

        final ModeItemsAdapter itemsAdapter = new ModeItemsAdapter(ctx, R.layout.list_item_ico_with_text, items);
        lv.setAdapter(itemsAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final ModeItem clickedItem = (ModeItem)parent.getItemAtPosition(position);
                // Reads the key from the item rather than the position, because with modes 1 the
                // tracking row sits at position 1 but carries key 4.
                Data.getInstance().getNaviOptions().setMode(clickedItem.key);
                dialog.cancel();
            }
        });

        builder.setView(convertView);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setTitle(ctx.getString(R.string.choose_mode));
        // The dialog is not shown when the activity is already finishing.
        if (!((ActivityDrawer) ctx).isFinishing()) {

            dialog.show();
        }
    }


    static class ModeItemsAdapter extends ArrayAdapter<ModeItem> {
        
        List<ModeItem> modesList = new ArrayList<ModeItem>();

        public ModeItemsAdapter(Context context, int textViewResourceId, List<ModeItem> objects) {
            super(context, textViewResourceId, objects);
            modesList = objects;

        }

        /**
         * Fills only the text view of the shared row layout with the item's name; the icon view
         * keeps whatever the layout defines.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_item_ico_with_text, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.text);

            textView.setText(modesList.get(position).name);
            return rowView;
        }

    }

    private static class ModeItem{
        public String name;
        public int key;

        public ModeItem(String name, int key) {
            this.name = name;
            this.key = key;
        }

        /**
         * ArrayAdapter's default row binding uses toString, so this returns the display name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
