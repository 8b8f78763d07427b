/*
 * Feeds a sticky-header list of soil sampling sessions in which each row has a small map showing
 * the field outline and the session's own drawing. A newly inflated row starts map loading through
 * setMap; once ready, the GoogleMap is stored as the row's tag and addPolygon draws the session
 * named by the map view's tag. tracks holds the rows shown, and originalTracks is the unfiltered
 * copy searched by the filter and trimmed by removeItem. Field outlines are cached by field id,
 * and headers group sessions by field.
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
import com.google.android.gms.maps.model.PolygonOptions;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.utils.CameraFunctions;
import com.bratero.farmissoilsamples.utils.Drawing;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SessionsAdapterWithMap extends ArrayAdapter<ModelSoilSession> implements StickyListHeadersAdapter {
    /**
     * tracks may be a filtered subset; originalTracks is a separate copy of the full list.
     */
    protected List<ModelSoilSession> tracks, originalTracks;
    protected Activity ctx;
    private ListView list;
    private Drawing draw;
    /**
     * Keyed by field id, not session id, so several sessions on one field reuse one cached
     * outline.
     */
    private HashMap<Integer, PolygonOptions> polygons;
    private Bundle savedInstanceState;
    private DB db;

    public SessionsAdapterWithMap(Activity ctx, List<ModelSoilSession> tracks, Bundle savedInstanceState, ListView list) {
        super(ctx, 0, tracks);
        this.ctx = ctx;
        this.tracks = tracks;
        this.originalTracks = new ArrayList<ModelSoilSession>(tracks);
        this.list = list;
        draw = new Drawing();
        polygons = new HashMap<Integer, PolygonOptions>();
        this.savedInstanceState = savedInstanceState;
        db = new DB(ctx);
        MapsInitializer.initialize(this.ctx);
    }

    /**
     * Replaces the shown list and copies it as the filter base, without triggering a redraw.
     */
    public void setFields(List<ModelSoilSession> tracks) {
        this.tracks = tracks;
        this.originalTracks = new ArrayList<ModelSoilSession>(tracks);
    }

    /**
     * The thread only posts the work back to the UI thread, where the MapView receives onCreate
     * with the saved state and then onResume, right after the async map request.
     */
    private void setMap(final View view, final ModelSoilSession item) {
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
                                // The ready map is kept as the row's tag so generateView can
                                // redraw it when the row is reused.
                                view.setTag(googleMap);
                                // The session is read from the map view's tag because the row may
                                // have been reused for another position while the map loaded.
                                addPolygon(googleMap, (ModelSoilSession) mapView.getTag());
                                googleMap.getUiSettings().setMapToolbarEnabled(false);
                                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        // A tap on the map counts as a click on the row, at the
                                        // row's current position.
                                        list.performItemClick(view, list.getPositionForView(view), view.getId());
                                    }
                                });
                                // The map holder is shown only once the map is ready and drawn.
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
        ModelSoilSession item = getItem(position);

        // Only newly inflated rows start loading a map.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_with_map, null);
            setMap(convertView, item);
        }


        if (item != null) {
            GoogleMap googleMap = (GoogleMap) convertView.getTag();
            // The map view's tag is updated only for a non-null session, so a null entry leaves
            // the earlier session on the tag.
            convertView.findViewById(R.id.mapview).setTag(item);
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.name);
            tvName.setText(item.getSession_key());

            TextView size_culture = (TextView) convertView
                    .findViewById(R.id.size_culture);

            // Shows the taken count over the total sample count, for example 3 / 12 after the
            // label.
            size_culture.setText(ctx.getString(R.string.samples_taken) + ": " + item.getTakenSamples() + " / " + item.getSampleCount());


            TextView uid = (TextView) convertView
                    .findViewById(R.id.unique_id);

            // The note text is set, but the next step hides this view, so the note is not shown in
            // this list.
            uid.setText(ctx.getString(R.string.note) + ": " + (item.getNote() != null ? item.getNote() : ""));

            uid.setVisibility(View.GONE);

            TextView spiltTime = (TextView) convertView
                    .findViewById(R.id.time_wasted);
            // The time_wasted view is hidden for every session.
            spiltTime.setVisibility(View.GONE);

            TextView start = (TextView) convertView
                    .findViewById(R.id.start);

            TextView end = (TextView) convertView
                    .findViewById(R.id.end);

            start.setText(ctx.getString(R.string.started_colon) + " " + Utils.longToDate(item.getStart_date()));
            end.setText(ctx.getString(R.string.ended_colon) + " " + Utils.longToDate(item.getEnd_date()));

            // A date of zero or less hides its line; for example, a session with end_date 0 shows
            // only the start line.
            start.setVisibility(item.getStart_date() > 0 ? View.VISIBLE : View.GONE);
            end.setVisibility(item.getEnd_date() > 0 ? View.VISIBLE : View.GONE);

            // While the map is not ready this step is skipped, and onMapReady draws the session
            // later.
            if (googleMap != null)
                addPolygon(googleMap, item);

        }
        return convertView;
    }

    private void addPolygon(GoogleMap googleMap, ModelSoilSession item) {
        // Clearing removes the shapes of whatever session this recycled map showed before.
        googleMap.clear();
        // A session with no field gets no outline, only its own drawing.
        if (item.getField() != null) {
            if (polygons.containsKey(item.getField().getId())) {
                googleMap.addPolygon(polygons.get(item.getField().getId()));
            } else {
                PolygonOptions polygonOptions = draw.loadField(item.getField().getPoints());
                googleMap.addPolygon(polygonOptions);
                polygons.put(item.getField().getId(), polygonOptions);
            }
        }
        item.showSessionOnMap(googleMap);
        // The camera is fitted to the session's points; with no points it stays where it was.
        if (item.getPoints().size() > 0) {
            CameraFunctions.fixZoom(googleMap, item.getPoints());
        }
    }

    /**
     * Finds the session by id in the shown list, then removes the entry with the same id from the
     * unfiltered copy and removes the found object from the shown list. An id that is not shown,
     * for example because the filter hides it, removes nothing but still redraws the list.
     */
    public void removeItem(int id) {
        ModelSoilSession f = null;

        for (int i = 0; i < tracks.size(); i++) {
            if (id == tracks.get(i).getId()) {
                f = tracks.get(i);
                break;
            }
        }

        if (f == null) {
            notifyDataSetChanged();
            return;
        }


        for (int i = 0; i < originalTracks.size(); i++) {
            if (f.getId() == originalTracks.get(i).getId()) {
                originalTracks.remove(i);
                break;
            }
        }

        tracks.remove(f);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public ModelSoilSession getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each session's hashCode, matching the stable-id promise below.
        return getItem(position).hashCode();
    }

    /**
     * Filtering always starts from originalTracks, so a wider search restores rows that a narrower
     * one hid.
     */
    Filter myFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            FilterResults results = new FilterResults();

            ArrayList<ModelSoilSession> tmpList = new ArrayList<ModelSoilSession>();
            if (filterString != null) {

                if (originalTracks == null) return results;

                int count = originalTracks.size();


                Locale locale = Locale.getDefault();
                // Matching is a case-insensitive substring test on the session key in the default
                // locale. For example, "ab" keeps a key "XAB-1" because "xab-1" contains it; an
                // empty string keeps every session.
                String tmp = filterString.toString().toLowerCase(locale);

                for (int i = 0; i < count; i++) {
                    ModelSoilSession f = originalTracks.get(i);


                    if (f.getSession_key().toLowerCase(locale).contains(tmp.toString())) {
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
            // The filtered result replaces the shown list, while originalTracks is left untouched.
            tracks = (ArrayList<ModelSoilSession>) filterResults.values;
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
        // Any exception while reading the field name, such as a session with no field, turns into
        // the "Unknown" header.
        try {
            v.setText(tracks.get(position).getField().getName());
        } catch (Exception e) {
            v.setText("Unknown");
        }
        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // Sessions that share a field_id share one sticky header.
        return tracks.get(position).getField_id();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
