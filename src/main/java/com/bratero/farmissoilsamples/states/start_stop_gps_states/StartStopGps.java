/*
 * One action per toggle state; StartGps and StopGps implement it.
 */
package com.bratero.farmissoilsamples.states.start_stop_gps_states;

public interface StartStopGps {
    void doAction();
}
