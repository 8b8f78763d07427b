/*
 * Backs up and restores the field database from the settings screen, answering each document
 * picker request by hand in pick. One field is saved before the activity starts. The backup file
 * is then edited directly with SQLiteDatabase to add a second field, so a real restore shows up
 * both in Data's cached areas and in DB queries. The steps share one temp directory and must run
 * in order: the backup has to exist before it is altered and restored.
 */
package com.bratero.farmissoilsamples;

import static com.bratero.farmissoilsamples.UserSteps.button;
import static com.bratero.farmissoilsamples.UserSteps.clickPreference;
import static com.bratero.farmissoilsamples.UserSteps.openDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Back up the fields to a document and restore them from one, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void backupSavesTheDatabaseAndRestoreAsksThenReplacesItButRefusesOtherFiles() throws Exception {
        // Saves Alpha before the start, so the drawer loads it into Data when it starts.
        UserSteps.saveField("Alpha", 1, 20000, 54.0, 25.0);
        Preferences.Companion.getPreferences().skipAskTutorialsDialog(AppRunner.app(), true);
        AppRunner.installPlayServices();
        ActivityDrawer activity = (ActivityDrawer) AppRunner.start();
        // Drawer position 3 is the settings screen, the same order DrawerTest checks.
        openDrawerItem(activity, 3);
        // Documents go to a temp directory outside the app's own storage, and each is handed over
        // as a file Uri.
        File documents = Files.createTempDirectory("documents").toFile();

        // Save: the picked document gets the database.
        File backup = new File(documents, "backup.ssndb");
        clickPreference(activity, "save_backup");
        // Saving asks for a document with ACTION_CREATE_DOCUMENT.
        pick(activity, Intent.ACTION_CREATE_DOCUMENT, backup);
        // The toast names the backup by its file name, "backup.ssndb".
        assertEquals(activity.getString(R.string.backup_created, "backup.ssndb"), ShadowToast.getTextOfLatestToast());

        // A file that is not a database is refused and the fields stay.
        File notes = new File(documents, "notes.txt");
        Files.write(notes.toPath(), "field notes".getBytes(StandardCharsets.UTF_8));
        clickPreference(activity, "restore_backup");
        // Restore goes through ACTION_CHOOSER, not the create action.
        pick(activity, Intent.ACTION_CHOOSER, notes);
        // The warning is confirmed before the file is read, so the read error toast appears only
        // after this click.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.error_reading_file), ShadowToast.getTextOfLatestToast());
        // Data still lists only Alpha, so the failed read left the fields in place.
        assertEquals(Arrays.asList("Alpha"), names(Data.getInstance().getAreas()));

        // The backup, with a field added elsewhere, replaces the fields and the map reloads them.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues beta = new ContentValues();
        beta.put(DB.KEY_NAME, "Beta");
        beta.put(DB.KEY_GROUP, 1);
        beta.put(DB.KEY_COORDINATES, "POLYGON ((25.1 54.1, 25.101 54.1, 25.101 54.101, 25.1 54.1))");
        other.insert(DB.TABLE_AREAS, null, beta);
        other.close();
        // Asked first: No leaves the fields as they were.
        clickPreference(activity, "restore_backup");
        pick(activity, Intent.ACTION_CHOOSER, backup);
        // The warning text is read from the latest dialog through FileJobSteps.message.
        assertEquals(activity.getString(R.string.warning_restore), FileJobSteps.message(ShadowDialog.getLatestDialog()));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Alpha"), names(Data.getInstance().getAreas()));
        // Type 2 is the area type, which FileFormatsTest's measure helper pairs with PolygonModel;
        // one row means No left the database unchanged.
        assertEquals(1, DB.getDB().getMeasuresForList(2, 0).size());
        clickPreference(activity, "restore_backup");
        pick(activity, Intent.ACTION_CHOOSER, backup);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        // Both the cached list and the database query must show Beta, so a restore has to replace
        // the file and reload Data.
        assertEquals(Arrays.asList("Alpha", "Beta"), names(Data.getInstance().getAreas()));
        assertEquals(2, DB.getDB().getMeasuresForList(2, 0).size());
    }

    /** The document picker the app started answers with the user's file. */
    private static void pick(ActivityDrawer activity, String action, File file) {
        // Takes the newest pending request; checking its action catches a picker started for the
        // wrong job.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Each call consumes one request, so every pick must follow exactly one click that starts
        // a picker.
        assertEquals(action, request.intent.getAction());
        // Delivers RESULT_OK with the file's Uri as the intent data, as the picker would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 500 ms of idling lets the copy or restore and its toast or dialog finish before the
        // asserts.
        AppRunner.idle(500);
    }

    /**
     * Keeps list order, so comparisons with Arrays.asList also check that Alpha comes before Beta.
     */
    private static List<String> names(List<MeasuringModel> measures) {
        List<String> names = new ArrayList<>();
        for (MeasuringModel m : measures) names.add(m.getName());
        return names;
    }
}
