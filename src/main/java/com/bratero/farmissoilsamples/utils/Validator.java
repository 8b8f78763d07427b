package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.widget.EditText;

import com.bratero.farmissoilsamples.R;

/**
 * Checks form fields and marks the ones that fail.
 */
public class Validator {
    private final Context ctx;

    public Validator(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * True when the field has no text or only blanks; the field then shows an error.
     */
    public boolean isEmpty(EditText field) {
        if (!Utils.isEmpty(field.getText().toString())) {
            return false;
        }
        Errors.setError(ctx, field, ctx.getString(R.string.validation_error_empty));
        return true;
    }
}
