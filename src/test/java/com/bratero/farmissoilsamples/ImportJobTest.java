package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.FileJobSteps.document;
import static com.bratero.farmissoilsamples.FileJobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.farmissoilsamples.measurement_import.imports.ImportFieldsActivity;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.UtilsK;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Fields imported from a zipped shapefile through the map's mode chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportJobTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void importFieldsFromZippedShapefile() throws Exception {
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The free plan refuses the import.
        chooseImport(activity);
        assertEquals(activity.getString(R.string.shp_import_not_enabled), FileJobSteps.message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // Paid (only a test may say so): the info dialog, then the document picker.
        activity.getSharedPreferences("features", Context.MODE_PRIVATE).edit()
                .putStringSet("owned_products", Collections.singleton("plan")).commit();
        chooseImport(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document(meadowShapefile(activity))));
        AppRunner.idle(300);

        // The list, converted by the conversion server, with a map thumbnail.
        Intent importing = shadowOf(activity).getNextStartedActivity();
        ImportFieldsActivity screen = Robolectric.buildActivity(ImportFieldsActivity.class, importing).setup().get();
        RecyclerView list = screen.findViewById(R.id.fieldsListRecycler);
        until(() -> list.getChildCount() > 0);
        assertEquals("Meadow", ((TextView) list.getChildAt(0).findViewById(R.id.fieldName)).getText().toString());
        until(() -> new File(screen.getCacheDir(), "thumbs").list().length > 0);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageview)).getDrawable());

        // Select it and save: the saving dialog stays up until the save is done.
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.saveBtnTextView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(importing, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AppRunner.idle(500);

        // Stored, drawn on the map from the store: zoomed to, a tap on it selects it.
        List<MeasuringModel> areas = Data.getInstance().getAreas();
        assertEquals(1, areas.size());
        assertTrue(areas.get(0).getPoints().contains(new LatLng(55.002, 24.003)));
        Data.getInstance().getMapStatesController().getZoomOutButton().performClick();
        AppRunner.idle(500);
        AppRunner.tapMap(new LatLng(55.001, 24.0015));
        assertEquals("Meadow", Data.getInstance().getCurrent_measuring().getName());
        // Under "No group", as the card shows.
        assertEquals(activity.getString(R.string.no_group), ((TextView) activity.findViewById(R.id.measure_group)).getText().toString());
    }

    private static void chooseImport(ActivityDrawer activity) {
        activity.getToolbar().getMenu().performIdentifierAction(R.id.bar_area, 0);
        AppRunner.idle(300);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        AppRunner.idle(300);
    }

    /** A zipped shapefile of one field, made by ogr2ogr as a GIS program would. */
    private static File meadowShapefile(Context context) throws Exception {
        File geojson = new File(context.getCacheDir(), "meadow.geojson");
        Files.writeString(geojson.toPath(), "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"properties\":{\"Name\":\"Meadow\"},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":"
                + "[[[24.0,55.0],[24.003,55.0],[24.003,55.002],[24.0,55.002],[24.0,55.0]]]}}]}");
        File zip = new File(context.getCacheDir(), "meadow.shp.zip");
        assertEquals(0, new ProcessBuilder("ogr2ogr", "-f", "ESRI Shapefile", zip.getPath(), geojson.getPath())
                .inheritIO().start().waitFor());
        return zip;
    }

    /** A thumbnail's snapshot counts as drawn by its whole picture, not by its top row and left column. */
    @Test
    public void snapshotWithADarkEdgeCountsAsDrawn() {
        Bitmap snapshot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.WHITE);
        for (int i = 0; i < 20; i++) {
            snapshot.setPixel(i, 0, Color.BLACK);
            snapshot.setPixel(0, i, Color.BLACK);
        }
        assertTrue(UtilsK.INSTANCE.brightness(snapshot) > 200);
    }
}
