/*
 * Actions each map mode supplies for its three buttons, zoom, center and back.
 */
package com.bratero.farmissoilsamples.states.map_states;

public interface MapState {

    void button1();

    void button2();

    void button3();

    void buttonZoom();

    void buttonCenter();

    void onBackPressed();

}
