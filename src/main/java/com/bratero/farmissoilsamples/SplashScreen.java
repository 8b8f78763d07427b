/*
 * Shows a splash layout over a given FrameLayout, checks for Play services, and then either
 * animates the splash away or shows an error dialog. show stores the listener, moves onto the UI
 * thread of the ActivityDrawer passed as context, and inflates the layout into rootView. Two
 * seconds later it runs animateScreen. When that animation ends, the splash view is hidden and
 * removed from its parent, and only then is the listener told. If Play services are missing, the
 * splash stays and the listener is never called.
 */
package com.bratero.farmissoilsamples;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.utils.Utils;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class SplashScreen {

    /**
     * Set by show and read when the exit animation ends; when it is null, no callback fires.
     */
    SplashScreenListener onSplashCreeenListener;

    public interface SplashScreenListener {
        void onSplashScreenGone();
    }

    /**
     * @param listener nullable
     */
    public void show(final Context ctx, final FrameLayout rootView, SplashScreenListener listener) {
        onSplashCreeenListener = listener;

        new Thread() {
            @Override
            public void run() {

                ((ActivityDrawer)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflating with rootView as the root attaches the splash to it, which is
                        // what lets findViewById find it by id.
                        inflater.inflate(R.layout.splash_screen, rootView);
                        ScreenHelper.calculateStatusBarHeight(ctx);

                        final View v = rootView.findViewById(R.id.splash);

                        boolean googleInstalled = Utils.checkPlayServices(ctx);
                        if (googleInstalled) {
                            // This Handler is created on the UI thread, so the delayed animation
                            // task also runs there.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (v != null) animateScreen(ctx, v);
                                }
                            }, 2000);
                        } else {
                            ErrorDialogs.noPlayServicesDialog(ctx);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Loads the splash animation and starts it on v; its end callback removes v and then notifies
     * the listener.
     */
    private void animateScreen(final Context context, final View v) {


            Animation animation = AnimationUtils.loadAnimation(context, R.anim.splash_screen);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Removal is posted, so it runs after this animation callback returns rather
                    // than inside it.
                    Handler h = new Handler();
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (v != null) {
                                v.setVisibility(View.GONE);
                                ((FrameLayout)v.getParent()).removeView(v);
                            }
                            if (onSplashCreeenListener != null)
                                onSplashCreeenListener.onSplashScreenGone();
                        }

                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }
}
