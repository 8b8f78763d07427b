package com.bratero.farmissoilsamples.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView that shrinks its text to fit (attributes minTextSize, precision, sizeToFit), as given
 * by the autofittextview library.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
