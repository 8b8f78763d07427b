package com.bratero.farmissoilsamples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;
import com.bratero.farmissoilsamples.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lt.aldeto.libraries.externalgps.ExternalGPS;

/**
 * Runs the app the way Android does: the manifest's launcher activity, then every activity it
 * starts, with the main looper stepped forward in time.
 */
public final class AppRunner {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private AppRunner() {
    }

    /** Drives the lifecycle (pause, stop, restart, resume, destroy) of an activity started here. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's part: the Play services package is installed on the device. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Starts the launcher activity and follows the activities started, stepping past the splash screens. */
    public static Activity start() {
        resetStatics();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = launch(launch);
        return follow(activity, 5000);
    }

    /** Steps the clock, then moves on to any activity that was started meanwhile. */
    public static Activity follow(Activity current, long millis) {
        idle(millis);
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("Started outside the app: " + next);
                continue;
            }
            current = launch(next);
            idle(millis);
        }
        return current;
    }

    /**
     * A process starts with empty singletons; a test method after another in the same JVM gets them
     * empty again, tied to its own application.
     */
    public static void resetStatics() {
        try {
            setStatic(Data.class, "instance");
            setStatic(DB.class, "mInstance");
            setStatic(SamplerData.class, "instance");
            setStatic(App.class, "locationProvider");
            setStatic(Preferences.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Preferences.Companion.initialize(app());
        // No receiver session either.
        ExternalGPS gps = ExternalGPS.Companion.getInstance();
        gps.getStatusListeners().clear();
        gps.getLocationListeners().clear();
        gps.disconnect();
        gps.setGpsThread(null);
    }

    private static void setStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time in small steps, letting background threads post. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the map view at the given position. */
    public static void tapMap(LatLng at) {
        Point p = Data.getInstance().getMap().getProjection().toScreenLocation(at);
        View map = Data.getInstance().getMapFragment().getView();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle(500);
    }

    /** Views removed at the end of an animation are dropped here, as a device's next frame drops them. */
    private static void clearDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clearDisappearing(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        clearDisappearing(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
