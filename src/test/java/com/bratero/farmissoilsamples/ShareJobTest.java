package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.FileJobSteps.document;
import static com.bratero.farmissoilsamples.FileJobSteps.pick;
import static com.bratero.farmissoilsamples.FileJobSteps.typeName;
import static com.bratero.farmissoilsamples.FileJobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.states.map_states.MeasureSelectedState;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** The field selected on the map saved to the device, sent as a file and shared as a link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareJobTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void saveSendAndLinkTheSelectedField() throws Exception {
        ActivityDrawer activity = startOnSelectedField();

        // Save to device as SHP: the KML made here, converted by the conversion server, written to the picked document.
        share(activity, R.string.field_share_save_to_device_btn, R.string.g_shp_label);
        typeName("fields");
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The typed name plus the archive extension: "fields" becomes "fields.zip", the file
        // opened below as a ZipFile of shapefile parts.
        assertEquals("fields.zip", create.getStringExtra(Intent.EXTRA_TITLE));
        File saved = new File(activity.getCacheDir(), "Downloads/fields.zip");
        saved.getParentFile().mkdirs();
        // Answers the create-document request as the picker would, with the cache file's document;
        // its folder had to exist first.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document(saved)));
        // Writing follows a conversion-server round trip, so the test waits for the saved toast
        // before opening the archive.
        until(() -> activity.getString(R.string.file_saved).equals(ShadowToast.getTextOfLatestToast()));
        TreeSet<String> parts = new TreeSet<>();
        try (ZipFile zip = new ZipFile(saved)) {
            // Keeps each entry's extension only, e.g. "fields.shp" gives ".shp"; the set drops
            // repeats, and containsAll lets extra parts pass.
            zip.stream().forEach(e -> parts.add(e.getName().substring(e.getName().lastIndexOf('.'))));
        }
        assertTrue(parts.toString(), parts.containsAll(Arrays.asList(".dbf", ".shp", ".shx")));

        // Send as a file: a KMZ in the cache, handed to a send intent through the FileProvider.
        share(activity, R.string.g_share_btn, R.string.g_kmz_label);
        typeName("fields");
        // The started activity is a chooser; the send intent itself rides in its EXTRA_INTENT.
        Intent send = until(() -> shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (ZipInputStream kmz = new ZipInputStream(activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)))) {
            assertTrue(kmz.getNextEntry().getName().endsWith(".kml"));
            String kml = new String(kmz.readAllBytes(), StandardCharsets.UTF_8);
            // KML writes longitude first: the corner LatLng(55.0, 24.0) appears as
            // "24.0,55.0,0.0", the last value being altitude.
            assertTrue(kml, kml.contains("<name>North field</name>") && kml.contains("24.0,55.0,0.0"));
        }

        // Share as a link: the measures posted to the share server, its url offered to other apps.
        share(activity, R.string.g_share_btn, R.string.map_share_create_link_btn);
        Intent link = until(() -> shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
        String url = link.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url, url.startsWith(server.url + "/shared/"));
        try (InputStream in = new URL(url).openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The stored measure keeps the name and the longitude-first order, [24.0,55.0] for the
            // first corner.
            assertTrue(json, json.contains("\"name\":\"North field\"") && json.contains("[24.0,55.0]"));
        }
    }

    private ActivityDrawer startOnSelectedField() {
        AppRunner.installPlayServices();
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        // A rectangle of 0.002° latitude by 0.003° longitude; the tap at (55.001, 24.0015) is its
        // centre, inside the shape.
        List<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(55.0, 24.0), new LatLng(55.002, 24.0),
                new LatLng(55.002, 24.003), new LatLng(55.0, 24.003)));
        PolygonModel shape = new PolygonModel();
        shape.setPoints(points);
        MeasuringModel field = new MeasuringModel(shape, 2);
        field.setName("North field");
        field.setUniqueId("NF-1");
        // Stored before AppRunner.start so the field already exists when the app starts.
        DB.getDB().saveMeasure(field);
        DB.getDB().close();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        AppRunner.tapMap(new LatLng(55.001, 24.0015));
        // Fails early if the tap missed the field, since each share step needs the selected state.
        assertTrue(Data.getInstance().getMapStatesController().getCurrentState() instanceof MeasureSelectedState);
        return activity;
    }

    /** The share button of the selected field, then the action and the format. */
    private static void share(ActivityDrawer activity, int action, int format) {
        // The bar_area item is the share button while a field is selected; the idle gives its menu
        // time to open before the picks.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.bar_area, 0);
        AppRunner.idle(400);
        pick(action);
        pick(format);
    }
}
