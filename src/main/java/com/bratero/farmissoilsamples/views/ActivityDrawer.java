/*
 * On first creation the activity starts a USB GPS if it was launched by a device attach, opens the
 * map screen and, once the splash has finished, offers at most one start-up dialog. On re-creation
 * it restores the share handler, the shown fragment and its drawer index instead. Screens plug in
 * their own touch and back handlers, and setCurrentFragment drops both on every switch. Back
 * presses go first to the drawer, then to the screen's handler, then back to the map, and only
 * then to the default. The toolbar, the share listener and the map GUI are kept in Data, which
 * this activity fills and clears.
 */
package com.bratero.farmissoilsamples.views;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.SplashScreen;
import com.bratero.farmissoilsamples.controls.LocaleChecker;
import com.bratero.farmissoilsamples.database.DatabaseBackup;
import com.bratero.farmissoilsamples.dialogs.BackupDialogs;
import com.bratero.farmissoilsamples.dialogs.FamAppsPromoDialog;
import com.bratero.farmissoilsamples.dialogs.TutorialsAskDialog;
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFormat;
import com.bratero.farmissoilsamples.measurement_import.share.ShareHandler;
import com.bratero.farmissoilsamples.measurement_import.share.ShareManagerHostInterface;
import com.bratero.farmissoilsamples.utils.Errors;
import com.bratero.farmissoilsamples.utils.Languages;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.ProgressDialog;
import com.bratero.farmissoilsamples.utils.ScreenHelper;
import com.bratero.farmissoilsamples.views.adapters.DrawerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.aldeto.libraries.externalgps.ExternalGPS;
import lt.aldeto.libraries.externalgps.nmea.NmeaParser;
import lt.aldeto.libraries.externalgps.providers.usb.USBDeviceManagerConfigs;
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface;
import lt.bratero.ratemeplease.RateMePlsKotlin;

/**
 * The hub: a drawer that switches the screens (0 map, 1 fields, 2 samplings, 3 settings,
 * 4 pricing, 102 GPS source), the toolbar, and the routing of touches, back presses, activity
 * results and sharing to the screen that handles them.
 */
public class ActivityDrawer extends AppCompatActivity implements GetToolbar, ShareManagerHostInterface {

    public interface FragmentTouchListener {
        boolean onTouch(MotionEvent event);
    }

