/*
 * Shows pricing items as rows with a title, a description and an optional price. Rows are read
 * from its own list field rather than the list held by ArrayAdapter. getCount and getItem both use
 * that field, so setProducts changes what is shown at the next redraw.
 */
package com.bratero.farmissoilsamples.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.ModelPricing;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<ModelPricing> implements Filterable {

    private Context ctx;
    /**
     * This is the same list handed to the superclass at construction; after setProducts the two
     * can differ.
     */
    private List<ModelPricing> list;

    public ProductsAdapter(Context ctx, List<ModelPricing> list) {
        super(ctx, 0, list);
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Swaps the list without triggering a redraw.
     */
    public void setProducts(List<ModelPricing> products) {
        this.list = products;
    }

    @Override
    public ModelPricing getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView is reused; a new row is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pricing_item, null);
        }
        ModelPricing item = getItem(position);

        ImageView icon = (ImageView) convertView.findViewById(R.id.product_icon);
        TextView title = (TextView) convertView.findViewById(R.id.product_title);
        TextView description = (TextView) convertView.findViewById(R.id.product_description);
        TextView price = (TextView) convertView.findViewById(R.id.product_price);

        if (item != null) {
            convertView.setVisibility(View.VISIBLE);
            // The icon is hidden for every item.
            icon.setVisibility(View.GONE);
            title.setText(item.getTitle());
            description.setText(item.getDescription());
            // The price line is hidden when the price is null or empty. For example, "" hides it
            // and "2,99" shows it.
            if (item.getPrice() == null || item.getPrice().length() < 1) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(item.getPrice());
            }
        } else {
            // A null entry produces a row hidden with GONE.
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
