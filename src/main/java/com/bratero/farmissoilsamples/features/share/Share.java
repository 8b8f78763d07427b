/*
 * Sharing entry point for a saved measuring, marked deprecated. makeShare first asks makeKml for
 * the KML file and shows an error toast if that reports false. Otherwise it shows a list dialog
 * from the share_options array and rebuilds the file on each choice. Choice 0 goes to sendLink,
 * choice 1 to sendFile, and choice 2 to a folder chooser guarded by the storage write permission.
 * Every step uses the application context from App rather than an activity.
 */
package com.bratero.farmissoilsamples.features.share;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.PermissionsListener;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.SimpleFileDialog;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@Deprecated
public class Share {

    public static void makeShare(final MeasuringModel measuring) {

        boolean ok = makeKml(measuring.getMeasuringType(), measuring);
        if (!ok) {
            MegaToast.showTextLong(App.getContext(), App.getContext().getString(R.string.error_creating_share_file));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(App.getContext().getString(R.string.choose_share));
        builder.setCancelable(true);
        builder.setItems(R.array.share_options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The file is rebuilt on every choice; a failure here stops the action with a
                // plain Toast instead of MegaToast.
                boolean ok = makeKml(measuring.getMeasuringType(), measuring);
                if (!ok) {
                    Toast.makeText(App.getContext(), App.getContext().getString(R.string.error_creating_share_file), Toast.LENGTH_LONG).show();
                    return;
                }

                // which is the position tapped in the share_options list; any position other than
                // 0 to 2 falls through the switch with no action.
                switch (which) {
                    case 0:
                        sendLink(measuring.getName());
                        break;
                    case 1:
                        sendFile(measuring.getName());
                        break;
                    case 2:
                        if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            openDirectoryChooser(measuring);
                        else {
                            // Without the permission, a listener is registered on the shared
                            // PermissionsListener and then onStartStorageClick is called. The
                            // listener checks the permission again before opening the chooser, so
                            // a refusal leads to nothing.
                            Data.getInstance().getPermissionsListener().setStorageGrantedListener(new PermissionsListener.OnStartClickStoragePermissionGranted() {
                                @Override
                                public void onStartClickStoragePermissionGranted() {
                                    if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                        openDirectoryChooser(measuring);
                                }
                            });
                            Data.getInstance().getPermissionsListener().onStartStorageClick();
                        }
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private static void sendLink(String filename) {

        Date current = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy-hhmmss");
        Random rm = new Random();
        // The remote name is six date digits in ddMMyy form, a dash, six time digits with hh on
        // the 12-hour clock, one digit from 0 to 8 from nextInt(9), then .kml, 18 characters in
        // all.
        String myFileName = formatter.format(current) + Integer.toString(rm.nextInt(9)) + ".kml";

        AsyncUploadToServer asyncUploadToServer = new AsyncUploadToServer(App.getContext());
        // params[0] is the server-side name; params[1] is the measuring name that
        // AsyncUploadToServer uses to find the local file.
        String[] params = new String[]{myFileName, filename};

        asyncUploadToServer.execute(params);

    }


    private static void sendFile(String filename){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the FileProvider content URI.
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
        // context, not an activity.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("application/vnd.google-earth.kml+xml");
        File shareFile = new File(App.getContext().getCacheDir().getAbsoluteFile() + File.separator + filename + ".kml");
        // The authority string must match the app's declared provider, and the file must lie in a
        // directory that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri file = FileProvider.getUriForFile(App.getContext(), "com.bratero.farmissoilsamples.provider", shareFile);
        intent.putExtra(Intent.EXTRA_STREAM, file);
        App.getContext().startActivity(intent);
    }

    private static void openDirectoryChooser(final String filename){

    }

    private static void openDirectoryChooser(final MeasuringModel measuring) {
        SimpleFileDialog FolderChooseDialog = new SimpleFileDialog(App.getContext(), "FolderChoose", new SimpleFileDialog.SimpleFileDialogListener() {

            @Override
            public void onChosenDir(String chosenDir) {
                // The code in this function will be executed when the dialog OK button is pushed
                saveFile(chosenDir, measuring.getName());

            }
        });

        FolderChooseDialog.openChooser();
    }

    private static boolean makeKml(int type, MeasuringModel measuring){
        return false;
    }

    private static void saveFile(final String directory, final String filename){

    }

}
