/*
 * Checks the file handling that sharing and importing rely on, without the share screen. Exports
 * written by WriteToCacheFileTask are read back by ImportFileTask, shapefile zips are judged by
 * EsriShapeImporter and ShapeFileZipper, and ImportFieldsActivity is launched with bad files so
 * its error text can be read. Files are written to the app cache and handed over as document Uris
 * made by FileJobSteps.document. The server rule provides the URL for the conversion API, and the
 * import error test points ServerSettings at a closed port to force a failed request.
 */
package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.FileJobSteps.document;
import static com.bratero.farmissoilsamples.FileJobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bratero.farmissoilsamples.measurement_import.geoconvert.CoordinatesAdapterImportToGms;
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFormat;
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ImportAdapter;
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ImportFileTask;
import com.bratero.farmissoilsamples.measurement_import.geoconvert.WriteToCacheFileTask;
import com.bratero.farmissoilsamples.measurement_import.imports.ImportFieldsActivity;
import com.bratero.farmissoilsamples.models.LineModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.interfaces.Shape;
import com.bratero.farmissoilsamples.utils.ServerSettings;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.schedulers.Schedulers;
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi;
import lt.aldeto.libraries.shape_import_android.exceptions.FileMissingException;
import lt.aldeto.libraries.shape_import_android.importers.EsriShapeImporter;
import lt.aldeto.libraries.shape_import_android.utils.ShapeFileZipper;
import retrofit2.Retrofit;

