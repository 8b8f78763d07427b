/*
 * Drives the app through soil sampling from launch under Robolectric, with every step taken as a
 * user would take it. Each test first stores one square field, and optionally some earlier
 * sessions, then starts the activity and taps the field. It then works the start bar, the grid
 * drawing panel, GPS fixes, the top and bottom bars, dialogs and the sessions list. startOnField
 * must run first in each test, and after any change to seeds, because it writes the field and
 * sessions before AppRunner.start and records fieldId and the main frame's child count that later
 * checks compare against. Assertions read back the map state, SamplerData and SoilsDatabase rows.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.SoilInfo;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasPoint;
import com.bratero.farmissoilsamples.soilSampler.canvas.DrawingPanelView;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.states.map_states.SoilingState;
import com.bratero.farmissoilsamples.states.map_states.SoilingTrackState;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.bratero.farmissoilsamples.views.FragmentSoilsList;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Soil sampling on a saved field, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SamplingTest {
    // A 250 m square field near 55 N, 24 E: at the default 1 sample/ha the grid (100 m) puts 3 x 3 sites in it.
    static final double LAT = 55.0, LNG = 24.0, DLAT = 250 / 111195.0, DLNG = DLAT / Math.cos(Math.toRadians(55.001));
    /**
     * Half a side north and east of the south-west corner (LAT, LNG), about 125 m each way, so it
     * lies inside the field; the selecting tap lands here and the middle grid site at 1 sample/ha
     * falls within 2 m of it.
     */
    static final LatLng CENTRE = new LatLng(LAT + DLAT / 2, LNG + DLNG / 2);

    /**
     * Set by startOnField and null until then.
     */
    ActivityDrawer activity;
    /**
     * Id of the one stored area, read back after saving; seedSession labels and links its rows
     * with it, so it must be set before any session is seeded.
     */
    int fieldId;
    /**
     * Child count of the main frame just after launch; tests expect the frame back at this count
     * once sampling ends, so any overlay such as the drawing panel must be gone.
     */
    int frameChildren;
    /** Sessions stored before the start, each {finished, points, taken}, named by SEEDS. */
    int[][] seeds = {};
    /**
     * Stored in this order, and the sessions list test expects its rows in the same order, Spring
     * first.
     */
    static final String[] SEEDS = {"Spring", "Summer", "Autumn"};

    /** Saves the field as the app stores an area (corners and mid points), starts the app and taps the field. */
    void startOnField() {
        AppRunner.resetStatics();
        AppRunner.installPlayServices();
        // Permissions, the enabled GPS provider and the tutorial preference are set before
        // AppRunner.start, so the app sees them on its first launch.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turns off the tutorial question at launch; SettingsTest shows that offer appearing as a
        // dialog at start when it is not skipped.
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        // Corners as (latitude fraction, longitude fraction) of DLAT and DLNG: south-west,
        // north-west, north-east, south-east. Each corner is followed by the midpoint to the next
        // one, and (i + 1) % 4 wraps the last midpoint back to south-west. For i = 0 this adds
        // (LAT, LNG) and then (LAT + DLAT / 2, LNG), the middle of the west side, giving 8 points
        // in all.
        double[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            double[] a = corners[i], b = corners[(i + 1) % 4];
            points.add(new LatLng(LAT + a[0] * DLAT, LNG + a[1] * DLNG));
            points.add(new LatLng(LAT + (a[0] + b[0]) / 2 * DLAT, LNG + (a[1] + b[1]) / 2 * DLNG));
        }
        PolygonModel shape = new PolygonModel();
        shape.setPoints(points);
        MeasuringModel field = new MeasuringModel(shape, 2);
        field.setName("North field");
        field.setGroup(1);
        DB.getDB().saveMeasure(field);
        // get(0) relies on the field just saved being the only stored area.
        fieldId = DB.getDB().getAreas().get(0).getId();
        // Sessions are seeded only after fieldId is known, because each row refers to it.
        for (int i = 0; i < seeds.length; i++) seedSession(SEEDS[i], seeds[i]);
        DB.getDB().close();
        activity = (ActivityDrawer) AppRunner.start();
        // Counted after launch but before the field is selected.
        frameChildren = Data.getInstance().getMainFrame().getChildCount();
        // Asserts MeasureSelectedState, so every test starts with the field selected.
        selectField();
    }

    /** A session stored as the app stores one: its points 50 m apart along the field's middle, the first ones taken. */
    void seedSession(String name, int[] seed) {
        ModelSoilSession session = new ModelSoilSession();
        session.setField_id(fieldId);
        session.setSession_key(name);
        // The tests read 2 back from a finished session and treat a seeded 1 as unfinished, so
        // only 2 gets an end date.
        session.setFinished(seed[0]);
        session.setRate(1);
        // Started one hour (3 600 000 ms) before now.
        session.setStart_date(System.currentTimeMillis() - 3600000);
        session.setEnd_date(seed[0] == 2 ? System.currentTimeMillis() : 0);
        // The returned id links the points to this session and goes into their labels.
        int id = SoilsDatabase.insertSession(session);
        for (int n = 0; n < seed[1]; n++) {
            // n - 1 puts three points at 50 m south of CENTRE, on it and 50 m north, on its
            // longitude. The label for field 1, session 2, third point is "1-s2-3".
            GridPoint gp = new GridPoint(fieldId, id, north(CENTRE, 50 * (n - 1)).latitude, CENTRE.longitude, fieldId + "-s" + id + "-" + (n + 1));
            // The first seed[2] points get a time; the rest get 0, which the tests read back as
            // not taken.
            gp.setTakenAt(n < seed[2] ? System.currentTimeMillis() : 0);
            SoilsDatabase.insertGridItem(gp);
        }
    }

    void selectField() {
        // CENTRE lies inside the polygon; tests call this again after a run ends to start another
        // one.
        AppRunner.tapMap(CENTRE);
        assertTrue(state() instanceof MeasureSelectedState);
    }

    /**
     * Tests check only the class of this object.
     */
    static Object state() {
        return Data.getInstance().getMapStatesController().getCurrentState();
    }

    static LocationManager locationManager() {
        return (LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Down time and event time are both now, with meta state 0; used for single-finger events on
     * the drawing panel.
     */
    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** A two-finger event: fingers at (x0, y0) and (x1, y1). */
    static MotionEvent event(int action, float x0, float y0, float x1, float y1) {
        // Pointer ids 0 and 1 match the pointer indexes; callers put index 1 into the POINTER_DOWN
        // and POINTER_UP actions themselves.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long t = SystemClock.uptimeMillis();
        // After the coordinates: meta state 0, button state 0, x and y precision 1, device 0, edge
        // flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A GPS fix, delivered as Android delivers it to the app's location requests. */
    static void fix(LatLng at) {
        // An 1100 ms pause through AppRunner.idle before every fix keeps consecutive fixes more
        // than a second apart.
        AppRunner.idle(1100);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at.latitude);
        l.setLongitude(at.longitude);
        // A 3 m accuracy, which the stats bar shows as "+-300 cm".
        l.setAccuracy(3);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(l);
        // A 600 ms pause after delivery leaves the app time to react before the test reads the
        // bars.
        AppRunner.idle(600);
    }

    /**
     * Uses 111195 m per degree of latitude and keeps the longitude, so the move is due north, or
     * due south for negative metres: -40 m gives a latitude change of about -0.00036 degrees.
     */
    static LatLng north(LatLng p, double metres) {
        return new LatLng(p.latitude + metres / 111195.0, p.longitude);
    }

    /** Lets the app's worker threads finish and post back. */
    static void settle() {
        // Ten rounds give 1000 ms through AppRunner.idle and 300 ms of real sleep. The sleep lets
        // other threads run in real time between the idle calls.
        for (int i = 0; i < 10; i++) {
            AppRunner.idle(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The lookup is scoped because start_button exists under both start_layout and bottom_bar, and
     * a plain findViewById would return whichever it met first.
     */
    View view(int parent, int id) {
        return activity.findViewById(parent).findViewById(id);
    }

    /**
     * Fails with a NullPointerException if the id is not in the activity.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks each view before its children and returns the first match, or
     * null if there is none; tests use the null result to prove the drawing panel was removed.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks a mode in the start bar's mode chooser. */
    void chooseMode(int name) {
        activity.findViewById(R.id.mode_select).performClick();
        AppRunner.idle(300);
        // The chooser list is taken from the most recent dialog, which the click above opens.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their toString against the localized name. Without a break,
            // every matching item is clicked.
            if (list.getAdapter().getItem(i).toString().equals(activity.getString(name))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppRunner.idle(300);
        // The chooser's label must then show the chosen name.
        assertEquals(activity.getString(name), text(R.id.mode_selection));
    }

    /** The start bar's start, then for a new grid the bottom bar's start: the session's sites on the map. */
    List<GridPoint> startSampling(boolean newGrid) {
        // For a new grid, the start bar's start only draws the grid; the bottom bar's start then
        // confirms it. Continuing or repeating a session skips that second step.
        view(R.id.start_layout, R.id.start_button).performClick();
        AppRunner.idle(500);
        if (newGrid) view(R.id.bottom_bar, R.id.start_button).performClick();
        // Lets the background work that builds the sites post back before the state is checked.
        settle();
        assertTrue(state() instanceof SoilingState);
        // The sites placed on the map, read from SamplerData.
        return SamplerData.getInstance().getMapSoilSites();
    }

    /** Stands on each site in turn and takes its sample from the top bar. */
    void takeSamples(List<GridPoint> sites, int count) {
        // i walks the list while taken counts only the sites actually sampled, and sites already
        // taken are skipped. The list must hold at least count untaken sites, or get(i) runs past
        // its end.
        for (int i = 0, taken = 0; taken < count; i++) {
            if (sites.get(i).isTaken()) continue;
            // A fix exactly on the site puts the user on target, so the take-sample button must
            // show.
            fix(sites.get(i).getCoordinate());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.take_sample).getVisibility());
            activity.findViewById(R.id.take_sample).performClick();
            AppRunner.idle(300);
            taken++;
        }
    }

    /** Stop, then finish, on the bottom bar. */
    void finish() {
        // Stop comes first; the finish button is clicked only after it.
        view(R.id.bottom_bar, R.id.stop_button).performClick();
        AppRunner.idle(300);
        activity.findViewById(R.id.finish_button).performClick();
        AppRunner.idle(500);
    }

    /** How many of the dialogs shown so far have this message. */
    int shown(int message) {
        int n = 0;
        // Looks at every dialog shown so far, dismissed ones included, not just the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View m = d.findViewById(android.R.id.message);
            // A dialog without a message view gives null, which fails instanceof and is not
            // counted.
            if (m instanceof TextView && ((TextView) m).getText().toString().equals(activity.getString(message))) n++;
        }
        return n;
    }

    AlertDialog saveDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog must be showing and carry the sampling-title message, or the test fails here.
        assertEquals(activity.getString(R.string.select_soil_sampling_title), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) d;
    }

    @Test
    public void gridSamplingStoresTheSessionAndItsPoints() {
        startOnField();
        activity.findViewById(R.id.soiling_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // A mistyped rate leaves the dialog open and the rate as it was.
        String before = text(R.id.rate_text);
        ((EditText) rate.findViewById(R.id.width_holder)).setText("4..");
        // "4.." is not a number.
        rate.findViewById(R.id.set).performClick();
        assertTrue(rate.isShowing());
        assertEquals(before, text(R.id.rate_text));
        ((EditText) rate.findViewById(R.id.width_holder)).setText("4");
        rate.findViewById(R.id.set).performClick();
        // The valid rate replaces the old one on the start bar.
        assertEquals("4", text(R.id.rate_text));
        chooseMode(R.string.soil_new);
        // With the new-grid mode, this start only draws the grid on the drawing panel.
        view(R.id.start_layout, R.id.start_button).performClick();
        AppRunner.idle(500);

        // The grid is drawn over the field, centred on it, 50 m apart at 4 samples/ha.
        assertTrue(state() instanceof SoilingState);
        DrawingPanelView panel = find(Data.getInstance().getMainFrame(), DrawingPanelView.class);
        assertNotNull(panel);
        // Fits spacing = sqrt(10 000 m² / rate): 4 per hectare gives 50 m, and the default 1 gives
        // 100 m.
        assertEquals(50, SamplerData.getInstance().getSpacing(), 1e-6);
        // As used here, b holds the x bounds and then the y bounds, so cx and cy are the midpoints
        // of b[0]..b[1] and b[2]..b[3].
        double[] b = SamplerData.getInstance().getScreenFieldBounds();
        List<CanvasPoint> grid = SamplerData.getInstance().getScreenSoilSites();
        // s is the screen spacing truncated to whole pixels; above stays -1 until a site is found.
        int s = (int) SamplerData.getInstance().getScreenPointSpacing(), above = -1;
        float cx = (float) (b[0] + b[1]) / 2, cy = (float) (b[2] + b[3]) / 2;
        // Picks the site within 2 px of (cx, cy - s), one spacing above the centre, since screen y
        // grows downward; if more than one matches, the last is kept.
        for (int i = 0; i < grid.size(); i++) if (Math.hypot(grid.get(i).pt.x - cx, grid.get(i).pt.y - cy + s) < 2) above = i;
        assertTrue(above >= 0);

        // Two fingers turn the grid a quarter round its centre: the site above it comes to its right.
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cx - 100, cy));
        // The second finger goes down 200 px to the right of the first, level with it.
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
        // Both fingers move to a vertical line through the centre. Their midpoint stays at (cx,
        // cy) and their distance stays 200 px, so only the direction changes: (200, 0) turns to
        // (0, 200), a quarter turn clockwise on screen that takes (0, -s) to (s, 0).
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cx, cy - 100, cx, cy + 100));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 100, cx, cy + 100));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cx, cy - 100));
        grid = SamplerData.getInstance().getScreenSoilSites();
        // Tolerance of 2 px on each axis.
        assertEquals(cx + s, grid.get(above).pt.x, 2);
        assertEquals(cy, grid.get(above).pt.y, 2);
        // One finger drags it 30 px right.
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 500));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 500));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 500));
        // The 30 px add to the position the turn left.
        assertEquals(cx + s + 30, SamplerData.getInstance().getScreenSoilSites().get(above).pt.x, 2);

        // Start: the 5 x 5 sites inside the field become soil markers and rows of a new session.
        view(R.id.bottom_bar, R.id.start_button).performClick();
        // A progress dialog shows while the sites are built.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The drawing panel leaves the main frame once the sites exist.
        assertNull(find(Data.getInstance().getMainFrame(), DrawingPanelView.class));
        List<GridPoint> sites = SamplerData.getInstance().getMapSoilSites();
        // At 50 m, offsets of -100, -50, 0, 50 and 100 m from the centre fall inside the ±125 m
        // field on each axis, giving 5 x 5 sites.
        assertEquals(25, sites.size());
        ModelSoilSession session = SoilsDatabase.getLastSession(fieldId);
        assertEquals(4, session.getRate(), 1e-6);
        // The stored rows are matched to the map sites by index, so both must be in the same
        // order.
        List<GridPoint> stored = SoilsDatabase.getGridPoints(session.getId());
        assertEquals(25, stored.size());
        for (int i = 0; i < sites.size(); i++) {
            assertEquals("marker_soil", sites.get(i).getMarker().getSnippet());
            assertEquals(sites.get(i).getMarker().getPosition().latitude, stored.get(i).getLattitude(), 1e-9);
            // Each site lies strictly inside the field's latitude and longitude bounds.
            assertTrue(sites.get(i).getLattitude() > LAT && sites.get(i).getLattitude() < LAT + DLAT);
            assertTrue(sites.get(i).getLongtitude() > LNG && sites.get(i).getLongtitude() < LNG + DLNG);
        }
        // No sample is taken yet.
        assertEquals("0 / 25", text(R.id.stat_soils_taken));
    }

    @Test
    public void navigationLeadsToEachPointAndTakesItsSample() {
        startOnField();
        List<GridPoint> sites = startSampling(true);
        // At the default 1 per hectare the spacing is 100 m, so offsets -100, 0 and 100 m give 3 x
        // 3 sites.
        assertEquals(9, sites.size());
        GridPoint middle = null;
        // The site within 2 m of CENTRE; if more than one matches, the last is kept.
        for (GridPoint gp : sites) if (new com.bratero.farmissoilsamples.soilSampler.CoordinateCalculations().distanceBetween(gp.getCoordinate(), CENTRE) < 2) middle = gp;
        assertNotNull(middle);

        // 40 m south of the middle site: the top bar points to it; 30 m on it is on target.
        fix(north(middle.getCoordinate(), -40));
        // The top bar shows the distance to the target site.
        assertEquals("40 m", text(R.id.deflection));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_arrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.take_sample).getVisibility());
        // 55 m south the next site (45 m) is not enough nearer to turn from the target (half the 100 m spacing).
        fix(north(middle.getCoordinate(), -55));
        assertEquals("55 m", text(R.id.deflection));
        // A fix 2 m off the site still counts as on target.
        LatLng onSite = north(middle.getCoordinate(), 2);
        fix(onSite);
        // On target, the top bar shows the site's label instead of a distance.
        assertEquals(middle.getLabel(), text(R.id.deflection));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.take_sample).getVisibility());

        // Take sample: time and position stored, the marker moves and changes, SoilInfo shows and copies it.
        Object icon = middle.getMarker().getIcon();
        activity.findViewById(R.id.take_sample).performClick();
        GridPoint stored = null;
        // Re-read from the database by id, so the stored row is checked, not the object in memory.
        for (GridPoint gp : SoilsDatabase.getGridPoints(middle.getSessionId())) if (gp.getId() == middle.getId()) stored = gp;
        assertTrue(stored.getTakenAt() > 0);
        // The stored position is the fix, 2 m north, not the planned site.
        assertEquals(onSite.latitude, stored.getLattitude(), 1e-9);
        assertEquals(onSite.latitude, middle.getMarker().getPosition().latitude, 1e-9);
        assertNotSame(icon, middle.getMarker().getIcon());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof SoilInfo);
        assertEquals(middle.getLabel(), ((TextView) info.findViewById(R.id.sample_number_text)).getText().toString());
        assertEquals("North field", ((TextView) info.findViewById(R.id.field_number_text)).getText().toString());
        info.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the site's own copyToClipboard text.
        assertEquals(middle.copyToClipboard(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copied_clipboard), ShadowToast.getTextOfLatestToast());
        info.dismiss();

        // The stats bar: accuracy, taken/total, walked path, time.
        AppRunner.idle(600);
        assertEquals("1 / 9", text(R.id.stat_soils_taken));
        assertEquals("+-300 cm", text(R.id.stat_accuracy));
        // The fixes went from -40 m to -55 m to +2 m from the middle site: 15 m plus 57 m makes 72
        // m.
        assertEquals("72 m", text(R.id.stat_path));
        // Two digits, a colon and two digits.
        assertTrue(text(R.id.stat_time).matches("\\d\\d:\\d\\d"));

        // Tapping a site's marker shows its SoilInfo.
        AppRunner.tapMap(sites.get(0).getCoordinate());
        assertEquals(sites.get(0).getLabel(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sample_number_text)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The other eight: then the session is finished.
        takeSamples(sites, 8);
        assertEquals(activity.getString(R.string.finished), text(R.id.first_text));
        // The database flag now reads 2, the value of a finished session.
        assertEquals(2, SoilsDatabase.getSession(middle.getSessionId()).getFinished());
        AppRunner.idle(600);
        assertEquals("9 / 9", text(R.id.stat_soils_taken));
    }

    @Test
    public void rerunsAnOldGridAndContinuesASession() {
        // One unfinished session with three points, the first one taken.
        seeds = new int[][]{{1, 3, 1}};
        startOnField();
        int old = SoilsDatabase.getLastSession(fieldId).getId();
        List<GridPoint> oldPoints = SoilsDatabase.getGridPoints(old);

        // Continue (offered for the unfinished session): its own points, one already taken.
        assertEquals(activity.getString(R.string.soil_old), text(R.id.mode_selection));
        List<GridPoint> sites = startSampling(false);
        // The three seeded points are loaded; no new grid is made.
        assertEquals(3, sites.size());
        assertEquals(old, sites.get(0).getSessionId());
        assertTrue(sites.get(0).isTaken());
        assertEquals("marker_soil", sites.get(1).getMarker().getSnippet());
        AppRunner.idle(600);
        assertEquals("1 / 3", text(R.id.stat_soils_taken));
        takeSamples(sites, 1);
        // Index 0 of countGridPoints counts the taken points here: the seeded one plus the one
        // just taken.
        assertEquals(2, SoilsDatabase.countGridPoints(old)[0]);
        finish();
        assertTrue(state() instanceof FreeMapState);
        // Continuing created no new session.
        assertEquals(1, SoilsDatabase.getSessions(fieldId).size());

        // Repeat: the same points copied, untaken, into a new session.
        selectField();
        // Picks the mode that repeats the old points in a new session.
        chooseMode(R.string.soil_old_new);
        sites = startSampling(false);
        int repeat = sites.get(0).getSessionId();
        assertNotSame(old, repeat);
        assertEquals(2, SoilsDatabase.getSessions(fieldId).size());
        assertEquals(3, SoilsDatabase.getGridPoints(repeat).size());
        // None of the copied points is taken.
        assertEquals(0, SoilsDatabase.countGridPoints(repeat)[0]);
        // The third copied point keeps the old point's latitude, 50 m north of CENTRE.
        assertEquals(oldPoints.get(2).getLattitude(), sites.get(2).getLattitude(), 1e-9);
        AppRunner.idle(600);
        assertEquals("0 / 3", text(R.id.stat_soils_taken));
    }

    @Test
    public void trackOnlySamplingTakesSamplesAtTheFix() {
        startOnField();
        chooseMode(R.string.soil_only_tracking);
        view(R.id.start_layout, R.id.start_button).performClick();
        AppRunner.idle(500);
        assertTrue(state() instanceof SoilingTrackState);
        ModelSoilSession session = SoilsDatabase.getLastSession(fieldId);
        // A track-only session stores rate 0.
        assertEquals(0, session.getRate(), 0);

        // No fix has come yet.
        activity.findViewById(R.id.take_sample).performClick();
        // The toast has its own view, so its text is read from R.id.text inside it.
        assertEquals(activity.getString(R.string.location_not_available), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        fix(CENTRE);
        LatLng walked = north(CENTRE, 30);
        // A first fix on CENTRE, then one 30 m north of it: the distance bar shows the 30 m
        // walked.
        fix(walked);
        assertEquals("30", text(R.id.distance));
        activity.findViewById(R.id.take_sample).performClick();
        assertEquals("1", text(R.id.soils));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SoilInfo);
        // The first and only point of the session.
        GridPoint sample = SoilsDatabase.getGridPoints(session.getId()).get(0);
        // The sample sits at the latest fix.
        assertEquals(walked.latitude, sample.getLattitude(), 1e-9);
        assertTrue(sample.isTaken());
        ShadowDialog.getLatestDialog().dismiss();

        // X, confirmed: the session is finished and offered for saving.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.bar_distance, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(500);
        assertTrue(state() instanceof FreeMapState);
        // The session is finished, with flag 2.
        assertEquals(2, SoilsDatabase.getSession(session.getId()).getFinished());
        saveDialog();
    }

    @Test
    public void finishPausesResumesAndSavesOrCancels() {
        startOnField();
        List<GridPoint> sites = startSampling(true);
        takeSamples(sites, 1);
        // Closes the SoilInfo that taking the sample opened.
        ShadowDialog.getLatestDialog().dismiss();

        // Back pauses: the finish panel and resume show; resume hides them.
        activity.onBackPressed();
        AppRunner.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_layout).getVisibility());
        // While paused, the bottom bar's start button serves as resume.
        assertEquals(View.VISIBLE, view(R.id.bottom_bar, R.id.start_button).getVisibility());
        view(R.id.bottom_bar, R.id.start_button).performClick();
        AppRunner.idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.finish_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottom_bar, R.id.stop_button).getVisibility());

        // Finish: an empty name is refused, a name is saved and counted for the rate-me dialog.
        finish();
        AlertDialog save = saveDialog();
        EditText name = find(save.getWindow().getDecorView(), EditText.class);
        // The name field is still empty here.
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(save.isShowing());
        // The empty name is refused with an error on the field.
        assertEquals(activity.getString(R.string.validation_error_empty), name.getError().toString());
        name.setText("Spring 2024");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(save.isShowing());
        // A progress dialog shows while the session is saved.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int id = sites.get(0).getSessionId();
        assertEquals("Spring 2024", SoilsDatabase.getSession(id).getSession_key());
        // The counter in the rate-me preferences file rises to 1 for this save.
        assertEquals(1, activity.getSharedPreferences("lt.bratero.ratemeplease", Context.MODE_PRIVATE).getInt("event_count", 0));
        assertTrue(state() instanceof FreeMapState);
        // The main frame is back at its child count from launch.
        assertEquals(frameChildren, Data.getInstance().getMainFrame().getChildCount());

        // A new grid finished with cancel is deleted.
        selectField();
        chooseMode(R.string.soil_new);
        startSampling(true);
        finish();
        // Cancel on the save dialog deletes the new session, so only the one saved above remains.
        saveDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(300);
        assertEquals(1, SoilsDatabase.getSessions(fieldId).size());
        assertEquals(frameChildren, Data.getInstance().getMainFrame().getChildCount());
    }

    @Test
    public void gridDraggedOffTheFieldEndsWithoutSessionOrSaveDialog() {
        startOnField();
        view(R.id.start_layout, R.id.start_button).performClick();
        AppRunner.idle(500);
        DrawingPanelView panel = find(Data.getInstance().getMainFrame(), DrawingPanelView.class);
        // Drags the grid 1900 px down. At xhdpi (2 px per dp), the configured 640 dp screen is
        // only 1280 px tall.
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 2000));
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 2000));
        view(R.id.bottom_bar, R.id.start_button).performClick();
        settle();
        // The "no points" message is shown exactly once.
        assertEquals(1, shown(R.string.no_points_generated));
        assertTrue(state() instanceof FreeMapState);
        assertTrue(SoilsDatabase.getSessions(fieldId).isEmpty());
        // No save dialog appears at any point.
        assertEquals(0, shown(R.string.select_soil_sampling_title));
        assertEquals(frameChildren, Data.getInstance().getMainFrame().getChildCount());
    }

    @Test
    public void samplingsListOpensRenamesAndDeletesSessions() {
        // Spring is finished with 1 of 3 taken, Summer finished with all 3 taken, and Autumn
        // unfinished with none taken.
        seeds = new int[][]{{2, 3, 1}, {2, 3, 3}, {1, 3, 0}};
        startOnField();
        settle();
        activity.findViewById(R.id.sessions).performClick();
        settle();
        FragmentSoilsList list = (FragmentSoilsList) activity.getCurrentFragment();
        assertEquals("North field", ((Spinner) activity.findViewById(R.id.measure_groups)).getSelectedItem().toString());
        // Rows are read from the plain ListView that the sticky-header list wraps.
        ListView rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) activity.findViewById(R.id.listView)).getWrappedList();
        View first = row(rows, 0);
        assertEquals("Spring", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The row shows the seeded count, 1 of 3.
        assertEquals(activity.getString(R.string.samples_taken) + ": 1 / 3", ((TextView) first.findViewById(R.id.size_culture)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.end).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.mapHolder).getVisibility());

        // With the type spinner on distances, "show in map" still opens the field with the session's points.
        ((Spinner) activity.findViewById(R.id.measure_types)).setSelection(0);
        AppRunner.idle(300);
        // Action 0 of the first row, Spring, shows it in the map.
        rowAction(rows, 0, 0);
        settle();
        assertTrue(activity.getCurrentFragment() instanceof FragmentMap);
        assertTrue(state() instanceof MeasureSelectedState);
        // The map shows Spring's three points.
        assertEquals(3, SamplerData.getInstance().getMapSoilSites().size());
        assertEquals("marker_soil", SamplerData.getInstance().getMapSoilSites().get(0).getMarker().getSnippet());
        // For a finished session, the chooser offers to repeat the points.
        assertEquals(activity.getString(R.string.soil_old_new), text(R.id.mode_selection));

        // Back to the list from the drawer: rename, delete, then select all and delete.
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        // A new list fragment opens, so the fragment and rows are fetched again.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        settle();
        list = (FragmentSoilsList) activity.getCurrentFragment();
        rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) activity.findViewById(R.id.listView)).getWrappedList();
        // Action 2 renames row 1, Summer.
        rowAction(rows, 1, 2);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Summer 2");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Summer 2", ((TextView) row(rows, 1).findViewById(R.id.name)).getText().toString());
        // get(1) relies on the sessions coming back in seeding order.
        int summer = SoilsDatabase.getSessions(fieldId).get(1).getId();
        assertEquals("Summer 2", SoilsDatabase.getSession(summer).getSession_key());
        // Action 3 deletes row 2, Autumn, once confirmed.
        rowAction(rows, 2, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, SoilsDatabase.getSessions(fieldId).size());
        // Action 1 on the first row comes before the select-all and delete items, which go
        // straight to the fragment's action-mode callback with a null mode.
        rowAction(rows, 0, 1);
        list.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.bar_select_all));
        list.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.bar_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        // No row and no session is left.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(SoilsDatabase.getSessions(fieldId).isEmpty());
    }

    static View row(ListView rows, int position) {
        // Only rows on screen exist as children; a row scrolled out of view gives null.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** Taps a row and picks an action (R.array.track_options) in its dialog. */
    static void rowAction(ListView rows, int position, int action) {
        // Taps the row, then picks the item at index action from the list of the dialog it opens.
        rows.performItemClick(row(rows, position), position, position);
        AppRunner.idle(300);
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        AppRunner.idle(300);
    }
}
