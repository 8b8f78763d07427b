/*
 * Feeds a sticky-header list of measured fields in which every row embeds a small map showing the
 * field's outline. Rows are built in generateView; a newly inflated row starts map loading through
 * setMap, and once the map is ready it is stored as the row's tag and addPolygon draws whichever
 * item the map view's tag names at that moment. Two lists are kept: fields is what the list shows,
 * and originalFields is the unfiltered base that the filter searches and removeItem trims.
 * Outlines are cached per measure id so each is built once, and headers group rows by group id
 * with names read through DB.
 */
package com.bratero.farmissoilsamples.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.utils.CameraFunctions;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MeasuresAdapterWithMap extends ArrayAdapter<MeasureListModel> implements StickyListHeadersAdapter {
    /**
     * fields may be a filtered subset, while originalFields is a separate copy of the full list,
     * so removing an entry from one does not remove it from the other.
     */
    protected List<MeasureListModel> fields, originalFields;
    protected Activity ctx;
    private ListView list;
    private Drawing draw;
    /**
     * Outline cache keyed by measure id. It is filled by addPolygon and is not cleared anywhere in
     * this class.
     */
    private HashMap<Integer, PolygonOptions> polygons;
    /**
     * Handed to every MapView.onCreate call in setMap.
     */
    private Bundle savedInstanceState;
    /**
     * Areas arrive in square meters (defaultAreaUnits) and are shown in area_units. Both are read
     * once, at construction.
     */
    private Unit distance_units, area_units, defaultAreaUnits;
    private DB db;

    public MeasuresAdapterWithMap(Activity ctx, List<MeasureListModel> fields, Bundle savedInstanceState, ListView list) {
        super(ctx, 0, fields);
        this.ctx = ctx;
        this.fields = fields;
        this.originalFields = new ArrayList<MeasureListModel>(fields);
        this.list = list;
        draw = new Drawing();
        polygons = new HashMap<Integer, PolygonOptions>();
        this.savedInstanceState = savedInstanceState;
        distance_units = Preferences.Companion.getPreferences().getDistanceUnit();
        area_units = Preferences.Companion.getPreferences().getAreaUnit();
        defaultAreaUnits = Units.getInstance(this.ctx).SQUARE_METERS;
        db = new DB(ctx);
        // The maps library is initialised here, before any row creates a MapView.
        MapsInitializer.initialize(this.ctx);
    }

    /**
     * Replaces the shown list and takes a new copy as the filter base. No redraw is triggered
     * here.
     */
    public void setFields(List<MeasureListModel> fields) {
        this.fields = fields;
        this.originalFields = new ArrayList<MeasureListModel>(fields);
    }

    /**
     * The background thread only posts the work back to the UI thread, so every MapView call below
     * runs on the UI thread. The MapView gets onCreate with the saved state and then onResume,
     * right after the async map request.
     */
    private void setMap(final View view, final MeasureListModel item) {
        Thread t = new Thread() {
            @Override
            public void run() {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final MapView mapView = (MapView) view.findViewById(R.id.mapview);
                        mapView.onCreate(savedInstanceState);

                        mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // The ready map is kept as the row view's tag so generateView can
                                // redraw the outline when the row is reused.
                                view.setTag(googleMap);
                                // The item comes from the map view's tag rather than the captured
                                // item. The row may have been recycled for another position before
                                // the map finished loading.
                                addPolygon(googleMap, (MeasureListModel) mapView.getTag());
                                googleMap.getUiSettings().setMapToolbarEnabled(false);
                                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        // A tap on the map is forwarded as a click on the row,
                                        // with the row's current position looked up from the list.
                                        list.performItemClick(view, list.getPositionForView(view), view.getId());
                                    }
                                });
                                // The map holder stays hidden until the map is ready and the
                                // outline has been drawn.
                                view.findViewById(R.id.mapHolder).setVisibility(View.VISIBLE);
                            }
                        });
                        mapView.onResume();
                    }
                });
            }
        };
        t.start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return generateView(position, convertView);
    }

    protected View generateView(int position, View convertView) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MeasureListModel item = getItem(position);

        // Only a freshly inflated row starts map loading; a reused row already has its map or is
        // still waiting for it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_with_map, null);
            setMap(convertView, item);
        }
        // The map view is tagged with the current item on every call, so a map that is still
        // loading draws the right outline once it is ready.
        convertView.findViewById(R.id.mapview).setTag(item);


        if (item != null) {
            GoogleMap googleMap = (GoogleMap) convertView.getTag();
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.name);

            tvName.setText(item.getName());

            TextView size_culture = (TextView) convertView
                    .findViewById(R.id.size_culture);

            // parameter2 is read as square meters and converted to the preferred area unit before
            // it is rounded for display.
            UnitVariable uv = new UnitVariable(item.getParameter2(), defaultAreaUnits);
            uv = uv.convertTo(area_units);

            size_culture.setText(ctx.getString(R.string.area_colon) + " " + uv.getRoundedValue() + " " + uv.getUnit().getName());


            TextView uid = (TextView) convertView
                    .findViewById(R.id.unique_id);

            uid.setText(item.getUniqueId());

            // While the map is not ready this step is skipped, and onMapReady draws the outline
            // later.
            if (googleMap != null)
                addPolygon(googleMap, item);

        }
        return convertView;
    }

    private void addPolygon(GoogleMap googleMap, MeasureListModel item) {
        // Clearing first removes whatever outline this recycled map showed for an earlier item.
        googleMap.clear();
        Polygon polygon;
        // The first call for an id builds PolygonOptions from the item's points and caches them.
        // Later calls for that id, for example when scrolling back to measure 7, add the stored
        // shape without calling loadField again.
        if (polygons.containsKey(item.getId())) {
            polygon = googleMap.addPolygon(polygons.get(item.getId()));
        } else {
            PolygonOptions polygonOptions = draw.loadField(item.getPoints());
            polygon = googleMap.addPolygon(polygonOptions);
            polygons.put(item.getId(), polygonOptions);
        }
        // The camera is fitted to the outline that was just added.
        CameraFunctions.fixZoom(googleMap, polygon);
    }

    /**
     * Looks the measure up by id in the shown list, then removes the entry with the same id from
     * the unfiltered copy and removes the found object from the shown list. If the id is not among
     * the shown rows, for example because the current filter hides it, nothing is removed but the
     * list is still redrawn.
     */
    public void removeItem(int id) {
        MeasureListModel f = null;

        for (int i = 0; i < fields.size(); i++) {
            if (id == fields.get(i).getId()) {
                f = fields.get(i);
                break;
            }
        }

        if (f == null) {
            notifyDataSetChanged();
            return;
        }


        for (int i = 0; i < originalFields.size(); i++) {
            if (f.getId() == originalFields.get(i).getId()) {
                originalFields.remove(i);
                break;
            }
        }

        fields.remove(f);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return fields.size();
    }

    @Override
    public MeasureListModel getItem(int position) {
        return fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's hashCode, which is what hasStableIds promises stays fixed
        // per item.
        return getItem(position).hashCode();
    }

    /**
     * Filtering always starts from originalFields, so widening a search brings back rows that an
     * earlier, narrower search hid.
     */
    Filter myFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            FilterResults results = new FilterResults();

            ArrayList<MeasureListModel> tmpList = new ArrayList<MeasureListModel>();
            if (filterString != null) {

                if (originalFields == null) return results;

                int count = originalFields.size();


                Locale locale = Locale.getDefault();
                // Matching is a case-insensitive substring test in the default locale. For
                // example, "Nor" becomes "nor" and keeps "North Plot" because "north plot"
                // contains it; an empty string keeps every field.
                String tmp = filterString.toString().toLowerCase(locale);

                for (int i = 0; i < count; i++) {
                    MeasureListModel f = originalFields.get(i);


                    if (f.getName().toLowerCase(locale).contains(tmp.toString())) {
                        tmpList.add(f);
                    }


                }

                results.values = tmpList;
                results.count = tmpList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The filtered result replaces the shown list, while originalFields stays as it was.
            fields = (ArrayList<MeasureListModel>) filterResults.values;
            notifyDataSetChanged();

        }
    };

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        TextView v;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.list_header, viewGroup, false);
            v = (TextView) view;
        } else {
            v = (TextView) view;
        }
        // The header text is the group name, fetched from DB on each header request.
        v.setText(db.getGroupName(fields.get(position).getGroupId()));
        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share a group id share one sticky header.
        return fields.get(position).getGroupId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