/** The file rules that sharing and importing rest on: KML/KMZ written and read, coordinates, SHP zip checks, import errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileFormatsTest {

    /**
     * The rule gives each test server.url, which the Retrofit client and imports use.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** FileProvider keeps the data directory of the JVM's first test; a process starts without it. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Clears a private static field by reflection; if the library renames it, getDeclaredField
        // throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Counter-clockwise, as KML wants its outer rings. */
    static final List<LatLng> FIELD = Arrays.asList(new LatLng(55.0, 24.0), new LatLng(55.0, 24.003), new LatLng(55.002, 24.003));

    /**
     * FIELD has three points, and reads compare subList(0, 3), so any closing point a reader adds
     * is ignored.
     */
    @Test
    public void kmlAndKmzWrittenHereReadBackWithTheirCoordinates() throws Exception {
        Context context = AppRunner.app();
        // The polygon is type 2 and the line type 1; both are named Field with unique id F-1.
        List<MeasuringModel> measures = Arrays.asList(measure(new PolygonModel(), 2, FIELD), measure(new LineModel(), 1, FIELD));
        for (ExportFormat format : new ExportFormat[]{ExportFormat.EXPORT_TYPE_KML, ExportFormat.EXPORT_TYPE_KMZ}) {
            // blockingGet returns the written file's path, named from the "fields" base and the
            // format.
            File file = new File(new WriteToCacheFileTask(context, measures, context.getCacheDir(), "fields", format).blockingGet());
            List<? extends MeasuringModel> read = read(file);
            // The format name labels a failure, so the message shows whether KML or KMZ broke.
            assertEquals(format.name(), 1, read.size());
            assertEquals("Field", read.get(0).getName());
            assertEquals(FIELD, read.get(0).getPoints().subList(0, 3));
        }
        // A distance is written as a line, longitude first.
        String kml = new String(Files.readAllBytes(new File(context.getCacheDir(), "fields.kml").toPath()), StandardCharsets.UTF_8);
        // (?s) lets .* run across newlines; the expected pairs "24.0,55.0,0.0" put longitude
        // before latitude, with altitude 0.0.
        assertTrue(kml, kml.matches("(?s).*<LineString>\\s*<coordinates>24.0,55.0,0.0 24.003,55.0,0.0 .*"));
        // Read: longitude first, altitude dropped, latitude held within 85 degrees.
        File far = new File(context.getCacheDir(), "far.kml");
        // The ring mixes points with and without altitude and repeats its first point to close it.
        Files.writeString(far.toPath(), "<kml><Placemark><name>Far</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "24.0,89.5,120 24.1,55.0,3 24.0,55.0 24.0,89.5,120</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></kml>");
        // "24.0,89.5,120" reads as LatLng(85.0, 24.0): the latitude is clamped to 85 and the
        // altitude dropped, while "24.0,55.0" without altitude reads as (55.0, 24.0).
        assertEquals(Arrays.asList(new LatLng(85.0, 24.0), new LatLng(55.0, 24.1), new LatLng(55.0, 24.0)), read(far).get(0).getPoints().subList(0, 3));
    }

    @Test
    public void shapefileZipNeedsItsThreeParts() throws Exception {
        File dir = AppRunner.app().getCacheDir();
        // The importer needs a conversion API client, built here with Retrofit against server.url.
        EsriShapeImporter importer = new EsriShapeImporter(dir, new Retrofit.Builder().baseUrl(server.url).build()
                .create(GeoEntitiesConversionApi.class), new ImportAdapter(new CoordinatesAdapterImportToGms()));
        // A zip with .shp, .shx, .dbf and .prj is accepted; one without .shx is refused.
        assertTrue(importer.isManagesFile(zip(new File(dir, "full.zip"), "f.shp", "f.shx", "f.dbf", "f.prj")));
        assertFalse(importer.isManagesFile(zip(new File(dir, "noindex.zip"), "f.shp", "f.dbf")));
        File shp = new File(dir, "lone.shp");
        // A lone .shp of 100 zero bytes is accepted, while a .txt name is refused even though that
        // file was never written.
        Files.write(shp.toPath(), new byte[100]);
        assertTrue(importer.isManagesFile(shp));
        assertFalse(importer.isManagesFile(new File(dir, "lone.txt")));
        try {
            // getZip must throw; reaching the AssertionError means it zipped a .shp with no .shx
            // or .dbf beside it.
            new ShapeFileZipper().getZip(shp, dir);
            throw new AssertionError("zipped without its parts");
        } catch (FileMissingException e) {
            assertEquals(Arrays.asList("shx", "dbf"), e.getMissingExtensions());
        }
    }

    @Test
    public void importErrorsShowTheirOwnTexts() throws Exception {
        AppRunner.installPlayServices();
        ActivityDrawer drawer = (ActivityDrawer) AppRunner.start();
        // No network: the picked file is not sent anywhere.
        ConnectivityManager connectivity = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Request code 22 is delivered as if a picker had returned the file, and the no-connection
        // dialog must follow.
        shadowOf(drawer).callOnActivityResult(22, Activity.RESULT_OK, new Intent().setData(document(file("a.geojson", "{}"))));
        AppRunner.idle(300);
        assertEquals(drawer.getString(R.string.no_connection), shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        // Each call launches a new import screen: PDF bytes under a .geojson name give the 400
        // text, and truncated JSON gives the 422 text.
        assertEquals(drawer.getString(R.string.erorr_import_400_not_supported_format_description), importError("scan.geojson", "%PDF-1.4"));
        assertEquals(drawer.getString(R.string.error_import_422_file_read_error_description), importError("cut.geojson", "{\"type\": \"Feat"));
        // For broken KML only the prefix, the error word plus a space, is fixed, so only that is
        // checked.
        assertTrue(importError("cut.kml", "<kml><Placemark><name>").startsWith(drawer.getString(R.string.error) + " "));
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // commit() writes at once, so the import screen built next reads the unreachable server
        // address.
        PreferenceManager.getDefaultSharedPreferences(drawer).edit().putString(ServerSettings.KEY, "http://127.0.0.1:" + closed).commit();
        assertEquals(drawer.getString(R.string.error_try_again), importError("field.geojson", "{\"type\": \"FeatureCollection\", \"features\": []}"));
    }

    private static MeasuringModel measure(Shape shape, int type, List<LatLng> points) {
        shape.setPoints(points);
        MeasuringModel model = new MeasuringModel(shape, type);
        model.setName("Field");
        model.setUniqueId("F-1");
        return model;
    }

    private static List<? extends MeasuringModel> read(File file) {
        // Runs the read on the io scheduler and waits on the test thread for the list.
        return new ImportFileTask(AppRunner.app(), document(file)).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(AppRunner.app().getCacheDir(), name);
        // Writes into the cache directory, replacing any file left there with the same name.
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static String importError(String name, String text) throws Exception {
        // The extra carries the document Uri as a string, not a file path.
        Intent intent = new Intent(AppRunner.app(), ImportFieldsActivity.class)
                .putExtra(ImportFieldsActivity.EXTRA_IMPORT_FILE_PATH, document(file(name, text)).toString());
        ImportFieldsActivity screen = Robolectric.buildActivity(ImportFieldsActivity.class, intent).setup().get();
        TextView error = screen.findViewById(R.id.errorText);
        // Waits, through FileJobSteps.until, for the error text to become visible after the import
        // fails.
        until(() -> error.isShown());
        return error.getText().toString();
    }

    private static File zip(File zip, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds ten zero bytes; the zip checks above only look at entry names.
                out.write(new byte[10]);
                out.closeEntry();
            }
        }
        return zip;
    }
}
