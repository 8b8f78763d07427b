/*
 * Builds the rows of a navigation-style list in which each entry shows a label and an icon. The
 * label list and the icon resource list are read at the same position, so the icon list must hold
 * at least as many entries as the label list.
 */
package com.bratero.farmissoilsamples.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratero.farmissoilsamples.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends ArrayAdapter<String> {
    private Context ctx;
    private List<Integer> icons;
    private ArrayList<String> text = new ArrayList<String>();

    public DrawerAdapter(Context ctx, ArrayList<String> strings, ArrayList<Integer> icons) {
        super(ctx, R.layout.drawer_list_item, strings);
        this.ctx = ctx;
        this.text = strings;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused, so no state from
        // an earlier row can carry over.
        view = inflater.inflate(R.layout.drawer_list_item, parent, false);

        TextView textView = (TextView) view
                .findViewById(R.id.text);
        textView.setText(text.get(position));

        ImageView image = (ImageView) view.findViewById(R.id.icon);
        // The icon resource is applied as the view's background, not as its image source.
        image.setBackgroundResource(icons.get(position));

        return view;
    }

}
