/*
 * Holds the active map state together with the toolbar menu items and image buttons that each map
 * state's constructor shows, hides and re-icons. The state is null until setCurrentState is
 * called. States reach the buttons through the controller held by the shared Data instance, so the
 * controller must be built before any state is constructed.
 */
package com.bratero.farmissoilsamples.states.map_states;

import android.view.MenuItem;
import android.widget.ImageButton;

public class MapStatesController {

    private MapState state;
    private MenuItem button1;
    private MenuItem button2;
    private MenuItem button3;
    private MenuItem layersButton;
    private ImageButton zoomOutButton;
    private ImageButton center;



    public MapStatesController(MenuItem button1, MenuItem button2, MenuItem button3, MenuItem layersButton, ImageButton zoomOutButton, ImageButton center) {
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.layersButton = layersButton;
        this.zoomOutButton = zoomOutButton;
        this.center = center;
    }



    public MapState getCurrentState() { return state;}


    public void setCurrentState(MapState state) {
        this.state = state;
    }



    public MenuItem getButton1() {return button1;}



    public MenuItem getButton2() {return button2;}



    public MenuItem getButton3() {return button3;}



    public MenuItem getLayersButton() {return layersButton;}



    public ImageButton getZoomOutButton() {return zoomOutButton;}



    public ImageButton getCenter() {return center;}
}
