/*
 * Shows a yes/no warning built from the attention and warning_restore strings. Only "yes" reaches
 * the caller, through OnBackupDialogListener.onAgree; "no" just closes the dialog.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;

public class BackupDialogs {

    public static void intersectionsDialog(Context context, OnBackupDialogListener listener) {
        String title = context.getString(R.string.attention);
        String message = context.getString(R.string.warning_restore);

        // With setCancelable(false), back or an outside tap cannot close the dialog, so one of the
        // two buttons must be pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so callers must pass one.
                        listener.onAgree();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnBackupDialogListener {
        void onAgree();
    }
}
