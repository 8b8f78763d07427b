/*
 * Holds the active add/delete mode and the button whose image each mode's constructor sets; the
 * state stays null until setState is first called.
 */
package com.bratero.farmissoilsamples.states.add_delete_states;

import android.widget.ImageButton;

public class AddDeleteStatesController {

    private AddDeleteState state;
    private ImageButton button;

    public AddDeleteStatesController(ImageButton button) {
        this.button = button;
    }

    public AddDeleteState getState() {
        return state;
    }

    public void setState(AddDeleteState state) {
        this.state = state;
    }

    public ImageButton getButton() {
        return button;
    }

}
