package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bratero.farmissoilsamples.R;

/**
 * Slide and fade helpers over the R.anim resources of the same names. Showing ones make the view
 * VISIBLE first; hiding ones leave it GONE when the animation ends. The forms without a duration
 * keep the one in the resource.
 */
public class Animations {

    public static void bottomUp(Context ctx, View v) {
        show(ctx, v, R.anim.bottom_up, -1);
    }

    public static void bottomUp(Context ctx, View v, int ms) {
        show(ctx, v, R.anim.bottom_up, ms);
    }

    public static void bottomDown(Context ctx, View v) {
        hide(ctx, v, R.anim.bottom_down, -1, null);
    }

    public static void bottomDown(Context ctx, View v, int ms) {
        hide(ctx, v, R.anim.bottom_down, ms, null);
    }

    public static void topDown(Context ctx, View v) {
        show(ctx, v, R.anim.top_down, -1);
    }

    public static void topDown(Context ctx, View v, int ms) {
        show(ctx, v, R.anim.top_down, ms);
    }

    public static void topUp(Context ctx, View v) {
        hide(ctx, v, R.anim.top_up, -1, null);
    }

    public static void topUp(Context ctx, View v, int ms) {
        hide(ctx, v, R.anim.top_up, ms, null);
    }

    public static void topDownTrans(Context ctx, View v, int ms) {
        show(ctx, v, R.anim.top_down_transp, ms);
    }

    public static void topUpTrans(Context ctx, View v, int ms) {
        hide(ctx, v, R.anim.top_up_transp, ms, null);
    }

    public static void slideInFromRight(Context ctx, View v, int ms) {
        show(ctx, v, R.anim.slide_in_from_right, ms);
    }

    /**
     * Fades the view out and in again, back and forth, until another animation replaces it.
     */
    public static void fadeInfinite(Context ctx, View v, int ms) {
        Animation a = load(ctx, R.anim.fade_infinite, ms);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(a);
    }

    static void show(Context ctx, View v, int anim, int ms) {
        v.setVisibility(View.VISIBLE);
        v.startAnimation(load(ctx, anim, ms));
    }

    /**
     * then, if not null, runs after the view is GONE. A view not on screen can't animate, so it
     * is hidden at once.
     */
    static void hide(Context ctx, final View v, int anim, int ms, final Runnable then) {
        if (!v.isShown()) {
            v.setVisibility(View.GONE);
            if (then != null) {
                then.run();
            }
            return;
        }
        Animation a = load(ctx, anim, ms);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    private static Animation load(Context ctx, int anim, int ms) {
        Animation a = AnimationUtils.loadAnimation(ctx, anim);
        if (ms >= 0) {
            a.setDuration(ms);
        }
        return a;
    }
}
