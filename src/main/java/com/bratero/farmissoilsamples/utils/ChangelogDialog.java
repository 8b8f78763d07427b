/*
 * Shows the "what's new" dialog once per app upgrade. show compares the installed versionCode with
 * the one stored under version_number in the default shared preferences. When the installed code
 * is higher, it shows the dialog built by createDialog and stores the new code.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;

public class ChangelogDialog {
    private static final String VERSION_KEY = "version_number";

    public static void createDialog(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog supplies the container through setView.
        View changelogView = layoutInflater.inflate(R.layout.changelog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(changelogView)
                .setTitle(R.string.whats_new)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void show(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = 0;
        int currentVersion = 0;

        try {
            // If the lookup fails, the exception is ignored and currentVersion stays 0, so no
            // dialog appears.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        oldVersion = sharedPreferences.getInt(VERSION_KEY, 0);

        // The stored value defaults to 0, so a first run with versionCode 5 shows the dialog and
        // stores 5; later runs with 5 show nothing until the code reaches 6.
        if (currentVersion > oldVersion) {
            createDialog(context);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt(VERSION_KEY, currentVersion);
            editor.apply();
        }
    }
}
