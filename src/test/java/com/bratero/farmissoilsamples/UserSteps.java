package com.bratero.farmissoilsamples;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.utils.MapUtils;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What a user does on the screens of the lists, settings and GPS jobs: taps on drawer rows, preferences, dialogs. */
final class UserSteps {

    private UserSteps() {
    }

    /** A field saved earlier: a square of 0.001° from (lat, lng), its area as given, in the areas table. */
    static void saveField(String name, int group, double area, double lat, double lng) {
        List<LatLng> ring = Arrays.asList(new LatLng(lat, lng), new LatLng(lat + 0.001, lng),
                new LatLng(lat + 0.001, lng + 0.001), new LatLng(lat, lng + 0.001), new LatLng(lat, lng));
        ContentValues cv = new ContentValues();
        cv.put(DB.KEY_NAME, name);
        cv.put(DB.KEY_GROUP, group);
        cv.put(DB.KEY_UNIQUE, name.toUpperCase());
        cv.put(DB.KEY_COORDINATES, MapUtils.polygon2WKT(Collections.singletonList(ring)));
        cv.put(DB.KEY_AREA, area);
        DB.getDB().getWritableDatabase().insert(DB.TABLE_AREAS, null, cv);
    }

    static void openDrawerItem(ActivityDrawer activity, int position) {
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        AppRunner.idle(1000);
    }

    /** Taps the row of the preference with this key on the settings screen. */
    static void clickPreference(ActivityDrawer activity, String key) {
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getCurrentFragment();
        RecyclerView list = settings.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        AppRunner.idle(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRunner.idle(500);
    }

    static CharSequence summary(ActivityDrawer activity, String key) {
        return ((PreferenceFragmentCompat) activity.getCurrentFragment()).findPreference(key).getSummary();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest alert dialog, platform or AppCompat. */
    static void button(int which) {
        Dialog d = dialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        AppRunner.idle(500);
    }

    /** Taps the entry of the latest alert dialog's list. */
    static void chooseItem(int which) {
        ListView items = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        AppRunner.idle(500);
    }

    /** The rows of the latest ListSelectDialog by their names; taps the named one when given. */
    static String listSelect(String tap) {
        ViewGroup rows = dialog().findViewById(R.id.listLayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.itemName)).getText().toString();
            names.append(i == 0 ? "" : ",").append(name);
            if (name.equals(tap)) row.performClick();
        }
        AppRunner.idle(500);
        return names.toString();
    }
}
