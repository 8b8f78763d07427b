/*
 * Screen-geometry helpers for a map view. The constructor measures the marker bitmap and then the
 * screen size plus a top offset. arTelpa and slinkimasSonan test whether a map point's screen
 * position lies inside an inner margin box, re-running reject first when the orientation has
 * changed so x and y match the current rotation. slinkimasSonan also stores step values that the
 * caller reads through getKurX and getKurY. The static members convert between dp and px, name the
 * density bucket, cache the status bar plus action bar height in the default preferences, and
 * adjust the keep-screen-on flag and top margins.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class ScreenHelper {
    /**
     * Screen width and height in pixels, set by reject.
     */
    private int x,y;
    /**
     * Scaled width, twice the scaled height, and the scaled height of the marker_selected bitmap;
     * they stay 0 if the scaling methods are missing.
     */
    private int xdpi = 0;
    private int ydpi = 0;
    private int ydpi2 = 0;
    /**
     * orientation records the configuration seen at the last reject call and is compared against
     * in the two hit tests.
     */
    private int kurX, kurY, orientation;
    /**
     * Status bar height plus the 50 dp header, in pixels.
     */
    private int kiekAtmestiPx;

    public int getKurX() {
        return kurX;
    }

    public int getKurY() {
        return kurY;
    }

    public int getXdpi() {
        return xdpi;
    }

    public int getYdpi() {
        return ydpi;
    }

    public int getYdpi2() {
        return ydpi2;
    }

    public int getKiekAtmestiPx(){
        return kiekAtmestiPx;
    }

    public ScreenHelper(Context context){
        imgDydis(context);
        reject(context);
    }

    public void reject(Context context) {
        // Writes px_to_reject to the private "settings" preferences, a different store from the
        // one calculateStatusBarHeight uses.
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        orientation = context.getResources().getConfiguration().orientation;

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();

        try {
            display.getSize(size);
            x = (int) size.x;
            y = (int) size.y;

        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            x = display.getWidth();
            y = display.getHeight();
        }

        // Looks up the system status bar dimension by name; 0 when it is not found.
        int resourceId = context.getResources().getIdentifier(STATUS_BAR_HEIGHT, "dimen", "android");
        int result = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;

        // For example, a 72 px status bar on a density 3 screen gives 72 + 150 = 222 px.
        kiekAtmestiPx = result + dpToPx(HEADER_HEIGHT, context);
        sharedPreferences.edit().putInt("px_to_reject",kiekAtmestiPx).apply();
    }

    public void imgDydis(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        Bitmap markerImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_selected);
        try{
            xdpi = markerImage.getScaledWidth(metrics);
            ydpi = markerImage.getScaledHeight(metrics)*2;
            ydpi2 = markerImage.getScaledHeight(metrics);
        }catch (NoSuchMethodError ignore){

        }
    }

    /**
     * True only when the point lies strictly inside the margin box; for a 1080x1920 portrait
     * screen that is x in (129.6, 864) and y in (288, 1344).
     */
    public boolean arTelpa(Context context, LatLng tasko2koord, GoogleMap mMap){
        Point tasko_vieta = mMap.getProjection().toScreenLocation(tasko2koord);
        if(context.getResources().getConfiguration().orientation != orientation){
            reject(context);
        }
        double top = 0.15;
        double bottom = 0.3;
        double left = 0.08;
        double right = left;

        // Portrait screens use wider side margins, with a wider margin on the right than on the
        // left.
        if(y>x){
            left = 0.12;
            right = 0.2;
        }

        return tasko_vieta.y > y * top && tasko_vieta.y < y - y * bottom &&
                tasko_vieta.x > x * left && tasko_vieta.x < x - x * right;
    }

    /**
     * Returns the same strict inside-box test as arTelpa, but with equal side margins, and also
     * updates kurX and kurY.
     */
    public boolean slinkimasSonan(Context context, LatLng tasko2koord, GoogleMap mMap) {
        Point kurTask = mMap.getProjection().toScreenLocation(tasko2koord);
        if (context.getResources().getConfiguration().orientation != orientation) {
            reject(context);
        }
        double top = 0.15;
        double bottom = 0.3;
        double left = 0.08;
        double right = left;

        // In portrait both side margins are 0.12, unlike arTelpa's 0.2 on the right.
        if(y>x){
            left = 0.12;
            right = left;
        }

        double leftLimit = x * left;
        double rightLimit = x - x * right;
        double bottomLimit = y - y * bottom;
        double topLimit = y*top;

        boolean arTalpa = false;
        // Branches are tested in order and only the first match sets the values; a point that
        // matches none leaves kurX and kurY from the previous call.
        if(kurTask.x < rightLimit && kurTask.y < bottomLimit && kurTask.y > topLimit){//sukuam i kaire
            // Integer division truncates toward zero: with leftLimit 129 and a point at x = 50,
            // kurX = -(79) / 7 = -11.
            kurX = -((int) leftLimit - kurTask.x) / 7;
            kurY = 0;
        } else if(kurTask.x > leftLimit && kurTask.y < bottomLimit && kurTask.y > topLimit){//sukuam i desine
            kurX = -((int) rightLimit - kurTask.x) / 7;
            kurY = 0;
        } else if(kurTask.y < bottomLimit && kurTask.x < rightLimit && kurTask.x > leftLimit){//sukuam i virsu
           kurY = -((int) topLimit - kurTask.y) / 7;
           kurX = 0;
        } else if(kurTask.y > topLimit && kurTask.x < rightLimit && kurTask.x > leftLimit){//sukuam i apacia
            kurY = -((int) bottomLimit - kurTask.y) / 7;
            kurX = 0;
        }

        // The box bounds are recomputed from top, bottom, left and right and equal the limits
        // above.
        if (kurTask.y > top * y && kurTask.y < y - y * bottom && kurTask.x > left * x && kurTask.x < x - x * right) {
            arTalpa = true;
        }
        return arTalpa;
    }

    public static final String STATUS_BAR_HEIGHT = "status_bar_height";
    private static final int HEADER_HEIGHT = 50;


    /**
     * Compares exact density values; any other density, such as 2.625, falls back to "xhdpi".
     */
    public static String getDensity(Context context) {
        double density = context.getResources().getDisplayMetrics().density;

        if (density == 1.0) {
            return "mdpi";
        } else if (density == 1.5) {
            return "hdpi";
        } else if (density == 2.0) {
            return "xhdpi";
        } else if (density == 3.0) {
            return "xxhdpi";
        } else if (density == 4.0) {
            return "xxxhdpi";
        } else return "xhdpi";
    }

    //Converts pixels to density-independent pixels
    public static int pxToDp(int px, Context context) {
        // Divides by the physical horizontal dpi over 160: with xdpi 320, 100 px gives 50.
        float densityDpi = context.getResources().getDisplayMetrics().xdpi;
        return Math.round(px / (densityDpi / 160f));
    }

    public static int dpToPx(double dp, Context context) {
        Resources r = context.getResources();
        // The dp value is truncated to an int before conversion, so 1.7 dp is treated as 1 dp.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) dp, r.getDisplayMetrics());
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    public static int getScreenWidth(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size.x;
    }


    public static int getScreenHeight(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size.y;
    }


    public static int getViewWidth(View view) {
        // A measure spec of 0 means unspecified with no size limit, so this returns the view's own
        // desired size, not its laid-out size.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    public static int getStatusBarHeight(Context context) {
        // Returns 0 until calculateStatusBarHeight has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUS_BAR_HEIGHT, 0);
    }

    public static void calculateStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier(STATUS_BAR_HEIGHT, "dimen", "android");
        int result = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;

        TypedValue tv = new TypedValue();
        // Adds the theme's action bar height when the attribute resolves, so the stored value
        // covers both bars.
        result += context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true) ?
                TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics()) : 0;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(STATUS_BAR_HEIGHT, result);
        editor.apply();
    }


    /**
     * The context must be an ActivityDrawer; the cast fails for any other context.
     */
    public static void keepScreenOn(Context context, boolean keep){
        if(keep){
            ((ActivityDrawer) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((ActivityDrawer) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * The button's layout params must be MarginLayoutParams; the top margin is the toolbar height,
     * if requested, plus margin.
     */
    public static void setTopMargins(Context context, ImageButton imageButton, int margin, boolean isToolbarHeightInclude) {
        int height = 0;
        if(isToolbarHeightInclude){
            height = Data.getInstance().getToolbarheight(context);
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageButton.getLayoutParams();
        mlp.topMargin = height + margin;
        imageButton.setLayoutParams(mlp);
    }
}
