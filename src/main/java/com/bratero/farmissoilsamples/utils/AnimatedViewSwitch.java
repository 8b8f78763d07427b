package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.view.View;

import com.bratero.farmissoilsamples.R;

/**
 * Swaps one view for another: the out view plays animOut and ends GONE, then the in view turns
 * VISIBLE and plays animIn. Either view may be null.
 */
public class AnimatedViewSwitch {

    /**
     * Called when the out animation has ended. Returning true stops the switch there, so the in
     * view is not shown.
     */
    public interface OnfisrtAnimationEndListener {
        boolean onAnimationEnd();
    }

    public static void customAnimation(Context ctx, View out, View in, int ms, int animIn, int animOut) {
        customAnimation(ctx, out, in, ms, animIn, animOut, null);
    }

    public static void customAnimation(final Context ctx, View out, final View in, final int ms, final int animIn, int animOut,
                                       final OnfisrtAnimationEndListener listener) {
        Runnable showIn = new Runnable() {
            @Override
            public void run() {
                if ((listener == null || !listener.onAnimationEnd()) && in != null) {
                    Animations.show(ctx, in, animIn, ms);
                }
            }
        };
        if (out == null) {
            showIn.run();
        } else {
            Animations.hide(ctx, out, animOut, ms, showIn);
        }
    }

    public static void popOutToPopIn(Context ctx, View out, View in, int ms) {
        customAnimation(ctx, out, in, ms, R.anim.pop_in, R.anim.pop_out);
    }

    public static void slideOuttoRight(Context ctx, View v, int ms) {
        Animations.hide(ctx, v, R.anim.slide_out_to_right, ms, null);
    }
}