    public interface FragmentOnBackPressed {
        void onBackPressed();
    }

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private Fragment currentFragment;
    /**
     * Drawer position of the shown screen. It is -1 until the first screen is set, so the first
     * drawer tap always counts as a change. It is saved as "current_index".
     */
    private int currentIndex = -1;
    private FragmentTouchListener fragmentTouchListener;
    private FragmentOnBackPressed onBackPressed;
    private ShareHandler shareHandler;
    /**
     * Replaced by the share listener just before shareMeasures, so ShareHandler reads the current
     * selection through getSelectedMeasures.
     */
    private List<ShareableMeasureInterface> selectedMeasures = new ArrayList<>();
    /**
     * Set by startedShareTask and dismissed in endedShareTask; it is null before the first share.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so every view built after this uses the chosen language.
        Languages.setDisplayLanguage(this);
        super.onCreate(savedInstanceState);
        // onResume sets it again, so App's context follows this activity after it returns to the
        // front.
        App.setContext(this);
        setContentView(R.layout.activity_drawer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Data.getInstance().setToolbar(toolbar);
        ScreenHelper.keepScreenOn(this, Preferences.Companion.getPreferences().isKeepScreenOn(this));

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ListView drawerList = findViewById(R.id.navigation_drawer);
        // The title and icon lists are parallel: item n gets the n-th title and icon, and its
        // position is the case n in the click listener below.
        drawerList.setAdapter(new DrawerAdapter(this,
                new ArrayList<>(Arrays.asList(getString(R.string.drawer_map), getString(R.string.drawer_measures),
                        getString(R.string.samplings), getString(R.string.drawer_settings), getString(R.string.pricing))),
                new ArrayList<>(Arrays.asList(R.drawable.ic_meniu_map, R.drawable.ic_fields_grey,
                        R.drawable.ic_meniu_samplings, R.drawable.ic_meniu_settings, R.drawable.ic_menu_pricing))));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Tapping the screen already shown only closes the drawer, so that screen is not
            // rebuilt.
            if (position == currentIndex) return;
            switch (position) {
                case 0: setCurrentFragment(FragmentMap.newInstance(), 0); break;
                case 1: setCurrentFragment(FragmentMeasuresList.newInstance(), 1); break;
                case 2: setCurrentFragment(FragmentSoilsList.newInstance(), 2); break;
                case 3: setCurrentFragment(new FragmentSettings(), 3); break;
                case 4: setCurrentFragment(new FragmentPricing(), 4); break;
            }
        });

        shareHandler = new ShareHandler(this, this);
        Data.getInstance().setShareListener(measures -> {
            // Copied, so later changes to the caller's list do not alter what is shared.
            selectedMeasures = new ArrayList<ShareableMeasureInterface>(measures);
            shareHandler.shareMeasures();
        });

        if (savedInstanceState == null) {
            // Only the launch intent is checked here; devices attached later arrive through
            // onNewIntent.
            startUsbGps(getIntent());
            setCurrentFragment(FragmentMap.newInstance(), 0);
            // One start-up dialog at most: the tutorial offer, the translation invite, rate-me,
            // then the apps promo, each only when its own rules call for it.
            new SplashScreen().show(this, (FrameLayout) findViewById(R.id.root_view), () -> {
                // The && chain runs each check only when every one before it returned false.
                if (!TutorialsAskDialog.show(this) && !new LocaleChecker().checkLocale(this)
                        && !new RateMePlsKotlin().showIfTriggered(this)) new FamAppsPromoDialog().showIf(this);
            });
        } else {
            shareHandler.onRestoreInstanceState(savedInstanceState);
            // The fragment manager brings back the fragment itself, so only the reference and
            // index are picked up. The touch and back handlers stay null until the restored screen
            // sets them.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            currentIndex = savedInstanceState.getInt("current_index");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startUsbGps(intent);
    }

    /** A USB receiver plugged in: Android hands it to the app, which reads it with the stored serial settings. */
    private void startUsbGps(Intent intent) {
        // Any other intent, such as a normal launch, is ignored.
        if (!UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) return;
        Preferences preferences = Preferences.Companion.getPreferences();
        // The serial settings (baud rate, data bits, stop bits, flow control, parity) are read
        // from preferences each time a device is attached.
        USBDeviceManagerConfigs configs = USBDeviceManagerConfigs.Companion.createCustom(preferences.getGPS_USB_BAUD_RATE().get(this),
                preferences.getGPS_USB_DATA_BITS().get(this), preferences.getGPS_USB_STOP_BITS().get(this),
                preferences.getGPS_USB_FLOW_CONTROL().get(this), preferences.getGPS_USB_PARITY().get(this));
        ExternalGPS.Companion.getInstance().startUSBExternalGPS((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE),
                (UsbManager) getSystemService(USB_SERVICE), configs, new NmeaParser());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        shareHandler.onSaveInstanceState(outState);
        // Read back in onCreate, so drawer taps and back presses still know which screen is shown.
        outState.putInt("current_index", currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setContext(this);
    }

    /**
     * Shows the fragment in the container. The handlers of the screen that is left are dropped;
     * the new screen sets its own.
     */
    public void setCurrentFragment(Fragment fragment, int index) {
        // The map's bars and cards sit over every screen: they go with the map.
        if (Data.getInstance().getGui() != null) {
            // The map's GUI is cleared before the new fragment replaces the old one.
            Data.getInstance().getGui().clearGui();
            Data.getInstance().setGui(null);
        }
        fragmentTouchListener = null;
        onBackPressed = null;
        currentFragment = fragment;
        currentIndex = index;
        // commit runs later, so currentFragment may point to a fragment that is not yet attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setDrawerLocked(boolean locked) {
        // LOCKED_CLOSED keeps the drawer shut and stops swipes from opening it.
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setFragmentTouchListener(FragmentTouchListener fragmentTouchListener) {
        this.fragmentTouchListener = fragmentTouchListener;
    }

    public void setOnBackPressed(FragmentOnBackPressed onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The screen sees every touch first; its result is ignored, and normal dispatch always
        // goes on.
        if (fragmentTouchListener != null) fragmentTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (onBackPressed != null) {
            onBackPressed.onBackPressed();
        } else if (currentIndex != 0) {
            // On any other screen, back goes to the map instead of leaving, so only back on the
            // map exits the app.
            setCurrentFragment(FragmentMap.newInstance(), 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These results are passed on only while the map is shown; with any other screen they
            // are dropped.
            case 1: case 2: case 3: case 22: case FragmentMap.REQUEST_IMPORT_FIELDS:
                if (currentFragment instanceof FragmentMap) currentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case ShareHandler.REQUEST_CREATE_EXPORT_FILE:
                shareHandler.onActivityResult(requestCode, resultCode, data);
                break;
            case 141:
                // A picked file replaces the data only once the user agrees.
                if (resultCode == RESULT_OK) BackupDialogs.intersectionsDialog(this, () -> {
                    // Measures are reloaded only when the restore reports success.
                    if (DatabaseBackup.INSTANCE.onResultFromActivity(this, requestCode, resultCode, data)) {
                        Data.getInstance().loadMeasures();
                    }
                });
                break;
            case 142:
                // This result goes to the backup code straight away, with no confirmation and no
                // reload.
                DatabaseBackup.INSTANCE.onResultFromActivity(this, requestCode, resultCode, data);
                break;
        }
    }

    // Sharing: ShareHandler asks this activity for the measures and the UI work.

    @NonNull
    @Override
    public List<ShareableMeasureInterface> getSelectedMeasures() {
        return selectedMeasures;
    }

    @Override
    public void startFileChooserActivity(@NonNull String fileName, @NonNull ExportFormat exportFormat,
                                         @NonNull List<? extends ShareableMeasureInterface> selectedMeasures, int requestCode) {
        // The user picks where the export is saved; the result reaches ShareHandler only when
        // requestCode equals REQUEST_CREATE_EXPORT_FILE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startedShareTask() {
        // A new dialog is made for each task, and endedShareTask dismisses the newest one.
        progressDialog = new ProgressDialog(this, getString(R.string.please_wait));
        progressDialog.showDialog();
    }

    @Override
    public void endedShareTask(Throwable e, Uri uri, String name) {
        if (progressDialog != null) progressDialog.dismiss();
        // An error takes priority over a uri; with neither, the task ends with no message.
        if (e != null) {
            Errors.error(this, getString(R.string.error), getString(R.string.error_creating_share_file));
        } else if (uri != null) {
            Toast.makeText(this, getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void launchShareIntentForLink(@NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The share link goes out as plain text to whichever app the user picks.
        startActivity(Intent.createChooser(intent, getString(R.string.send_link_to_map)));
    }

    @Override
    public void startSendFileActivity(@NonNull Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri for this send.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.send_as_file)));
    }
}
