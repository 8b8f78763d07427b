/*
 * Judges one touch gesture from down to up to decide whether a map drag ends follow mode; down
 * records the start point and arms up.
 */
package com.bratero.farmissoilsamples;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.bratero.farmissoilsamples.utils.ScreenHelper;

public class MapScrolling {

    private static final double MIN_DIST_TO_CANCEL_FOLLOWING = 40;
    private int offset_x = 0;
    private int offset_y = 0;
    private boolean dragging = false;
    private Context ctx;

    public MapScrolling(Context ctx) {
        this.ctx = ctx;
    }

    public void down(MotionEvent motionEvent){
        Point point = new Point((int)motionEvent.getX(), (int)motionEvent.getY());

        offset_x = point.x;
        offset_y = point.y;
        dragging = true;
    }

    public void up(MotionEvent motionEvent){
        if(dragging){
            // The threshold is 40 dp; at 3 px per dp that is 120 px. A 30 px move does nothing, 60
            // px while following re-centers the map, and 150 px stops following.
            double dist = Math.sqrt(Math.pow(motionEvent.getX() - offset_x, 2) + Math.pow(motionEvent.getY() - offset_y, 2));

            if(dist < ScreenHelper.dpToPx(MIN_DIST_TO_CANCEL_FOLLOWING, ctx)){
                if(Data.getInstance().isFolowing() && dist > ScreenHelper.dpToPx(MIN_DIST_TO_CANCEL_FOLLOWING, ctx)/3){
                    LocationTracking.centerMyPosition(ctx, false, false, false);
                }
            } else {
                if(Data.getInstance().isFolowing()) LocationTracking.setMapNotFollowing(ctx);
            }
            // Disarmed so that a second up without a new down is ignored.
            dragging = false;
        }
    }

    @Deprecated
    public void move(MotionEvent motionEvent){
    }
}
