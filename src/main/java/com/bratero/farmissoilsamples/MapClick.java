/*
 * Supplies the map's click and marker listeners: drawClick adds points to the measure being drawn,
 * freeModeClick passes a tap through a chain of click handlers, and markerClickListener dispatches
 * on the marker's snippet text.
 */
package com.bratero.farmissoilsamples;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.clicks_chain.AreaSelectHandler;
import com.bratero.farmissoilsamples.clicks_chain.ClickHandler;
import com.bratero.farmissoilsamples.clicks_chain.DeselectHandler;
import com.bratero.farmissoilsamples.soilSampler.SoilSampler;
import com.bratero.farmissoilsamples.states.add_delete_states.AddState;
import com.bratero.farmissoilsamples.states.add_delete_states.DeleteState;
import com.bratero.farmissoilsamples.utils.Drawing;

public class MapClick {

    public static GoogleMap.OnMapClickListener drawClick = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A shape that is drawn but has fewer than 3 markers is treated as not drawn, so the
            // click adds a point. With 2 markers and no selected marker, addPoint runs; with 4
            // markers on a drawn shape, the click only deselects.
            boolean shape_deleted = Data.getInstance().getCurrent_measuring().isShapeDrawn();
            if(shape_deleted &&  Data.getInstance().getCurrent_measuring().getMarkers() != null && Data.getInstance().getCurrent_measuring().getMarkers().size() < 3){
                Data.getInstance().getCurrent_measuring().setShapeDrawn(false);
                shape_deleted = false;
            }
            if (Data.getInstance().getSelectedMarker() != null || shape_deleted) {
                Drawing.deselectMarker();
            } else {
                Data.getInstance().getCurrent_measuring().addPoint(latLng);
            }
        }
    };

    public static GoogleMap.OnMapClickListener freeModeClick = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A fresh chain is built for each click, with AreaSelectHandler first and
            // DeselectHandler as its next handler.
            DeselectHandler deselectHandler = new DeselectHandler();
            ClickHandler handler = new AreaSelectHandler();
            handler.setNextHandler(deselectHandler);
            handler.handleRequest(latLng);
        }
    };

    public static GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Every marker click first clears any selection and leaves follow mode. Returning true
            // consumes the click so the map skips its default marker behavior; unknown snippets
            // return false.
            Drawing.deselectMarker();
            LocationTracking.setMapNotFollowing(App.getContext());
            if(marker.getSnippet().equals("marker_empty")){
                return true;
            } else if(marker.getSnippet().equals("marker_soil")){
                SoilSampler.markerClicked(marker);
                return true;
            }

            // marker_mid selects the marker and switches to AddState, and marker selects it and
            // switches to DeleteState.
            if(marker.getSnippet().equals("marker_mid")||marker.getSnippet().equals("marker")) {
                Drawing.selectMarker(marker);
                App.stateChanged("manual_measuring_marker_selected", App.getContext());
            }

            if(marker.getSnippet().equals("marker_mid")){
                Data.getInstance().getAddDeleteState().setState(new AddState());
            } else if(marker.getSnippet().equals("marker")){
                Data.getInstance().getAddDeleteState().setState(new DeleteState());
            } else {
                return false;
            }

            return true;
        }
    };
}
