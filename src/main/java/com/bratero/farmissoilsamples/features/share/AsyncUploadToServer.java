/*
 * Uploads a KML file named after a measuring to a server in the background, then offers the
 * returned link for sharing. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground opens the file, hands it to HttpFileUploader and keeps the returned string in
 * url. onPostExecute closes the dialog, then either opens a share chooser with that string or
 * shows an error toast. params[0] is the remote file name and params[1] is the local base name.
 */
package com.bratero.farmissoilsamples.features.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.utils.ServerSettings;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AsyncUploadToServer extends AsyncTask<String, Void, Boolean> {

    /**
     * doInBackground writes this and onPostExecute reads it; AsyncTask makes the worker thread's
     * write visible to the UI-thread callback.
     */
    private String url = null;
    private Context ctx;
    private ProgressDialog dialog;

    public AsyncUploadToServer(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The local path is the external cache directory plus params[1] plus ".kml", so a
        // measuring called Field1 is read from that directory as Field1.kml.
        String fullName = ctx.getExternalCacheDir().toString() + "/" + params[1] + ".kml";

        File file = new File(fullName);

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            HttpFileUploader htfu = new HttpFileUploader(ServerSettings.url(ctx, "http://upload.example") + "/upload.php");
            url = htfu.doStart(fileInputStream, params[0]);
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file ends the task with false, which sends onPostExecute to the
            // not-uploaded toast; no upload is attempted.
            return false;
        }

        //noinspection ResultOfMethodCallIgnored
        file.delete();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        dialog.dismiss();
        if (success) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/html");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
            i.putExtra(android.content.Intent.EXTRA_TEXT, url);
            ctx.startActivity(Intent.createChooser(i, ctx.getString(R.string.choose_share)));
        } else {
            MegaToast.showTextLong(ctx, ctx.getString(R.string.not_uploaded));
        }

    }
}
