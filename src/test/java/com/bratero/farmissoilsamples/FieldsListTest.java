/*
 * Fills the database with three fields, a group and a distance, then drives the list screen
 * through its sticky-header list, two spinners, long-press selection mode and group dialog. The
 * test is one ordered story: each step uses the spinner filters, groups and rows left by the step
 * before, so steps cannot be moved or split without rebuilding that state. The tall screen
 * qualifier keeps every row laid out, which row() needs because it reads children of the wrapped
 * ListView. Helpers idle the main looper after each action so adapters and dialogs catch up.
 */
package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.UserSteps.button;
import static com.bratero.farmissoilsamples.UserSteps.chooseItem;
import static com.bratero.farmissoilsamples.UserSteps.openDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The fields list, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class FieldsListTest {

    @Test
    public void fieldsListFiltersOpensSharesDeletesAndEditsGroups() {
        // Saved earlier: Alpha (2 ha) and Gamma in group North, Beta without a group, and a road in North
        // whose id equals Alpha's.
        DB.getDB().saveGroup(new GroupModel(0, "North"));
        // The second argument is the group: 2 places Alpha under North, as the headers below show,
        // and 1 leaves Beta in "No group".
        UserSteps.saveField("Alpha", 2, 20000, 54.0, 25.0);
        UserSteps.saveField("Beta", 1, 5000, 54.1, 25.1);
        UserSteps.saveField("Gamma", 2, 8000, 54.2, 25.2);
        // The road is written raw into TABLE_DISTANCES with group 2, not through the models.
        ContentValues road = new ContentValues();
        road.put(DB.KEY_NAME, "Road");
        road.put(DB.KEY_GROUP, 2);
        road.put(DB.KEY_COORDINATES, "LINESTRING (25 54, 25 54.002)");
        DB.getDB().getWritableDatabase().insert(DB.TABLE_DISTANCES, null, road);
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        // Drawer position 1 is the fields list.
        openDrawerItem(activity, 1);

        StickyListHeadersListView list = activity.findViewById(R.id.listView);
        // Rows come grouped by header, with "No group" first, so Beta leads although it was saved
        // second.
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), names(list));
        assertEquals("No group", header(list, 0));
        assertEquals("North", header(list, 1));
        // Equal header ids for rows 1 and 2 mean Alpha and Gamma sit under a single North header.
        assertEquals(list.getAdapter().getHeaderId(1), list.getAdapter().getHeaderId(2));
        View alpha = row(list, 1);
        // 20000 m² is shown as "2 ha".
        assertEquals("Area: 2 ha", ((TextView) alpha.findViewById(R.id.size_culture)).getText().toString());
        // The thumbnail map shows once ready, around the field.
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.mapHolder).getVisibility());
        // The map comes back through a callback, so a one-element array carries it out of the
        // lambda.
        GoogleMap[] thumb = new GoogleMap[1];
        ((MapView) alpha.findViewById(R.id.mapview)).getMapAsync(map -> thumb[0] = map);
        // Idling lets getMapAsync deliver the map before it is read.
        AppRunner.idle(100);
        // The 0.0005 tolerance accepts a camera near the field's points, not one exactly on a
        // given coordinate.
        assertEquals(54.0005, thumb[0].getCameraPosition().target.latitude, 0.0005);

        // A tap opens the field on the map.
        list.getWrappedList().performItemClick(row(list, 2), 2, 0);
        // 2000 ms covers the switch to the map fragment and the selection of Gamma.
        AppRunner.idle(2000);
        assertTrue(activity.getCurrentFragment() instanceof FragmentMap);
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof MeasureSelectedState);
        assertEquals("Gamma", Data.getInstance().getCurrent_measuring().getName());
        // The list fragment is rebuilt on return, so the list view is looked up again.
        openDrawerItem(activity, 1);
        list = activity.findViewById(R.id.listView);

        // The group spinner narrows the list and offers the group's edit button.
        select(activity, R.id.measure_groups, 2);
        assertEquals(Arrays.asList("Alpha", "Gamma"), names(list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_groups).getVisibility());
        // The type spinner shows the distances; deleting the road leaves Alpha (same id) alone.
        select(activity, R.id.measure_types, 0);
        assertEquals(Collections.singletonList("Road"), names(list));
        // A long press opens the row's item menu, where item 3 is delete, confirmed with the
        // positive button.
        longPress(list, 0);
        // getMeasuresForList(1, 0) being empty shows the road went, and Alpha returning at type 1
        // shows the shared id did not remove it.
        chooseItem(3);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), DB.getDB().getMeasuresForList(1, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_item).getVisibility());
        // Switching back to fields must still list both North fields.
        select(activity, R.id.measure_types, 1);
        assertEquals(Arrays.asList("Alpha", "Gamma"), names(list));

        // A group with fields is not deleted; a new name shows in the spinner.
        activity.findViewById(R.id.edit_groups).performClick();
        AppRunner.idle(300);
        // The delete on North, which still has fields, brings a message dialog in place of
        // deleting.
        UserSteps.dialog().findViewById(R.id.delete).performClick();
        AppRunner.idle(300);
        assertEquals(activity.getString(R.string.group_has_fields),
                ((TextView) UserSteps.dialog().findViewById(android.R.id.message)).getText().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.edit_groups).performClick();
        AppRunner.idle(300);
        ((EditText) UserSteps.dialog().findViewById(R.id.edit_group)).setText("South");
        // Saving the new name, "South", renames the selected group and reselects it in the
        // spinner.
        button(DialogInterface.BUTTON_POSITIVE);
        // The spinner's selected item shows the new name.
        assertEquals("South", ((Spinner) activity.findViewById(R.id.measure_groups)).getSelectedItem().toString());

        // Select one, then all, and share them.
        longPress(list, 0);
        // Menu item 0 enters selection mode; select all then takes every listed row.
        chooseItem(0);
        tap(activity, R.id.bar_select_all);
        tap(activity, R.id.bar_share);
        assertEquals(Arrays.asList("Alpha", "Gamma"), shared(activity));
        UserSteps.dialog().dismiss();
        // Select all again and delete: the group then goes too.
        longPress(list, 0);
        // Selection mode ends after sharing, so it is started again before deleting.
        chooseItem(0);
        tap(activity, R.id.bar_select_all);
        tap(activity, R.id.bar_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), names(list));
        // Of the three fields only Beta is left, outside any group.
        assertEquals(1, DB.getDB().getMeasuresForList(2, 0).size());
        activity.findViewById(R.id.edit_groups).performClick();
        AppRunner.idle(300);
        UserSteps.dialog().findViewById(R.id.delete).performClick();
        AppRunner.idle(300);
        // With its fields gone the group is deleted, leaving one group, and the list shows Beta
        // again.
        assertEquals(1, DB.getDB().getGroups().size());
        assertEquals(Collections.singletonList("Beta"), names(list));
    }

    private static List<String> shared(ActivityDrawer activity) {
        List<String> names = new ArrayList<>();
        // Each shareable item is cast back to MeasuringModel, so the selection is expected to hold
        // only those.
        for (ShareableMeasureInterface m : activity.getSelectedMeasures()) names.add(((MeasuringModel) m).getName());
        return names;
    }

    /**
     * Half a second of idling lets the action bar button's work and any dialog it opens settle.
     */
    private static void tap(ActivityDrawer activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle(500);
    }

    private static void select(ActivityDrawer activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Spinner changes reach the list through its listener and a reload, hence the full second
        // of idling.
        AppRunner.idle(1000);
    }

    /**
     * Reads names from the adapter, so the result follows its order and filters, not what is on
     * screen.
     */
    private static List<String> names(StickyListHeadersListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MeasureListModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static View row(StickyListHeadersListView list, int position) {
        ListView wrapped = list.getWrappedList();
        // Converts an adapter position to a child index; a row scrolled off screen would give
        // null.
        return wrapped.getChildAt(position - wrapped.getFirstVisiblePosition());
    }

    private static String header(StickyListHeadersListView list, int position) {
        // Builds a header view for the position with no view to reuse, then reads its text.
        return ((TextView) list.getAdapter().getHeaderView(position, null, list)).getText().toString();
    }

    /** Holds a finger on the row past the long-press time. */
    private static void longPress(StickyListHeadersListView list, int position) {
        // The row must be laid out, so only rows on screen can be pressed.
        View row = row(list, position);
        ListView wrapped = list.getWrappedList();
        // x is half the row's width; y adds the row's top to give the row's centre in list
        // coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, so the list treats them as one gesture.
        wrapped.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRunner.idle(1000);
        // UP comes after 1000 ms of idling, longer than the long-press timeout, so the long click
        // has fired by then.
        wrapped.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle(300);
    }
}
