package com.bratero.farmissoilsamples;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;


import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.Supplier;

/** What a user does on the import and share screens, for the file jobs' tests. */
final class FileJobSteps {

    private FileJobSteps() {
    }

    /** Steps the main looper while background work runs, until the value is there (non-null, not false). */
    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            AppRunner.idle(50);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A file as a document picker hands it over: a content URI with its display name. */
    static Uri document(File file) {
        return FileProvider.getUriForFile(AppRunner.app(), "com.bratero.farmissoilsamples.provider", file);
    }

    /** Taps the row with this text in the list dialog on top. */
    static void pick(int text) {
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.listLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.itemName)).getText().toString().equals(AppRunner.app().getString(text))) {
                row.performClick();
                AppRunner.idle(400);
                return;
            }
        }
        throw new AssertionError("no row " + AppRunner.app().getString(text));
    }

    /** Types the name into the name dialog on top and confirms it. */
    static void typeName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textInputEditText)).setText(name);
        dialog.findViewById(R.id.done).performClick();
        AppRunner.idle(400);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
