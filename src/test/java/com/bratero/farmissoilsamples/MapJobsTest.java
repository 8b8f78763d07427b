/*
 * Drives the app's map screen under Robolectric the way a user does, and checks the results. It
 * feeds GPS fixes through the shadow LocationManager, sends touches to the map view through the
 * activity's window, and triggers toolbar items. It then reads the outcome from the Data
 * singleton, the DB and pixels of map snapshots. Tests that need saved fields seed them with
 * seedField before calling start, which fills the activity, drawer and mapView fields every helper
 * relies on. Child screens are entered with openStarted and left with returnFrom, which step the
 * drawer's lifecycle around them. Screen points come from the map's current projection, so they
 * are re-read after any camera move.
 */
package com.bratero.farmissoilsamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import androidx.appcompat.widget.Toolbar;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.models.LineModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.states.map_states.AreaDrawingState;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.ActivitySave;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Measuring on the map screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapJobsTest {

    /**
     * The drawer activity of the current start; start replaces it, and text, click and menu look
     * up views in it.
     */
    private ActivityDrawer activity;
    /**
     * The view of the map fragment inside FragmentMap; tapMap offsets its coordinates by this
     * view's place in the window.
     */
    private View mapView;
    /**
     * Lifecycle controller for activity, used to pause, stop, restart and resume it around child
     * screens and the permission question.
     */
    private ActivityController<? extends Activity> drawer;

    @Test
    public void drawAreaByHandAndSave() {
        start(true);
        fix(54.9, 23.9);
        click(R.id.location);
        // The location button centres close in at zoom 17, the same level mapControls checks after
        // a granted permission.
        assertEquals(17f, map().getCameraPosition().zoom, 0.01);
        menu(R.id.bar_area);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        AppRunner.idle(500);
        // Pixel offsets inside the map view; the qualifier gives a 720 by 1280 px screen at xhdpi,
        // so these taps stay on the map.
        tapMap(40, 250);
        tapMap(580, 250);
        tapMap(580, 1100);
        click(R.id.undo);
        // Undo drops the third corner, leaving the two corners tapped first.
        assertEquals(2, points().size());
        tapMap(580, 1100);
        tapMap(40, 1100);
        // Four corners give 8 points, a corner and then the mid point to the next corner, the same
        // layout seedField stores.
        assertEquals(8, points().size());
        // The bar shows the live perimeter and area in the user's units, with the plan's cap.
        double area = SphericalUtil.computeArea(points());
        String[] areaText = text(R.id.area).split(" / ");
        // The bar shows hectares, area / 10000, and the check allows 1% of that value.
        assertEquals(area / 10000, Double.parseDouble(areaText[0]), area / 10000 * 0.01);
        assertEquals("5", areaText[1]);
        assertEquals("ha", text(R.id.area_unit));
        List<LatLng> ring = new ArrayList<>(points());
        // computeLength measures an open path, so the first point is appended to include the
        // closing edge; the perimeter must match within 1 m.
        ring.add(ring.get(0));
        assertEquals(SphericalUtil.computeLength(ring), Double.parseDouble(text(R.id.perimeter)), 1);
        // Over the free plan's 5 ha: refused.
        assertTrue(area > 50000);
        menu(R.id.bar_save);
        android.app.AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exceeded_area_limitations), shadowOf(refused).getTitle().toString());
        refused.dismiss();
        // Delete the first corner: the ring closes over it, and the next tap adds a corner after the last one.
        LatLng second = points().get(2), last = points().get(6);
        tapMap(screen(points().get(0)));
        click(R.id.delete);
        assertEquals(6, points().size());
        tapMap(40, 250);
        assertEquals(8, points().size());
        // After deleting corner 0 the list starts at the old second corner, which puts the old
        // last corner at index 4 and the new corner after it at index 6.
        assertEquals(Arrays.asList(second, last), Arrays.asList(points().get(0), points().get(4)));
        // Delete the last corner, then turn the closing mid marker into a corner.
        LatLng d = points().get(6);
        tapMap(screen(d));
        click(R.id.delete);
        assertEquals(6, points().size());
        // With three corners left, index 5 is the mid point of the closing edge between the last
        // corner and the first.
        LatLng mid = points().get(5);
        tapMap(screen(mid));
        click(R.id.delete);
        // Delete on a mid marker adds a corner instead of removing one, so the count grows from 6
        // to 8.
        assertEquals(8, points().size());
        assertEquals("marker", Data.getInstance().getSelectedMarker().getSnippet());
        click(R.id.next);
        // Next moves the selection one point on, from index 6 to index 7, and back returns it to
        // the mid marker's position.
        assertEquals(points().get(7), Data.getInstance().getSelectedMarker().getPosition());
        click(R.id.back);
        assertEquals(mid, Data.getInstance().getSelectedMarker().getPosition());
        tapMap(300, 600);
        // Save: name and a new group in ActivitySave.
        List<LatLng> field = new ArrayList<>(points());
        menu(R.id.bar_save);
        ActivitySave save = (ActivitySave) openStarted();
        ((EditText) save.findViewById(R.id.measure_name)).setText("North field");
        Spinner groups = save.findViewById(R.id.measure_group);
        // The spinner's last entry opens a dialog for a new group instead of choosing an existing
        // one.
        groups.setSelection(groups.getCount() - 1);
        AppRunner.idle(300);
        AlertDialog newGroup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) newGroup.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Wheat");
        newGroup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        // The new group becomes the spinner's selection only after the dialog's positive button.
        assertEquals("Wheat", groups.getSelectedItem().toString());
        ((Toolbar) save.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bar_save, 0);
        returnFrom(save);
        // Stored and drawn.
        assertEquals(1, Data.getInstance().getAreas().size());
        MeasuringModel saved = Data.getInstance().getAreas().get(0);
        assertEquals("North field", saved.getName());
        assertEquals(DB.getDB().getGroupId("Wheat"), saved.getGroup());
        MeasuringModel stored = DB.getDB().getArea(saved.getId());
        assertEquals("North field", stored.getName());
        // The stored shape must enclose the same area, within 1 m², as the points held just before
        // saving.
        assertEquals(SphericalUtil.computeArea(field), SphericalUtil.computeArea(stored.getPoints()), 1);
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof FreeMapState);
        // isDrawn compares map pixels, so this shows the map itself draws the saved field after
        // the result comes back.
        assertTrue(isDrawn(field));
    }

    @Test
    public void measureAreaByGps() {
        start(true);
        fix(54.9, 23.9);
        menu(R.id.bar_area);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        AppRunner.idle(500);
        assertEquals(activity.getString(R.string.start_measuring), text(R.id.start_stop_text));
        click(R.id.start_stop);
        // Walking the field's edge: each fix adds a point.
        double[][] walk = {{54.9, 23.9}, {54.9, 23.9012}, {54.9007, 23.9012}, {54.9007, 23.9}};
        for (int i = 0; i < 3; i++) fix(walk[i][0], walk[i][1]);
        assertEquals(3, points().size());
        // Stopping with only three fixes is refused with a message, and the session stays open for
        // more fixes.
        click(R.id.start_stop);
        android.app.AlertDialog few = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_enough_points_to_save), shadowOf(few).getMessage().toString());
        few.dismiss();
        fix(walk[3][0], walk[3][1]);
        assertEquals(4, points().size());
        click(R.id.start_stop);
        // Stopped: the hand editor takes the walked shape; zoom to it, turn a mid marker into a corner.
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof AreaDrawingState);
        // Zooming to the fields first spreads the walked shape's markers apart on screen so that
        // the tap at points().get(1) reaches that marker.
        click(R.id.centerFields);
        tapMap(screen(points().get(1)));
        click(R.id.delete);
        assertEquals(6, points().size());
        List<LatLng> field = new ArrayList<>(points());
        menu(R.id.bar_save);
        ActivitySave save = (ActivitySave) openStarted();
        ((EditText) save.findViewById(R.id.measure_name)).setText("Walked field");
        ((Toolbar) save.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bar_save, 0);
        returnFrom(save);
        MeasuringModel stored = DB.getDB().getArea(Data.getInstance().getAreas().get(0).getId());
        assertEquals("Walked field", stored.getName());
        assertEquals(SphericalUtil.computeArea(field), SphericalUtil.computeArea(stored.getPoints()), 1);
        assertTrue(isDrawn(field));
    }

    @Test
    public void selectEditShareAndDeleteAField() {
        // Each seedField resets statics and closes the DB, so both fields must be seeded before
        // start; this one lies 0.01° east of the next.
        seedField("Birch Field", 54.9, 23.91);
        List<LatLng> field = seedField("Home field", 54.9, 23.9);
        start(false);
        // inside lies in Home field, which spans 23.9 to 23.906, and birch in Birch Field, which
        // spans 23.91 to 23.916.
        LatLng inside = new LatLng(54.9005, 23.9005), birch = new LatLng(54.9005, 23.9105);
        tapMap(screen(inside));
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof MeasureSelectedState);
        assertEquals("Home field", text(R.id.measure_name));
        // unit2_value shows the selected field's area in hectares, to two decimals.
        assertEquals(SphericalUtil.computeArea(field) / 10000, Double.parseDouble(text(R.id.unit2_value)), 0.01);
        // Edit the shape; back asks to end without saving and leaves the field as it was.
        menu(R.id.bar_distance);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppRunner.idle(300);
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof AreaDrawingState);
        // The editor gets all 8 stored points as markers, corners and mid points alike.
        assertEquals(8, Data.getInstance().getCurrent_measuring().getMarkers().size());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof FreeMapState);
        assertTrue(isDrawn(field));
        // Edit name: ActivitySave with request 3, both fields with the lot number left empty.
        rename(birch, "Birch Field");
        int id = rename(inside, "Big field");
        assertEquals("Big field", DB.getDB().getArea(id).getName());
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof FreeMapState);
        // Tapping the other field moves the card to it.
        tapMap(screen(inside));
        // Waits out the double-tap window so that the next tap is read as a new single tap rather
        // than a double tap.
        pause();
        tapMap(screen(birch));
        assertEquals("Birch Field", text(R.id.measure_name));
        pause();
        // Share opens the share dialog.
        tapMap(screen(inside));
        // With a field selected, the same toolbar item opens sharing instead of the area modes.
        menu(R.id.bar_area);
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals(activity.getString(R.string.g_choose_action_label), ((TextView) share.findViewById(R.id.title)).getText().toString());
        share.dismiss();
        // Delete, confirmed: gone from the database and the map.
        menu(R.id.bar_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        // getArea returns null once the row is deleted, and only Birch Field is left in the Data
        // list.
        assertEquals(null, DB.getDB().getArea(id));
        assertEquals(1, Data.getInstance().getAreas().size());
        // Halfway between the first corner and the centre is now the same colour as the corner of
        // the screen, so no fill remains there.
        assertFalse(isDrawn(field));
        // The other field stays on the map and can be selected.
        tapMap(screen(birch));
        assertEquals("Birch Field", text(R.id.measure_name));
    }

    /** Returns the renamed field's id. */
    private int rename(LatLng inside, String name) {
        tapMap(screen(inside));
        // Read before leaving the map, while the tapped field is the current measuring; it is the
        // row whose name is checked afterwards.
        int id = Data.getInstance().getCurrent_measuring().getId();
        menu(R.id.bar_distance);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ActivitySave save = (ActivitySave) openStarted();
        ((EditText) save.findViewById(R.id.measure_name)).setText(name);
        ((Toolbar) save.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bar_save, 0);
        returnFrom(save);
        return id;
    }

    @Test
    public void mapControls() {
        // Corners run from 54.8963 to 54.9003 north and from 23.897 to 23.903 east, so the later
        // fix at 54.9, 23.9 falls inside the field.
        List<LatLng> field = seedField("Home field", 54.8963, 23.897);
        start(false);
        // Layers: satellite.
        activity.getToolbar().getMenu().findItem(R.id.bar_layers).getSubMenu().performIdentifierAction(R.id.sub_satellite, 0);
        AppRunner.idle(300);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        // The location question at the start and on the centre button: denied shows the toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Answers the question that start itself asked, before the location button asks again.
        answerPermission(false);
        click(R.id.location);
        answerPermission(false);
        assertEquals(activity.getString(R.string.location_permission_denied),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // Granted: centred on the fix, close in.
        click(R.id.location);
        answerPermission(true);
        fix(54.9, 23.9);
        click(R.id.location);
        assertEquals(54.9, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(23.9, map().getCameraPosition().target.longitude, 1e-6);
        assertEquals(17f, map().getCameraPosition().zoom, 0.01);
        // Zoom to fields: the whole field on screen.
        click(R.id.centerFields);
        float fieldsZoom = map().getCameraPosition().zoom;
        // The whole 445 by 385 m field needs a wider view than zoom 17.
        assertTrue(fieldsZoom < 17);
        for (LatLng p : field) {
            Point at = screen(p);
            // Every stored point, corners and mid points, must project inside the map view's
            // bounds.
            assertTrue(at.x >= 0 && at.x <= mapView.getWidth() && at.y >= 0 && at.y <= mapView.getHeight());
        }
        // Double-tap just inside the field's top edge, seen close in: zooms to the field.
        click(R.id.location);
        assertEquals(17f, map().getCameraPosition().zoom, 0.01);
        Point top = screen(new LatLng(54.9003, 23.9));
        // Screen y grows southward, so 30 px below the top edge is inside the field; this first
        // tap selects it.
        tapMap(top.x, top.y + 30);
        pause();
        // Re-projected because the camera may have moved after the selection.
        top = screen(new LatLng(54.9003, 23.9));
        tapMap(top.x, top.y + 30, 100);
        // The second tap comes about 100 ms after the first, well within the double-tap window
        // that pause waits out.
        tapMap(top.x, top.y + 30, 400);
        assertEquals(fieldsZoom, map().getCameraPosition().zoom, 0.01);
        // Back drops the selection, then leaves the app; the camera is saved and the next start
        // shows it again, in the same map type.
        CameraPosition seen = map().getCameraPosition();
        // The first back only clears the selected field; the second finishes the activity.
        activity.onBackPressed();
        AppRunner.idle(300);
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof FreeMapState);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Completing the lifecycle lets the app save the camera and map type before the next start
        // reads them.
        drawer.pause().stop().destroy();
        start(false);
        assertEquals(seen.target.latitude, map().getCameraPosition().target.latitude, 1e-5);
        assertEquals(seen.target.longitude, map().getCameraPosition().target.longitude, 1e-5);
        assertEquals(seen.zoom, map().getCameraPosition().zoom, 0.01);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
    }

    /**
     * After an import the map reloads its measures. Deleting a distance then takes its line off
     * the map and keeps the sampling of the field that has the same id.
     */
    @Test
    public void reloadThenDeleteADistanceLeavesNoLineAndKeepsTheFieldsSampling() {
        seedField("Field 1", 54.9, 23.9);
        List<LatLng> second = seedField("Field 2", 54.9, 23.91);
        // A sampling session tied to field id 1, the same id the road is expected to get, so a
        // wrong delete would remove it.
        ModelSoilSession sampling = new ModelSoilSession();
        sampling.setField_id(1);
        SoilsDatabase.insertSession(sampling);
        MeasuringModel road = new MeasuringModel(new LineModel(), 1);
        // Both points lie 0.004° south of the fields, on the road's line and between the road and
        // the fields respectively, so neither falls inside a field.
        LatLng roadMiddle = new LatLng(54.896, 23.908), empty = new LatLng(54.898, 23.908);
        road.setPoints(new ArrayList<>(Arrays.asList(new LatLng(54.896, 23.9), new LatLng(54.896, 23.916))));
        road.setName("Road");
        DB.getDB().saveMeasure(road);
        // Closing the DB lets the app open it afresh at start.
        DB.getDB().close();
        start(false);
        // Sends the activity result with request code 8456 and RESULT_OK to the drawer, as a
        // finished child screen would; this is what makes the map reload.
        shadowOf(activity).callOnActivityResult(8456, Activity.RESULT_OK, null);
        AppRunner.idle(300);
        // Double-tap the road, delete it.
        Point at = screen(roadMiddle);
        tapMap(at.x, at.y, 100);
        // A line needs a double tap to select: the taps are 100 ms apart, then the test waits 400
        // ms.
        tapMap(at.x, at.y, 400);
        assertEquals("Road", text(R.id.measure_name));
        menu(R.id.bar_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        int[] seen = pixels(roadMiddle, empty);
        // The road's middle now has the same colour as the empty spot beside it, so no line is
        // left on the map.
        assertEquals(seen[1], seen[0]);
        // The field with the road's id still has its one sampling session.
        assertEquals(1, SoilsDatabase.getSessions(1).size());
        assertTrue(isDrawn(second));
    }

    /** Colours of the map's own drawing at these places. */
    private int[] pixels(LatLng... at) {
        Bitmap[] shot = new Bitmap[1];
        // The callback stores the bitmap; idling lets the map deliver it before shot[0] is read.
        map().snapshot(b -> shot[0] = b);
        AppRunner.idle(100);
        int[] colours = new int[at.length];
        for (int i = 0; i < at.length; i++) {
            Point p = screen(at[i]);
            // Pixels are read at each place's projection under the current camera, so the points
            // must be on screen.
            colours[i] = shot[0].getPixel(p.x, p.y);
        }
        return colours;
    }

    /** The user waits a moment; the map tells a double tap by the wall clock. */
    private static void pause() {
        try {
            // A real sleep is used because the map times double taps by the clock, which idling
            // the looper does not advance.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user answers the system's permission question, shown over the paused drawer. */
    private void answerPermission(boolean grant) {
        // The last request the activity made; its code and permissions are echoed back in the
        // answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system dialog covers the drawer, so the activity is paused while the question is
        // shown and resumed after it.
        drawer.pause();
        // Granting on the application as well makes later permission checks pass, not just this
        // callback.
        if (grant) shadowOf(AppRunner.app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all granted or all denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        drawer.resume();
        AppRunner.idle(300);
    }

    /** A field the user saved earlier: 445 m by 385 m, corners and the mid points between them, as the editor stores them. */
    private List<LatLng> seedField(String name, double lat, double lng) {
        // Clears statics before touching the DB so that DB.getDB() works against a fresh state.
        AppRunner.resetStatics();
        double[][] corners = {{lat, lng}, {lat, lng + 0.006}, {lat + 0.004, lng + 0.006}, {lat + 0.004, lng}};
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // (i + 1) % 4 wraps the fourth corner back to the first, so the closing edge also gets
            // a mid point.
            double[] a = corners[i], b = corners[(i + 1) % 4];
            points.add(new LatLng(a[0], a[1]));
            // Each mid point is the average of its two corners; the list ends up as 8 points, a
            // corner followed by its mid point, four times.
            points.add(new LatLng((a[0] + b[0]) / 2, (a[1] + b[1]) / 2));
        }
        MeasuringModel field = new MeasuringModel(new PolygonModel(), 2);
        field.setPoints(points);
        field.setName(name);
        field.setGroup(1);
        DB.getDB().saveMeasure(field);
        // Closed after saving so that the app opens the database itself when it starts.
        DB.getDB().close();
        return points;
    }

    private void start(boolean withFix) {
        // Without Play services the start ends on GooglePlayServicesActivity instead of the
        // drawer.
        AppRunner.installPlayServices();
        if (withFix) {
            // Permissions are granted and a fix is set before the activity exists, so the first
            // start already sees a location.
            shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            fix(54.9, 23.9);
        }
        activity = (ActivityDrawer) AppRunner.start();
        // The tutorial question after the splash: later.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRunner.idle(500);
        drawer = AppRunner.controller(activity);
        // The map fragment is a child of FragmentMap, looked up by R.id.map.
        mapView = ((FragmentMap) activity.getCurrentFragment()).getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** Follows the activity the app started; the drawer pauses and stops behind it. */
    private Activity openStarted() {
        // The drawer pauses first, the child is followed to the front, and then the drawer stops,
        // the order in which a covering activity is brought up.
        drawer.pause();
        Activity child = AppRunner.follow(activity, 300);
        drawer.stop();
        return child;
    }

    /** The child finished: the drawer comes back and gets its result. */
    private void returnFrom(Activity child) {
        assertTrue(child.isFinishing());
        // The result reaches the drawer after restart and before resume, the order Android uses
        // for onActivityResult.
        drawer.restart();
        shadowOf(activity).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        drawer.resume();
        AppRunner.idle(500);
    }

    /** The map's own drawing is filled inside the shape: halfway from its first corner to its centre. */
    private boolean isDrawn(List<LatLng> shape) {
        double lat = 0, lng = 0;
        for (LatLng p : shape) {
            // Averages every point, mid points included; for a seedField rectangle that is its
            // centre, for example (54.902, 23.903) for a field from (54.9, 23.9).
            lat += p.latitude / shape.size();
            lng += p.longitude / shape.size();
        }
        // The point halfway to the first corner, for that example (54.901, 23.9015), stays inside
        // a convex shape and off its outline.
        LatLng in = new LatLng((lat + shape.get(0).latitude) / 2, (lng + shape.get(0).longitude) / 2);
        // The screen's corner at (5, 5) serves as the colour of the bare map.
        int[] seen = pixels(in, map().getProjection().fromScreenLocation(new Point(5, 5)));
        return seen[0] != seen[1];
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A 3 m accuracy and current time stamps make the fix look fresh and precise.
        location.setAccuracy(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Waits one second so the app can handle the fix before the next step.
        AppRunner.idle(1000);
    }

    private GoogleMap map() {
        return Data.getInstance().getMap();
    }

    private List<LatLng> points() {
        // Always reads the points of the measuring currently held in Data, so they follow every
        // edit.
        return Data.getInstance().getCurrent_measuring().getPoints();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so that any dialog or camera move it starts has finished.
        AppRunner.idle(300);
    }

    private Point screen(LatLng at) {
        // Uses the camera as it is now; the result is in map view pixels, the coordinates tapMap
        // expects.
        return map().getProjection().toScreenLocation(at);
    }

    private void tapMap(Point p) {
        tapMap(p.x, p.y);
    }

    private void menu(int id) {
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        AppRunner.idle(300);
    }

    /** A finger tap at (x, y) of the map view, sent through the activity's window as a device does. */
    private void tapMap(float x, float y) {
        // A 400 ms wait after the tap, longer than the gap between the two taps of a double tap.
        tapMap(x, y, 400);
    }

    private void tapMap(float x, float y, long thenWait) {
        int[] at = new int[2];
        // Converts map view coordinates into window coordinates, which dispatchTouchEvent expects.
        mapView.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        // Down and up share a down time, 50 ms apart, so together they make a single short tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        // thenWait sets how long to idle; a short wait lets a second tap follow as a double tap.
        AppRunner.idle(thenWait);
    }
}
